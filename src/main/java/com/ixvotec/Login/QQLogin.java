/*
 * Adapts a QQ auth object taken from ShareBaseHelper to the app's login interface. The single
 * instance registers itself in its constructor as both the QQ auth callback and the QQ login
 * implementation, so login results arrive in onLoginResult and profile replies arrive in onResp.
 * Signed-in state is the "key_login_platform" preference, set on success and reset on logout.
 * refreshToken reruns the login and sends the next result to its own callback instead of to native
 * code.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.share.EPlatform;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ITencentLogin;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IAuthQQ;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.LoadingDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.HashMap;

public class QQLogin implements ITencentLogin, IUserInfoResp,IAuthCallback,LoginedInfoCatcher.IQQLoginedInfoProvider{
    
    /**
     * Set by refreshToken and consumed by the next onLoginResult; while it is null, results go to
     * native code.
     */
    private RefreshTokenCallback mCallback = null;
    private Dialog mLoadingDialog = null;
     
    public QQLogin(){
    	ShareBaseHelper.getInstance().addQQAuthCallback(this);
    	ShareBaseHelper.getInstance().setQQLoginImpl(this);
    }
    
    /**
     * Initialises the auth object with the app context before each check. Without an auth object
     * the token counts as invalid.
     */
    @Override
    public boolean isAccessTokenValid() {
    	IAuthQQ auth = ShareBaseHelper.getInstance().getAuthQQ();
    	if (auth != null) {
    		auth.init(GameApp.mContext);
    		return auth.isLogin();
    	}
        return false;
    }
    
    @Override
    public boolean isRefreshTokenValid() {
        return false;
    }

    /**
     * Without a current activity, the method returns and never calls callback. If QQ is not
     * installed, loginIn returns early, and the callback stays stored until a later result or
     * loginOut.
     */
    @Override
    public void refreshToken(RefreshTokenCallback callback) {
    	Activity activityRef = AppActivity.getActivityRef();
        if (null == activityRef) {
            return;
        }
        mCallback = callback;
        loginIn(activityRef);
    }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	IAuthQQ auth = ShareBaseHelper.getInstance().getAuthQQ();
    	if (auth != null) {
    		auth.onActivityResultForAuth(requestCode, resultCode, data);
    	}
	}



    /**
     * The holder class builds the instance on first use, so the constructor's registration happens
     * at that point.
     */
    public static QQLogin getInstance() {
        return QQLoginHolder.INSTANCE;
    }
    
    @Override
	public void loginIn(Activity activity) {
        // When the QQ app is missing, only a toast is shown on the UI thread and no login is
        // attempted.
        if (!PackageUtil.isHasPackage(activity, EPlatform.QQ.getPkgName())) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // show message
                    Toast.makeText(activity, activity.getString(R.string.app_not_found),
                            Toast.LENGTH_SHORT).show();
                }

            });
            return;
        }
    	
    	IAuthQQ auth = ShareBaseHelper.getInstance().getAuthQQ();
    	if (auth != null) {
    		auth.init(GameApp.mContext);
        	
        	auth.login(activity);
    	}
	}



	/**
	 * The preference reset and the clearing of stored QQ user info need an auth object, but a
	 * pending refresh callback is dropped either way.
	 */
	@Override
	public void loginOut() {
		IAuthQQ auth = ShareBaseHelper.getInstance().getAuthQQ();
		if (auth != null) {
			SharePreferenceHelper.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE);
			auth.loginOut(GameApp.mContext);
			TokenKeeper.getInstance().clearQQUserInfo(GameApp.mContext, AppKeys.getQQAppId(GameApp.mContext.getPackageName()));
		}
		mCallback = null;
	}


	/**
	 * Decided only by the stored platform; the isSupportQQ result is not used.
	 */
	@Override
	public boolean isLogin() {
		ShareHelper.getInstance().isSupportQQ();
		
    	if (SharePreferenceHelper.getInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE) 
    			== LoginMgr.TYPE_LOGIN_PLATFORM_QQ) {
    		return true;
    	}
		return false;
	}

	@Override
	public String getToken() {
		IAuthQQ auth = ShareBaseHelper.getInstance().getAuthQQ();
		if (auth != null) {
			return auth.getToken();
		}
		return null;
	}

	@Override
	public void reqMeInfo() {
    	IAuthQQ auth = ShareBaseHelper.getInstance().getAuthQQ();
    	if (auth != null) {
        	auth.requestUserInfo(GameApp.mContext, this);
    	}
	}
	
	@Override
	public void reqMeFriends() {
	}

	@Override
	public void reqInviteAbleFriends() {
	}

	@Override
	public void onLoginResult(int resp) {
		// 0 means the login succeeded
		if (resp == LoginMgr.LOGIN_SUCCESS) {
			// Only resp 0 records QQ as the stored platform. mCallback takes this one result and
			// is cleared, so a later login reaches native again.
			SharePreferenceHelper.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_QQ);
		}
		// The field is cleared before the callback runs, so that callback can start another
		// refresh and store its own callback.
		if (mCallback != null) {
			RefreshTokenCallback callback = mCallback;
			mCallback = null;
			callback.onRefreshTokenResult(resp);
		} else {
			NativeUtil.loginCallbackOnGLThread(LoginMgr.TYPE_LOGIN_PLATFORM_QQ, resp, null);
		}
	}

	/**
	 * On success the user JSON goes to native code under the QQ platform. On failure the returned
	 * text itself is shown as a toast.
	 */
	@Override
	public void onResp(boolean result, String userJson) {
		if (result) {
			NativeUtil.reqMeInfoCallbackOnGLThread(LoginMgr.TYPE_LOGIN_PLATFORM_QQ, userJson, false);
		} else {
			Toast.makeText(GameApp.mContext, userJson, Toast.LENGTH_SHORT).show();
			CMLog.error("QQLogin", "request qq userInfo fail:" + userJson);
		}
	}
	
	static final class QQLoginHolder {
        static final QQLogin INSTANCE = new QQLogin();
    }


	/**
	 * Shows a loading dialog on the UI thread and keeps it in mLoadingDialog so onPause can
	 * dismiss it; nothing is shown without a current activity.
	 */
	@Override
	public void callAppAuth() {
    	final Activity activity = AppActivity.getActivityRef();
    	if (null == activity) {
    		return;
    	}
		
    	activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLoadingDialog = LoadingDialog.createLoadingDialog(activity);
		        mLoadingDialog.show();
			}
    		
    	});
	}

	@Override
	public String getUserPictureById(String fbId) {
		return null;
	}
	
	public void onPause() {
		if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
	}

	/**
	 * Puts payToken under "openkey" and openId under "openid"; returns null when no QQ user info
	 * is stored.
	 */
	@Override
	public HashMap<String, String> getQQLoginedInfo() {
		TokenKeeper.QQUserInfo info = TokenKeeper.getInstance().getQQUserInfo(AppActivity.getContext(),
				AppKeys.getQQAppId(AppActivity.getContext().getPackageName()));
		if( info == null )
		{
			return null;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("openkey", info.payToken);
		hashMap.put("openid", info.openId);
		return hashMap;
	}
}
