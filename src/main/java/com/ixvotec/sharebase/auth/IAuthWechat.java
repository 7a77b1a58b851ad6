/*
 * WeChat auth contract. auth and refreshToken take the app id and secret, as AppKeys keeps them
 * per package, and report asynchronously instead of returning a result.
 */
package com.ixvotec.sharebase.auth;

import android.app.Activity;
import android.content.Context;

/**
 * The WeChat auth SDK side. Results go to the WeChat auth callback registered with ShareBaseHelper.
 */
public interface IAuthWechat {
    void auth(Activity activity, String appId, String appSecret);

    void requestUserInfo(Context context, IUserInfoResp resp);

    void refreshToken(Context context, String appId, String appSecret);
}
