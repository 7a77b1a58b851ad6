package com.ixvotec.ad;

/**
 * The ad request classes here pass their own literal ids, not these.
 */
public class DataConfig {
    //后台获取ID
    public static final String APP_ID = "2317993"; //正式

    //插屏ID
    public static final String INTERSTITIAL_AD = "240"; //插屏

    //视屏ID
    public static final String VEDIO_AD = "19800"; //视频
}
