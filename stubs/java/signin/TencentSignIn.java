/*
 * STAND-IN for the Tencent login SDK (WeChat and QQ through one login, platform ids 1 WeChat and
 * 2 QQ), which can't be had here. It plays the platform's side of a sign-in: localLogin answers 0
 * with a session and 3 without one; login switches to the platform's app (the app is told through
 * callAppAuth) and the user's answer comes back later on the main thread, 0 opening a session with
 * a fresh openid and token that it keeps until logout. Answers go to the ILoginCallback registered
 * with ShareBaseHelper. Registered by GameApp.
 */
package signin;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.sharebase.tencent.ILoginCallback;
import com.ixvotec.sharebase.tencent.IRefreshTokenCallback;
import com.ixvotec.sharebase.tencent.ITLogin;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentSignIn implements ITLogin {
    static final long TOKEN_LIFE = 2 * 3600 * 1000L;
    /** The user's answer in the platform's app: 0 approve, 1 cancel, 2 fail, -1 never comes back. */
    public int answer = 0;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private int mPlatform; // 0: no session
    private String mOpenId;
    private String mToken;
    private long mTokenEnd;

    private void answer(final int platform, final int resp) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                ILoginCallback callback = ShareBaseHelper.getInstance().getTencentLoginCallback();
                if (callback != null) {
                    callback.onLoginResult(platform, resp);
                }
            }
        });
    }

    @Override
    public void localLogin() {
        answer(mPlatform, mPlatform > 0 ? 0 : 3);
    }

    @Override
    public void login(final int platform) {
        ILoginCallback callback = ShareBaseHelper.getInstance().getTencentLoginCallback();
        if (callback != null) {
            callback.callAppAuth();
        }
        if (answer < 0) {
            return;
        }
        if (answer == 0) {
            mPlatform = platform;
            mOpenId = UUID.randomUUID().toString().replace("-", "");
            newToken();
        }
        answer(platform, answer);
    }

    private void newToken() {
        mToken = UUID.randomUUID().toString().replace("-", "");
        mTokenEnd = System.currentTimeMillis() + TOKEN_LIFE;
    }

    @Override
    public void logout() {
        mPlatform = 0;
        mOpenId = null;
        mToken = null;
    }

    @Override
    public int getLoginPlatform() {
        return mPlatform;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public boolean isQQAccessTokenValid() {
        return mPlatform == 2 && mTokenEnd > System.currentTimeMillis();
    }

    @Override
    public boolean isWechatAccessTokenValid() {
        return mPlatform == 1 && mTokenEnd > System.currentTimeMillis();
    }

    @Override
    public boolean isWechatRefreshTokenValid() {
        return mPlatform == 1;
    }

    @Override
    public void refreshAccessToken(IRefreshTokenCallback callback) {
        if (mPlatform > 0) {
            newToken();
        }
        callback.onRefreshTokenResult(mPlatform > 0 ? 0 : 2);
    }

    @Override
    public void getUserInfo(IUserInfoResp resp) {
        if (mPlatform == 0) {
            resp.onResp(false, "not signed in");
            return;
        }
        try {
            resp.onResp(true, new JSONObject().put("openid", mOpenId)
                    .put("nickname", "user_" + mOpenId.substring(0, 6)).toString());
        } catch (JSONException e) {
            resp.onResp(false, e.getMessage());
        }
    }

    @Override
    public HashMap<String, String> getUserInfo() {
        if (mPlatform == 0) {
            return null;
        }
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("openid", mOpenId);
        info.put("accesstoken", mToken);
        return info;
    }

    /** Drops the session; with relogin, logs in again on its platform. False without a session. */
    @Override
    public boolean switchUser(boolean relogin) {
        int platform = mPlatform;
        logout();
        if (relogin && platform > 0) {
            login(platform);
        }
        return platform > 0;
    }
}
