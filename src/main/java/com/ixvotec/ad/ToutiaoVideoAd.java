/*
 * Wraps a WindMill rewarded video as a lazily created singleton. onCreate keeps the activity and
 * starts a load, and prepare starts another load on a fresh ad object. A load success sets
 * isLoaded, and the video listener records whether the reward was granted. On close, the listener
 * gets onVideoCompleted only for a rewarded view, and the ad then reloads for the next show.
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
import java.util.Map;

public class ToutiaoVideoAd extends BaseAds {
    private static final String TAG = "ToutiaoVideoAd";
    private Activity mActivity;
    private static ToutiaoVideoAd sInstance;
    private IAdListener mIAdListener;
    private WMRewardAd rewardVideoAd;
    private long cTime = 0;
    /**
     * Only ever set to true in this class, so after the first successful load canShow stays true
     * and rewardVideoAd.isReady() decides whether show plays.
     */
    public boolean isLoaded=false;
    public boolean isRewardCompleted=false;
    public boolean isAgainRewardCompleted=false;


    public static ToutiaoVideoAd getInstance()
    {
        if( null == sInstance )
        {
            synchronized( ToutiaoVideoAd.class)
            {
                if( null == sInstance ) {
                    sInstance = new ToutiaoVideoAd( );
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(  Activity activity) {
        super.onCreate(activity);
        Log.d(TAG, "into onCreate");
        mActivity = activity;
        loadAd();

    }

    @Override
    public void setListener(IAdListener listener ) {
        mIAdListener = listener;
    }

    @Override
    public boolean canShow() {
        return isLoaded;
    }

    @Override
    public void prepare() {
        super.prepare();
        Log.d(TAG, "into prepare");
        // Always builds a new ad object and load, replacing any ad that was already loaded.
        loadAd();
    }
    @Override
    public boolean show( Activity activity ) {
        Log.d( TAG, "into show");
        // Unlike the interstitial, a show with nothing ready starts no load, and it returns true
        // even then.
        if( canShow() ){
            if (rewardVideoAd!=null&&rewardVideoAd.isReady()) {
                Map<String, String> extra = new HashMap<>();
                rewardVideoAd.show(mActivity, extra);
            }
        }
        return true;
    }

    @Override
    public void onDestroy( Activity activity ) {
        super.onDestroy( activity );
    }

    private void loadAd(){
        InitVideoOfSgm();
    }

    public void InitVideoOfSgm(){
        WMRewardAdRequest request = new WMRewardAdRequest("0817715354338525",null,null);
        rewardVideoAd=new WMRewardAd(mActivity,request);
        rewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                //代表广告已经缓存成功,并且广告已经准备好可以播放
                isLoaded=true;
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {

            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {

            }

            @Override
            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {

            }

            @Override
            public void onVideoAdLoadError(WindMillError error, String placementId) {
                // A failed load only prints the message; isLoaded keeps its earlier value and no
                // retry is scheduled here.
                System.out.println("ToutiaoVideoAderror==="+error.getMessage());

            }

            @Override
            public void onVideoRewarded(AdInfo adInfo,  WMRewardInfo info) {
                if(info.isReward()){
                    isRewardCompleted=true;

                }

            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                if(mIAdListener !=null)
                {
                    // The flag is cleared only when a listener is set, so with no listener a
                    // reward carries over to the next close.
                    if ( isRewardCompleted){
                        mIAdListener.onVideoCompleted();
                    }
                    isRewardCompleted=false;
                }

                // Reloads the same object so another video is cached by the next show.
                if(rewardVideoAd!=null)
                    rewardVideoAd.loadAd();
            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
            }

        });
        rewardVideoAd.loadAd();

    }
}
