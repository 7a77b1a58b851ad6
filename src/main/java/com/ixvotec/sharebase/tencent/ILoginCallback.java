/*
 * Registered through ShareBaseHelper.addTencentLoginCallback. A new registration replaces the old
 * one, so only one listener hears each result.
 */
package com.ixvotec.sharebase.tencent;

/**
 * What the Tencent login tells the app, with its platform ids (1 WeChat, 2 QQ): it is switching
 * to the platform's app, and the result (0 success, 1 and 2 failure, 3 no local session: log in).
 */
public interface ILoginCallback {
    void callAppAuth();

    void onLoginResult(int platform, int resp);
}
