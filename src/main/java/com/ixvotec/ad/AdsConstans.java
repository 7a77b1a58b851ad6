/*
 * Holds fixed string identifiers for ad setup: an app name and app id, slot ids for reward video,
 * full-screen video and interstitial ads, plus a second app id and placement id.
 */
package com.ixvotec.ad;

public class AdsConstans {
    //穿山甲
    public final static String TOUTIAO_APPNAME = "钢琴块2-taptap_android";
    public final static String TOUTIAO_APPID = "YOUR_TOUTIAO_APP_ID";
    public final static String TOUTIAO_VIDEO_ID = "909048328";

    public final static String TOUTIAO_FULLSCREENVEDIO_ID = "909048779";
    public final static String TT_INTERSTITIAL_ID = "909048512";

    public static final String ADMOB_PANDA_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_PANDA_PLACEMENT_ID = "YOUR_ADMOB_PLACEMENT_ID";
}
