/*
 * Ad routing contract implemented by AdManager.AdRouter: look up an ad by type, check readiness,
 * and initialize the ad SDK.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.app.Application;

public interface AdProvider {

    AdInstance getAdInstance(Activity activity, int adType, AdEventListener listener);

    boolean isSomeoneReady(Activity activity, int adType);

    void InitAdSdk(Application application);

}
