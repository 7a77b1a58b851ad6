/*
 * Base class for payment channels. Subclasses must implement pay and every forwarded lifecycle,
 * intent and activity-result hook. The remaining hooks do nothing by default, and getSyncReqArgs
 * returns null. Results reach the caller only through the PayCallback given to pay.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * One way to pay (SMS, third-party, ...). The agent holder forwards the activity's lifecycle to it
 * and the pay dialog hands it the product to pay for.
 */
public abstract class PayAgent {

    /**
     * Pays for the product; the result goes to cb.
     */
    public abstract void pay(String productId, int index, PayCallback cb);

    public abstract void onCreate(Activity act);

    public abstract void onStart(Activity act);

    public abstract void onRestart(Activity act);

    public abstract void onResume(Activity act);

    public abstract void onPause(Activity act);

    public abstract void onStop(Activity act);

    public abstract void onDestroy(Activity act);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void exitGame(Activity act);

    /**
     * Does nothing unless a channel overrides it.
     */
    public void exitBaidu(Activity act) {
    }

    /**
     * Consume results are ignored by default.
     */
    public void onConsume(boolean succeed, String productId, int code) {
    }

    public void onPlayState(boolean state) {
    }

    /**
     * Does nothing by default, so channels without purchase queries need not override it.
     */
    public void queryAllPurchases() {
    }

    /**
     * The arguments of a sync request; none by default.
     */
    public String[] getSyncReqArgs() {
        // null, not an empty array, means no arguments, so callers must check for null.
        return null;
    }
}
