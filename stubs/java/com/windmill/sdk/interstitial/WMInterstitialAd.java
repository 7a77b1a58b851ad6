/*
 * STAND-IN for the Windmill ad SDK's interstitial (com.windmill.sdk.interstitial.WMInterstitialAd),
 * which can't be had here. No ad content: loadAd reports success on the main thread, isReady
 * answers whether a loaded ad waits to be shown, and show "plays" it on the main thread by calling
 * the listener in order: start, end, close. A shown ad is used up until the next loadAd. Each load and
 * play is logged ("load <placement>", "play <placement>") in place of the ad. A test may set
 * sLoadFails, and loads then report an error (no fill) until it is cleared.
 */
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

public class WMInterstitialAd {
    private static final String TAG = "WMInterstitialAd";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private WMInterstitialAdListener listener;
    private boolean ready;
    public static boolean sLoadFails = false;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.placementId = request.getPlacementId();
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "load " + placementId);
        handler.post(new Runnable() {
            public void run() {
                ready = !sLoadFails;
                if (sLoadFails) {
                    listener.onInterstitialAdLoadError(new WindMillError("no fill"), placementId);
                    return;
                }
                listener.onInterstitialAdLoadSuccess(placementId);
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
                    listener.onInterstitialAdPlayError(new WindMillError("no ad ready"), placementId);
                    return;
                }
                Log.d(TAG, "play " + placementId);
                AdInfo adInfo = new AdInfo();
                listener.onInterstitialAdPlayStart(adInfo);
                listener.onInterstitialAdPlayEnd(adInfo);
                listener.onInterstitialAdClosed(adInfo);
            }
        });
    }
}
