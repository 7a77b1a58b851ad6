/*
 * STAND-IN for the QQ auth SDK (IAuthQQ), which can't be had here. It plays QQ's side of a
 * sign-in: login tells the app (callAppAuth) and starts QQ's auth screen for a result; the result
 * comes back through the activity's onActivityResult to onActivityResultForAuth, where RESULT_OK
 * stores a fresh openid and tokens for the QQ app id in TokenKeeper, as the SDK side does, and
 * answers 0 (anything else answers 1, cancelled). Answers go to the QQ auth callback registered with
 * ShareBaseHelper. Registered by GameApp.
 */
package signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.share.EPlatform;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IAuthQQ;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.tile2.GameApp;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth implements IAuthQQ {
    public static final String ACTION_AUTH = "signin.action.QQ_AUTH";
    public static final int REQUEST_AUTH = 3001;
    private Context mContext = GameApp.mContext;

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private TokenKeeper.QQUserInfo stored() {
        return TokenKeeper.getInstance().getQQUserInfo(mContext, AppKeys.getQQAppId(mContext.getPackageName()));
    }

    @Override
    public boolean isLogin() {
        TokenKeeper.QQUserInfo info = stored();
        return info != null && info.endTime > System.currentTimeMillis();
    }

    @Override
    public void login(Activity activity) {
        IAuthCallback callback = ShareBaseHelper.getInstance().getQQAuthCallback();
        if (callback != null) {
            callback.callAppAuth();
        }
        activity.startActivityForResult(new Intent(ACTION_AUTH).setPackage(EPlatform.QQ.getPkgName()), REQUEST_AUTH);
    }

    @Override
    public void onActivityResultForAuth(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTH) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            TokenKeeper.QQUserInfo info = new TokenKeeper.QQUserInfo();
            info.openId = UUID.randomUUID().toString().replace("-", "");
            info.accessToken = UUID.randomUUID().toString().replace("-", "");
            info.payToken = UUID.randomUUID().toString().replace("-", "");
            info.endTime = System.currentTimeMillis() + TencentSignIn.TOKEN_LIFE;
            TokenKeeper.getInstance().saveQQUserInfo(mContext, AppKeys.getQQAppId(mContext.getPackageName()), info);
        }
        IAuthCallback callback = ShareBaseHelper.getInstance().getQQAuthCallback();
        if (callback != null) {
            callback.onLoginResult(resultCode == Activity.RESULT_OK ? 0 : 1);
        }
    }

    @Override
    public void loginOut(Context context) {
        TokenKeeper.getInstance().clearQQUserInfo(context, AppKeys.getQQAppId(context.getPackageName()));
    }

    @Override
    public String getToken() {
        TokenKeeper.QQUserInfo info = stored();
        return info == null ? null : info.accessToken;
    }

    @Override
    public void requestUserInfo(Context context, IUserInfoResp resp) {
        if (!isLogin()) {
            resp.onResp(false, "access token invalid");
            return;
        }
        try {
            String openId = stored().openId;
            resp.onResp(true, new JSONObject().put("openid", openId)
                    .put("nickname", "user_" + openId.substring(0, 6)).toString());
        } catch (JSONException e) {
            resp.onResp(false, e.getMessage());
        }
    }
}
