/*
 * Callbacks for ad events; ToutiaoVideoAd calls onVideoCompleted after a rewarded close.
 */
package com.ixvotec.ad;

public interface IAdListener {
    void onVideoCompleted();
    void onVideoStarted();
    void onVideoCancel();
    void onInsertADShow();
    void onInsertADClose();
}
