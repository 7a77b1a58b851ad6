/*
 * Connects WeChat login to the game's native side through a single instance that, when created,
 * registers itself with ShareBaseHelper as both the WeChat auth callback and the login
 * implementation. A login starts in loginIn, which checks that WeChat is installed and hands this
 * package's app id and secret to the auth object. The outcome comes back through onLoginResult,
 * which reports it and stores the login platform that isLogin reads. Token queries prefer the
 * registered IWechatLogin and otherwise read TokenKeeper's stored record. refreshToken parks a
 * one-shot callback that onLoginResult consumes.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.share.EPlatform;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ITencentLogin;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IAuthWechat;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.sharebase.auth.IWechatLogin;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.LoadingDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.HashMap;

public class WechatLogin implements ITencentLogin, IAuthCallback,
        LoginedInfoCatcher.IWechatLoginedInfoProvider {

    private static final String TAG = "WechatLogin";
    /**
     * One-shot receiver set by refreshToken and cleared by onLoginResult or loginOut; while it is
     * set, the next login result skips the native callback.
     */
    private RefreshTokenCallback mRefreshTokenCallback = null;

    /**
     * Set on the UI thread by callAppAuth; onPause dismisses whichever dialog it holds last.
     */
    private Dialog mLoadingDialog = null;

    /**
     * The holder class defers creating the instance, and with it the registration with
     * ShareBaseHelper, until the first getInstance call; JVM class initialisation makes that
     * happen once.
     */
    static final class WechatLoginHolder {
        static final WechatLogin INSTANCE = new WechatLogin();
    }

    private WechatLogin() {

        ShareBaseHelper.getInstance().addWechatAuthCallback(this);
        ShareBaseHelper.getInstance().setWechatLoginImpl(this);
    }

    public static WechatLogin getInstance() {
        return WechatLoginHolder.INSTANCE;
    }

    @Override
    public void loginIn(final Activity activity) {
        // Without the WeChat app installed, the user only sees a toast, and no auth request or
        // login result is produced here.
        if (!PackageUtil.isHasPackage(activity, EPlatform.WeChat.getPkgName())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.app_not_found),
                            Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        String pkgName = activity.getPackageName();
        String appId = AppKeys.getAppId(pkgName);
        String appSecret = AppKeys.getAppSecret(pkgName);

        // When no auth object is registered, the call does nothing.
        IAuthWechat authWechat = ShareBaseHelper.getInstance().getAuthWechat();
        if (authWechat != null) {
            authWechat.auth(activity, appId, appSecret);
        }
    }

    /**
     * A result of 0 means success, and only then is the platform saved. While a refresh callback
     * is set, it gets this one result instead of native and is cleared.
     */
    @Override
    public void onLoginResult(int result) {
        if (mRefreshTokenCallback != null) {
            // The field is cleared before the callback runs, so a callback that starts another
            // refresh keeps its newly set receiver.
            RefreshTokenCallback callback = mRefreshTokenCallback;
            mRefreshTokenCallback = null;
            callback.onRefreshTokenResult(result);
        } else {
            // Native code gets the platform type and the result on the GL thread, with no extra
            // data.
            NativeUtil.loginCallbackOnGLThread(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, result, null);
        }

        if (result == LoginMgr.LOGIN_SUCCESS) {
            // isLogin compares against this platform.
            SharePreferenceHelper.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
        }
    }

    @Override
    public void callAppAuth() {
        final Activity activity = AppActivity.getActivityRef();
        // Without a live activity, no loading dialog is shown.
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on every call and replaces the field's previous reference.
                mLoadingDialog = LoadingDialog.createLoadingDialog(activity);
                mLoadingDialog.show();
            }
        });
    }

    public void onPause() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    @Override
    public void loginOut() {
        IWechatLogin wechat = ShareBaseHelper.getInstance().getWechatLogin();
        // With no IWechatLogin registered, the token stored under this package's app id is cleared
        // directly.
        if (wechat == null) {
            String appId = AppKeys.getAppId(GameApp.mContext.getPackageName());
            TokenKeeper.getInstance().clearToken(GameApp.mContext, appId);
        } else {
            wechat.logout();
        }

        // Resetting the stored platform makes isLogin return false, and the pending refresh
        // receiver is dropped too.
        SharePreferenceHelper.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE);
        mRefreshTokenCallback = null;
    }

    @Override
    public boolean isLogin() {
        ShareHelper.getInstance().isSupportWechat();

        // Login state rests only on the stored platform value, not on whether a token is still
        // valid.
        return SharePreferenceHelper.getInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE)
                == LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT;
    }

    @Override
    public String getToken() {
        final IWechatLogin wechatLogin = ShareBaseHelper.getInstance().getWechatLogin();
        // The registered IWechatLogin's token wins; otherwise the stored access token is returned,
        // or null when none is stored.
        if (wechatLogin != null) {
            return wechatLogin.getToken();
        }

        String appId = AppKeys.getAppId(GameApp.mContext.getPackageName());
        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(GameApp.mContext,
                appId);
        if (tokenInfo != null) {
            return tokenInfo.accessToken;
        }
        return null;
    }

    @Override
    public void reqMeInfo() {
        final IAuthWechat authWechat = ShareBaseHelper.getInstance().getAuthWechat();
        if (authWechat != null) {
            authWechat.requestUserInfo(GameApp.mContext, new IUserInfoResp() {
                @Override
                public void onResp(boolean isSuccess, String info) {
                    // Only success reaches native code, passing the info string with a false flag;
                    // a failure is just logged.
                    if (isSuccess) {
                        NativeUtil.reqMeInfoCallbackOnGLThread(
                                LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, info, false);
                    } else {
                        CMLog.error(TAG, "request wechat userInfo fail:" + info);
                    }
                }
            });
        }
    }

    @Override
    public String getUserPictureById(String id) {
        return null;
    }

    @Override
    public void reqMeFriends() {
    }

    @Override
    public void reqInviteAbleFriends() {
    }

    @Override
    public boolean isAccessTokenValid() {
        String appId = AppKeys.getAppId(GameApp.mContext.getPackageName());
        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(GameApp.mContext,
                appId);
        if (tokenInfo == null) {
            return false;
        }

        // endTime is compared with the current epoch milliseconds, so a deadline equal to now
        // already counts as expired.
        return tokenInfo.endTime > System.currentTimeMillis();
    }

    @Override
    public boolean isRefreshTokenValid() {
        String appId = AppKeys.getAppId(GameApp.mContext.getPackageName());
        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(GameApp.mContext,
                appId);
        if (tokenInfo == null) {
            return false;
        }

        // The same strict check applies to refreshTokenEndTime, and no stored record means false.
        return tokenInfo.refreshTokenEndTime > System.currentTimeMillis();
    }

    /**
     * Asks the auth object to refresh with this package's app id and secret using the application
     * context; unlike refreshToken, it sets no refresh receiver and needs no activity.
     */
    public void justRefreshAccesstoken() {
        final IAuthWechat authWechat = ShareBaseHelper.getInstance().getAuthWechat();
        if (authWechat != null) {
            String pkgName = GameApp.mContext.getPackageName();
            String appId = AppKeys.getAppId(pkgName);
            String appSecret = AppKeys.getAppSecret(pkgName);
            authWechat.refreshToken(GameApp.mContext, appId, appSecret);
        }
    }

    /**
     * Refreshing re-runs the full loginIn flow; with no activity it returns without ever calling
     * the callback.
     */
    @Override
    public void refreshToken(RefreshTokenCallback callback) {
        final Activity activity = AppActivity.getActivityRef();
        if (activity == null) {
            return;
        }

        // The receiver must be stored before loginIn so that onLoginResult routes this attempt's
        // result to it.
        mRefreshTokenCallback = callback;
        loginIn(activity);
    }

    // LoginedInfoCatcher.IWechatLoginedInfoProvider
    @Override
    public HashMap<String, String> getWechatLoginedInfo() {
        // Returns null when no token is stored; otherwise it returns a map with openid and
        // accesstoken keys from the stored record.
        final Context context = AppActivity.getContext();
        final String appId = AppKeys.getAppId(context.getPackageName());
        TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(context, appId);
        if (tokenInfo == null) {
            return null;
        }

        HashMap<String, String> result = new HashMap<String, String>();
        result.put("openid", tokenInfo.openId);
        result.put("accesstoken", tokenInfo.accessToken);
        return result;
    }

}
