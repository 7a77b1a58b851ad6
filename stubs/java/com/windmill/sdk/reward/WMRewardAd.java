/*
 * STAND-IN for the Windmill ad SDK's reward video (com.windmill.sdk.reward.WMRewardAd), which can't
 * be had here. No ad content: loadAd reports success on the main thread, isReady answers whether a
 * loaded ad waits to be shown, and show "plays" it on the main thread by calling the listener in
 * order: start, reward, end, close. A shown ad is used up until the next loadAd. Each load and
 * play is logged ("load <placement>", "play <placement>") in place of the ad.
 */
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

public class WMRewardAd {
    /** Whether a play earns the reward; a test may set false (the reward is not granted). */
    public static boolean sRewardGranted = true;

    private static final String TAG = "WMRewardAd";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.placementId = request.getPlacementId();
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "load " + placementId);
        handler.post(new Runnable() {
            public void run() {
                ready = true;
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, String> options) {
        final boolean wasReady = ready;
        ready = false;
        handler.post(new Runnable() {
            public void run() {
                if (!wasReady) {
                    listener.onVideoAdPlayError(new WindMillError("no ad ready"), placementId);
                    return;
                }
                Log.d(TAG, "play " + placementId);
                AdInfo adInfo = new AdInfo();
                listener.onVideoAdPlayStart(adInfo);
                listener.onVideoRewarded(adInfo, new WMRewardInfo(sRewardGranted));
                listener.onVideoAdPlayEnd(adInfo);
                listener.onVideoAdClosed(adInfo);
            }
        });
    }
}
