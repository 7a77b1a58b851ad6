/*
 * Rewarded video backed by the Windmill SDK as a process-wide singleton. onCreate stores the
 * Activity and loads. prepare builds a new SDK ad object and loads again. show plays the current
 * ad when it has loaded and is ready. A reward reported during playback sets isRewardCompleted,
 * and on close that flag becomes an onVideoCompleted callback to the listener before the next ad
 * is requested.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.util.Log;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.HashMap;

public class WindmillRewardVideoAd extends DefaultAdInstance{
    private static WindmillRewardVideoAd instance;
    /**
     * Set by the first load success and not cleared by any shown callback, including a load error.
     */
    public boolean isLoaded = false;
    /**
     * Receives onVideoCompleted on close; null until setListener is given a non-null value through
     * AdRouter.
     */
    private AdEventListener listener;
    public boolean isRewardCompleted = false;//设置是否观看完成了
    public boolean isAgainRewardCompleted = false;
    private WMRewardAd rewardAd;
    private Activity activity;

    public static WindmillRewardVideoAd getInstance() {
        if (instance == null) {
            synchronized (WindmillRewardVideoAd.class) {
                if (instance == null) {
                    instance = new WindmillRewardVideoAd();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new SDK reward ad for the placement with the stored Activity, attaches the
     * callbacks below, and starts loading. Each call replaces the previous ad object.
     */
    public void InitVideoOfSgm() {
        String placementId = "YOUR_REWARD_PLACEMENT_ID";
        WMRewardAdRequest rewardAdRequest = new WMRewardAdRequest(placementId, null, null);
        rewardAd = new WMRewardAd(activity, rewardAdRequest);
        rewardAd.setRewardedAdListener(new WMRewardAdListener() {

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                //视频素材准备成功
                isLoaded = true;
            }

            @Override
            public void onVideoAdLoadError(WindMillError error, String placementId) {
                //视频素材准备失败
                System.out.println("ToutiaoVideoAderror===" + error.getMessage());

            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                //广告播放开始

            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                //广告播放结束
            }

            // Reports completion only when a reward was granted during this play, then resets the
            // flag. With no listener set, the flag is left as it was and carries over to the next
            // close.
            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                //广告播放关闭
                if (listener != null) {
                    if (isRewardCompleted == true) {//如果完成了
                        listener.onVideoCompleted();
                    }
                    isRewardCompleted = false;
                }
                if (rewardAd != null ){
                    rewardAd.loadAd();
                }
            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                //广告获得奖励
                if (wmRewardInfo.isReward()) {
                    isRewardCompleted = true;
                }

            }

            @Override
            public void onVideoAdPlayError(WindMillError error, String placementId) {
                //广告播放错误

            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                //广告被点击
            }

        });
        rewardAd.loadAd(); //请求广告
    }

    /**
     * Reflects isLoaded only; show additionally checks the SDK's isReady.
     */
    public boolean canShow() {
        return isLoaded;
    }

    public WindmillRewardVideoAd() {
        super();
    }

    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.d("ToutiaoVideoAd","into onCreate");
        this.activity = activity;
        loadVideoAd();
    }
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    /**
     * Unlike the interstitial, prepare always starts a fresh load and never shows.
     */
    public void prepare() {
        super.prepare();
        Log.d("ToutiaoVideoAd","into prepare");
        loadVideoAd();
    }

    /**
     * Returns true even when nothing plays, for example before the first load succeeds; no load is
     * started here.
     */
    public boolean show(Activity activity) {
        Log.d("ToutiaoVideoAd","into show");
        if(canShow()){
            if (rewardAd != null && rewardAd.isReady()) {
                HashMap<String, String> options = new HashMap<>();
                rewardAd.show(this.activity, options);
            }
        }
        return true;
    }

    /**
     * Replaces any earlier listener, including with null if called directly.
     */
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    private void loadVideoAd() {
        InitVideoOfSgm();
    }

}
