/*
 * QQ auth contract that GameApp registers with ShareBaseHelper. login finishes asynchronously
 * through the registered callback, and onActivityResultForAuth is where the host activity's
 * results are passed in.
 */
package com.ixvotec.sharebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The QQ auth SDK side. Results go to the QQ auth callback registered with ShareBaseHelper.
 */
public interface IAuthQQ {
    void init(Context context);

    boolean isLogin();

    void login(Activity activity);

    void loginOut(Context context);

    String getToken();

    void requestUserInfo(Context context, IUserInfoResp resp);

    void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}
