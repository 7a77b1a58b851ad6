/*
 * STAND-IN for the WeChat auth SDK (IAuthWechat, IWechatLogin), which can't be had here. It plays
 * WeChat's side of a sign-in: auth switches to WeChat (the app is told through callAppAuth) and the
 * user's answer comes back later on the main thread; on 0 it stores a fresh openid and token for
 * the app id in TokenKeeper, as the SDK side does, and user info, refresh, token and logout work on
 * that stored token. Answers go to the WeChat auth callback registered with ShareBaseHelper.
 * Registered by GameApp.
 */
package signin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IAuthWechat;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.sharebase.auth.IWechatLogin;
import com.ixvotec.tile2.GameApp;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAuth implements IAuthWechat, IWechatLogin {
    private static final long REFRESH_TOKEN_LIFE = 30 * 24 * 3600 * 1000L;
    /** The user's answer in WeChat: 0 approve, 1 cancel, 2 fail, -1 never comes back. */
    public int answer = 0;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    @Override
    public void auth(final Activity activity, final String appId, String appSecret) {
        IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
        if (callback != null) {
            callback.callAppAuth();
        }
        final int result = appId == null || appSecret == null ? 2 : answer;
        if (result < 0) {
            return;
        }
        if (result == 0) {
            TokenKeeper.TokenInfo info = new TokenKeeper.TokenInfo();
            info.openId = UUID.randomUUID().toString().replace("-", "");
            info.accessToken = UUID.randomUUID().toString().replace("-", "");
            info.endTime = System.currentTimeMillis() + TencentSignIn.TOKEN_LIFE;
            info.refreshTokenEndTime = System.currentTimeMillis() + REFRESH_TOKEN_LIFE;
            TokenKeeper.getInstance().saveTokenInfo(activity, appId, info);
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                IAuthCallback callback = ShareBaseHelper.getInstance().getWechatAuthCallback();
                if (callback != null) {
                    callback.onLoginResult(result);
                }
            }
        });
    }

    private static String appId(Context context) {
        return AppKeys.getAppId(context.getPackageName());
    }

    @Override
    public void requestUserInfo(Context context, IUserInfoResp resp) {
        TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(context, appId(context));
        if (info == null || info.endTime <= System.currentTimeMillis()) {
            resp.onResp(false, "access token invalid");
            return;
        }
        try {
            resp.onResp(true, new JSONObject().put("openid", info.openId)
                    .put("nickname", "user_" + info.openId.substring(0, 6)).toString());
        } catch (JSONException e) {
            resp.onResp(false, e.getMessage());
        }
    }

    /** A new access token while the refresh token lasts. */
    @Override
    public void refreshToken(Context context, String appId, String appSecret) {
        TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(context, appId);
        if (info != null && info.refreshTokenEndTime > System.currentTimeMillis()) {
            info.accessToken = UUID.randomUUID().toString().replace("-", "");
            info.endTime = System.currentTimeMillis() + TencentSignIn.TOKEN_LIFE;
            TokenKeeper.getInstance().saveTokenInfo(context, appId, info);
        }
    }

    @Override
    public void logout() {
        TokenKeeper.getInstance().clearToken(GameApp.mContext, appId(GameApp.mContext));
    }

    @Override
    public String getToken() {
        TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(GameApp.mContext, appId(GameApp.mContext));
        return info == null ? null : info.accessToken;
    }
}
