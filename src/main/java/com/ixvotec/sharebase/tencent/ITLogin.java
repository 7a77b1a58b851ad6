/*
 * One object covers both platforms, so getLoginPlatform tells which platform the current session
 * belongs to. localLogin and login report through the registered ILoginCallback, whose result 3
 * asks for a full login. getUserInfo is overloaded: one form answers asynchronously, the other
 * returns a map at once.
 */
package com.ixvotec.sharebase.tencent;

import com.ixvotec.sharebase.auth.IUserInfoResp;

import java.util.HashMap;

/**
 * The Tencent login SDK side for WeChat and QQ, with its platform ids (1 WeChat, 2 QQ). Results go
 * to the ILoginCallback registered with ShareBaseHelper.
 */
public interface ITLogin {
    void localLogin();

    void login(int platform);

    void logout();

    int getLoginPlatform();

    String getToken();

    boolean isQQAccessTokenValid();

    boolean isWechatAccessTokenValid();

    boolean isWechatRefreshTokenValid();

    void refreshAccessToken(IRefreshTokenCallback callback);

    void getUserInfo(IUserInfoResp resp);

    HashMap<String, String> getUserInfo();

    boolean switchUser(boolean relogin);
}
