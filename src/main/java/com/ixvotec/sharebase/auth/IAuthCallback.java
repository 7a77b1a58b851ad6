/*
 * Implemented on the app side and registered with ShareBaseHelper, with one slot for QQ and one
 * for WeChat.
 */
package com.ixvotec.sharebase.auth;

/**
 * What a WeChat or QQ auth tells the app: it is switching to the platform's app, and the result
 * (0 success).
 */
public interface IAuthCallback {
    void callAppAuth();

    void onLoginResult(int result);
}
