/*
 * Wraps a WindMill interstitial as a lazily created singleton. onCreate must run first: it keeps
 * the activity that every later show uses and starts the first load. The load listener flips
 * isloaded, and closing an ad reloads the same ad object so the next show finds fresh content.
 * show starts a brand-new load when nothing has loaded.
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
import java.util.Map;

public class ToutiaoFullVideoAd extends BaseAds {
    private static final String TAG = "ToutiaoFullVideoAd";
    private Activity mActivity;
    private static ToutiaoFullVideoAd sInstance;
    private IAdListener mIAdListener;
    private WMInterstitialAd interstitialAd;
    private long cTime = 0;
    /**
     * Nothing clears it when an ad is shown or closed, so it stays true while the reload after a
     * close is still running.
     */
    public boolean isloaded=false;


    public static ToutiaoFullVideoAd getInstance()
    {
        if( null == sInstance )
        {
            synchronized( ToutiaoFullVideoAd.class)
            {
                if( null == sInstance ) {
                    sInstance = new ToutiaoFullVideoAd( );
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.d(TAG, "into onCreate");
        mActivity = activity;
        loadAd();

    }

    @Override
    public void setListener( IAdListener listener ) {
        mIAdListener = listener;
    }

    @Override
    public boolean canShow() {
        // isloaded is set by a load success and cleared by a load error, so show loads again after
        // a failed load; isReady() decides whether show really displays.
        return isloaded;
    }

    @Override
    public void prepare() {
        super.prepare();
        Log.d(TAG, "into prepare");
        // Shows at once only when the ad is loaded and ready; otherwise it does nothing and starts
        // no load.
        if (isloaded&&interstitialAd!=null&&interstitialAd.isReady()) {
            //当系统调用canShow 方法返回true的时候 调用prepare方法
            Map<String, String> extra = new HashMap<>();
            interstitialAd.show(mActivity, extra);
        }
        //当系统沒有調用canShow 方法返回true的时候 调用prepare方法  先 点击了按钮但是没有调用 canshow==true 就不显示
    }
    @Override
    public boolean show( Activity activity ) {
        Log.d( TAG, "into show");
        if( canShow() ){
            if (interstitialAd!=null&&interstitialAd.isReady()) {
                Map<String, String> extra = new HashMap<>();
                // Displays on the activity saved by onCreate; the activity passed to show is not
                // used.
                interstitialAd.show(mActivity, extra);
            }
        } else {
            // Replaces interstitialAd with a new object and load; this call displays nothing, so
            // the caller must call show again after the load succeeds.
            loadAd();
        }
        // Returns true whether an ad was displayed or a load was started.
        return true;
    }

    @Override
    public void onDestroy( Activity activity ) {
        super.onDestroy( activity );
    }

    private void loadAd()
    {
        // Each call builds a new request and ad object, dropping the previous one and its
        // listener.
        WMInterstitialAdRequest request = new WMInterstitialAdRequest("5854335153389275",null,null);
        interstitialAd = new WMInterstitialAd(mActivity,request);
        interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                System.out.println("ToutiaoFullVideoAd====="+"1111111=="+placementId);
                isloaded=true;
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                System.out.println("ToutiaoFullVideoAd======="+placementId);
                isloaded=false;
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {

                // Reloading the same object after a close keeps an ad cached for the next show.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }

            }
        });
        interstitialAd.loadAd();
    }
}
