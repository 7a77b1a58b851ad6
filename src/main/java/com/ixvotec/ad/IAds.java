/*
 * Ad contract driven by the hosting Activity. The host forwards every lifecycle callback, asks
 * canShow or show before displaying, and lets the ad consume back presses through the boolean
 * result.
 */
package com.ixvotec.ad;

import android.app.Activity;

/**
 * Contract of the old ad version that AdsFactory hands out (BaseAds and its subclasses).
 */
public interface IAds {

    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPaused(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);

    boolean show(Activity activity);
    void prepare();

    void setListener(IAdListener listener);

    boolean onBackPressed();
    boolean canShow();

}
