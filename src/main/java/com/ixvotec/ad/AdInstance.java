/*
 * Contract for one ad format: lifecycle hooks forwarded from the host Activity, prepare and show
 * to load and display, canShow for readiness, plus a listener and a back-key hook.
 */
package com.ixvotec.ad;

import android.app.Activity;

public interface AdInstance {

    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPaused(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);

    boolean show(Activity activity);
    void prepare();

    void setListener(AdEventListener listener);

    boolean onBackPressed();
    boolean canShow();

}
