/*
 * Has the same shape as ITencentLogin.RefreshTokenCallback but is a separate type;
 * ITLogin.refreshAccessToken takes it.
 */
package com.ixvotec.sharebase.tencent;

/**
 * The result of a Tencent access token refresh (0 success).
 */
public interface IRefreshTokenCallback {
    void onRefreshTokenResult(int result);
}
