/*
 * Adds token lifetimes to ILogin, so a caller can check whether the access and refresh tokens
 * still hold before it calls refreshToken.
 */
package com.ixvotec.sharebase;

/**
 * A WeChat or QQ login with tokens that expire; a token refresh reports to a RefreshTokenCallback.
 */
public interface ITencentLogin extends ILogin {
    boolean isAccessTokenValid();

    boolean isRefreshTokenValid();

    void refreshToken(RefreshTokenCallback callback);

    interface RefreshTokenCallback {
        void onRefreshTokenResult(int result);
    }
}
