/*
 * Callbacks an ad reports back: video cancel, start and completion, and interstitial show and
 * close.
 */
package com.ixvotec.ad;

public interface AdEventListener {
    void onVideoCancel();
    void onVideoStarted();
    void onVideoCompleted();
    void onInsertADClose();
    void onInsertADShow();
}
