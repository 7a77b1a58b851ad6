/*
 * Interstitial ad backed by the Windmill SDK as a process-wide singleton. onCreate stores the
 * Activity and starts the first load, and that stored Activity is used for every later load and
 * show. An SDK load callback sets or clears isloaded, which canShow reports. show displays a ready
 * ad or, if nothing has loaded, starts another load, and closing an ad triggers a reload on the
 * same SDK object.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.util.Log;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WindmillInterstitialAd extends DefaultAdInstance{
    private static WindmillInterstitialAd instance;
    /**
     * Set on a load success and cleared on a load error, so show loads again after a failed load
     * and otherwise relies on isReady.
     */
    public boolean isloaded =false;
    /**
     * Replaced by each loadInterstitial call, so a listener attached to an earlier object no
     * longer applies.
     */
    private WMInterstitialAd interstitialAd;
    /**
     * Set in onCreate; loads and shows use this rather than the Activity passed to show.
     */
    private Activity activity;
    public static WindmillInterstitialAd getInstance() {
        if (instance == null) {
            synchronized (WindmillInterstitialAd.class) {
                if (instance == null) {
                    instance = new WindmillInterstitialAd();
                }
            }
        }
        return instance;
    }

    public boolean canShow() {
        return isloaded;
    }

    public WindmillInterstitialAd() {
        super();
    }

    /**
     * Must run before show or prepare, since loading needs the stored Activity.
     */
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.d("ToutiaoFullVideoAd","into onCreate");
        this.activity = activity;
        loadInterstitial();
    }
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    /**
     * Shows right away when a loaded, ready ad exists; it does not start a load otherwise.
     */
    public void prepare() {
        super.prepare();
        Log.d("ToutiaoFullVideoAd","into prepare");
        if (isloaded && interstitialAd != null && interstitialAd.isReady()) {
            HashMap<String, String> options = new HashMap<>();
            interstitialAd.show(activity, options);
        }
    }

    /**
     * Returns true whether or not anything was displayed. A loaded ad that is not yet ready is
     * skipped without reloading.
     */
    public boolean show(Activity activity) {
        Log.d("ToutiaoFullVideoAd","into show");
        if(canShow()){
            if (interstitialAd != null && interstitialAd.isReady()) {
                HashMap<String, String> options = new HashMap<>();
                interstitialAd.show(this.activity, options);
            }
        }else {
            loadInterstitial();
        }
        return true;
    }

    public void setListener(AdEventListener listener) {
    }
    /**
     * Creates a fresh SDK ad object for the placement, attaches the callbacks below, and starts
     * the request.
     */
    private void loadInterstitial() {
        String placementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
        WMInterstitialAdRequest adRequest = new WMInterstitialAdRequest(placementId, null, null);
        interstitialAd = new WMInterstitialAd(activity, adRequest);
        interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                System.out.println("ToutiaoFullVideoAd=====1111111==" + placementId);
                isloaded = true;
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {

            }

            @Override
            public void onInterstitialAdPlayError(WindMillError error, String placementId) {

            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {

            }

            // Requests the next ad on the same object right after a close. isloaded stays true
            // meanwhile, so canShow does not drop to false between ads.
            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                if (interstitialAd != null ){
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError error, String placementId) {
                System.out.println("ToutiaoFullVideoAd=======" + placementId);
                isloaded = false;
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {

            }
        });
        interstitialAd.loadAd();
    }
}
