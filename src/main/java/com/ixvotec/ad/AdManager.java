/*
 * Static entry point for ad lookups. Both static methods delegate to the single AdRouter, which
 * maps an ad type to its singleton AdInstance.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.app.Application;

public class AdManager {
    /**
     * Chooses the ad implementation for a type. It keeps no per-call state besides its own
     * singleton.
     */
    public static class AdRouter implements AdProvider {

        public static final int AD_PLATFORM_REPORT_ID = 6;

        private static AdRouter instance;

        private AdRouter() {
        }

        public static AdRouter getInstance() {
            if (instance == null) {
                synchronized (AdRouter.class) {
                    if (instance == null) {
                        instance = new AdRouter();
                    }
                }
            }
            return instance;
        }

        /**
         * Empty: no SDK setup happens through this router.
         */
        public void InitAdSdk(Application application){
        }

        /**
         * Type 1 (TYPE_AD_VIDEO) returns the reward video singleton and type 2 (TYPE_AD_IMAGE) the
         * interstitial singleton; any other type returns null. The same object comes back on every
         * call for a type.
         */
        public AdInstance getAdInstance(Activity activity, int adType, AdEventListener listener) {
            AdInstance adInstance = null;

            switch (adType) {
                case DefaultAdInstance.TYPE_AD_VIDEO:
                    adInstance = WindmillRewardVideoAd.getInstance();
                    break;

                case DefaultAdInstance.TYPE_AD_IMAGE:

                    adInstance = WindmillInterstitialAd.getInstance();

                    break;
            }

            // The listener is applied only when non-null, so a lookup without a listener keeps
            // whatever listener the shared instance already holds. An exception from setListener
            // is printed and the instance is still returned.
            if (adInstance != null &&  listener != null) {
                try {
                    adInstance.setListener(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return adInstance;
        }

        /**
         * Looks up with a null listener so that checking readiness never replaces a registered
         * listener. Any exception counts as not ready.
         */
        public boolean isSomeoneReady(Activity activity, int adType) {
            try {
                AdInstance adInstance;
                if ((adInstance = getAdInstance(activity, adType, null)) != null && adInstance.canShow()) {
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    public static AdInstance getAdInstance(Activity activity, int adType, AdEventListener listener) {
        return AdManager.AdRouter.getInstance().getAdInstance(activity, adType, listener);
    }

    public static boolean isSomeoneReady(Activity activity, int adType) {
        return AdManager.AdRouter.getInstance().isSomeoneReady(activity, adType);
    }

}
