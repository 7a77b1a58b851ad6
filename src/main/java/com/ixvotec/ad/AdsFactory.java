/*
 * Routes ad requests by type to one of two lazily created ad singletons: image requests get the
 * ToutiaoFullVideoAd interstitial and video requests get the ToutiaoVideoAd rewarded video. The
 * static methods of the outer class delegate to a single lazily built Factory. That Factory
 * attaches the caller's listener and answers readiness through the ad's canShow. The returned ad
 * only reports ready once its own onCreate has started a load.
 */
package com.ixvotec.ad;

import android.app.Activity;

public class AdsFactory {
    private static boolean siwthToTaptap = false;
    public static class Factory implements IFactory {

        private static Factory mInstance;
        private Factory(){}
        public static final int AD_PLATFORM_REPORT_ID = 6;
        public static Factory getInstance()
        {
            if( mInstance == null )
            {
                synchronized( Factory.class )
                {
                    if( mInstance == null )
                    {
                        mInstance = new Factory();
                    }
                }
            }
            return mInstance;
        }

        @Override
        public IAds getAdInstance(Activity activity,int adType, IAdListener listener) {
            IAds ad = null;
            switch ( adType )
            {
                case BaseAds.TYPE_AD_IMAGE:
                    ad = ToutiaoFullVideoAd.getInstance();
                    break;
                case BaseAds.TYPE_AD_VIDEO:
                    ad = ToutiaoVideoAd.getInstance();
                    break;
                default:
                    break;
            }
            if (ad != null && listener != null) {
                try {
                    ad.setListener(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ad;
        }

        @Override
        public boolean isSomeoneReady(Activity activity,int adType)
        {
            boolean isReady = false;
            try {
                IAds ad = getAdInstance(activity, adType, null);
                if (null != ad && ad.canShow()) {
                    isReady = true;
                }
            }catch (Exception e){
                // Any exception counts as not ready.
                e.printStackTrace();
            }
            return isReady;
        }
    }
    public static IAds getAdInstance( Activity activity,int adType,IAdListener listener )
    {
        return Factory.getInstance().getAdInstance( activity,adType, listener );
    }

    public static boolean isSomeoneReady(Activity activity,int adType)
    {
        return Factory.getInstance().isSomeoneReady(activity,adType );
    }
}
