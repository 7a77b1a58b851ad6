/*
 * Drives WeChat and QQ login through one Tencent SDK object fetched from ShareBaseHelper on each
 * call. login registers this object as the login callback, arms a 30-second timeout toast and
 * starts the SDK login. onLoginResult then maps the SDK id to a local id, stores it, notifies
 * native code, dismisses the loading dialogs through LoginMgr and unregisters the callback. The
 * "key_login_platform" preference holds the signed-in platform and is shared with QQLogin. Most
 * other methods delegate to the SDK object and return false or null when it is missing.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.share.EPlatform;
import com.ixvotec.sharebase.ILogin;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.auth.IUserInfoResp;
import com.ixvotec.sharebase.tencent.ILoginCallback;
import com.ixvotec.sharebase.tencent.IRefreshTokenCallback;
import com.ixvotec.sharebase.tencent.ITLogin;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.LoadingDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.HashMap;

public class TencentLogin implements ILoginCallback, ILogin, LoginedInfoCatcher.IWechatLoginedInfoProvider, LoginedInfoCatcher.IQQLoginedInfoProvider {
	private static final String TAG = "TencentLogin";
    private Dialog mLoadingDialog = null;
    /**
     * The SDK id passed to the last login call, or -1 before any call; only the retry in
     * onLoginResult reads it.
     */
    private int mLastLoginPlatform = -1;
    /**
     * Message 1 is the login timeout and only shows a toast. The no-argument Handler binds to the
     * Looper of the thread that creates the singleton.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                showToast(GameApp.mContext.getString(R.string.login_timeout));
                break;
            }
        }
    };
    
    private static final class TencentLoginHolder {
        static final TencentLogin INSTANCE = new TencentLogin();
    }

    TencentLogin() {
    }

    public static TencentLogin getInstance() {
        return TencentLoginHolder.INSTANCE;
    }
    
    /**
     * The loading dialogs are dismissed and the callback unregistered on success, cancel and
     * failure alike; only resp 3 leaves the callback registered.
     */
    @Override
    public void onLoginResult(int sdkPlatform, int resp) {
    	int platform = tencentPlatfromToLocalPlatform(sdkPlatform);
        switch (resp) {
        case 0:
        	LoginMgr.getInstance().activityOnPause();
        	// platform is positive only for SDK ids 1 and 2. For any other id nothing is stored
        	// and native code is not told.
        	if (platform > 0) {
			    mHandler.removeMessages(1);
			    SharePreferenceHelper.setInt("key_login_platform", platform);
				CMLog.error("AppIdTAG", "execute onLoginResult method,set login platform " + platform);
				NativeUtil.loginCallbackOnGLThread(platform, resp, null);
        	}
        	ShareBaseHelper.getInstance().addTencentLoginCallback(null);
            break;
        // For LOGIN_CACEL and LOGIN_FAIL, only the auth-failed toast is shown; native code is not
        // called.
        case 1:
        case 2:
        	LoginMgr.getInstance().activityOnPause();
            mHandler.removeMessages(1);
            showToast(GameApp.mContext.getString(R.string.auth_failed));
        	ShareBaseHelper.getInstance().addTencentLoginCallback(null);
            break;
        case 3:
        	// retry the login on the last requested platform
        	if (mLastLoginPlatform > 0) {
        		ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        		if (tlogin == null) {
        		    return;
        		}
        		// Calls the SDK login directly rather than login(int). That skips the WeChat
        		// install check and the timeout restart, and the still-registered callback
        		// receives the retried result.
        		tlogin.login(mLastLoginPlatform);
        	}
            break;
        }
    }

    /**
     * Here platform is the SDK id. The callback is registered before localLogin so the result
     * reaches onLoginResult. Removing message 1 first leaves at most one timeout pending; it fires
     * after 30 * 1000 = 30000 ms unless a result removes it.
     */
    public void login(int platform) {
        if (platform == 1) {
            // 判断微信是否安装存在
            if (!PackageUtil.isHasPackage(GameApp.mContext, EPlatform.WeChat.getPkgName())) {
                showToast(GameApp.mContext.getString(R.string.wechat_not_install));
                return;
            }
        }
        ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin == null) {
            return;
        }
        ShareBaseHelper.getInstance().addTencentLoginCallback(this);
        mLastLoginPlatform = platform;
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 30 * 1000);
        tlogin.localLogin();
    }

	/**
	 * Drops the login callback before logging out, and resets the preference even when no SDK
	 * object exists.
	 */
	@Override
	public void loginOut() {
		ShareBaseHelper.getInstance().addTencentLoginCallback(null);
		ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin != null) {
        	tlogin.logout();
        }
        SharePreferenceHelper.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE);
		CMLog.error("AppIdTAG", "execute loginOut method,set login platform " + LoginMgr.TYPE_LOGIN_PLATFORM_NONE);
	}

	/**
	 * Returns true for any stored platform, including the QQ value written by QQLogin, so it
	 * cannot tell WeChat from QQ.
	 */
	@Override
	public boolean isLogin() {
		if (SharePreferenceHelper.getInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE) 
				!= LoginMgr.TYPE_LOGIN_PLATFORM_NONE) {
			return true;
		}
		return false;
	}
	
	public boolean isQQAccessTokenValid() {
		ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin == null) {
            return false;
        }
        return tlogin.isQQAccessTokenValid();
	}
	
	public boolean isWechatAccessTokenValid() {
		ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin == null) {
            return false;
        }
		return tlogin.isWechatAccessTokenValid();
	}
	
	public boolean isWechatRefreshTokenValid() {
		ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin == null) {
        	return false;
        }
		return tlogin.isWechatRefreshTokenValid();
	}

	public void refreshAccessToken(IRefreshTokenCallback callback) {
		ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin == null) {
            return;
        }
		tlogin.refreshAccessToken(callback);
	}

	@Override
	public String getToken() {
		ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin == null) {
        	return null;
        }
		return tlogin.getToken();
	}

	@Override
	public void reqMeInfo() {
		final ITLogin login = ShareBaseHelper.getInstance().getTencentLogin();
        if (login == null) {
            return;
        }
        // The callback asks the SDK for its platform when the reply arrives, not when the request
        // is made; an unknown id drops a successful reply. A failed reply is shown as a toast with
        // the returned text.
        IUserInfoResp userInfoCallback = new IUserInfoResp() {

            @Override
            public void onResp(boolean result, String userJson) {
                if (result) {
                    final int sdkPlatform = login.getLoginPlatform();
                    final int platform = tencentPlatfromToLocalPlatform(sdkPlatform);
                    
                	if (platform > 0) {
                		NativeUtil.reqMeInfoCallbackOnGLThread(platform, userJson, false);
                	}
                } else {
                    Toast.makeText(GameApp.mContext, userJson, Toast.LENGTH_SHORT).show();
                    CMLog.error("QQLogin", "request qq userInfo fail:" + userJson);
                }
            }
        };
		login.getUserInfo(userInfoCallback);
	}
	
	/**
	 * Does nothing; LoginMgr sends WeChat and QQ to login(int) instead.
	 */
	@Override
	@Deprecated
    public void loginIn(Activity activity) {
    }

	@Override
	public void reqMeFriends() {
	}

	@Override
	public void reqInviteAbleFriends() {
	}

	@Override
	public String getUserPictureById(String fbId) {
		return null;
	}

    /**
     * Both provider methods return the same SDK user map, whichever platform is signed in.
     */
    @Override
    public HashMap<String, String> getWechatLoginedInfo() {
        ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin == null) {
            return null;
        }
        return tlogin.getUserInfo();
    }

    @Override
    public HashMap<String, String> getQQLoginedInfo() {
        ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin == null) {
            return null;
        }
        return tlogin.getUserInfo();
    }

    /**
     * Keeps the dialog so that onPause, reached through LoginMgr.activityOnPause, can dismiss it.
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
	
	public void onPause() {
		if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
	}
	  
	/**
	 * Posting through runOnUiThread lets callers on any thread show a toast; without a current
	 * activity the message is dropped.
	 */
	private void showToast(final String msg) {
        final Activity activity = AppActivity.getActivityRef();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(GameApp.mContext, msg,
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    public boolean switchUser(boolean relogin) {
    	ITLogin tlogin = ShareBaseHelper.getInstance().getTencentLogin();
        if (tlogin == null) {
            return false;
        }
        return tlogin.switchUser(relogin);
    }

    // Tencent SDK platform ids: 1 = WeChat, 2 = QQ
    private int localPlatformToTencentPlatform(int platform) {
    	// Maps WeChat 1001 to 1 and QQ 1003 to 2; any other local id gives -1.
    	if (LoginMgr.TYPE_LOGIN_PLATFORM_QQ == platform) {
    		return 2;
    	} else if (LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT == platform) {
    		return 1;
    	}
    	return -1;
    }
    
    /**
     * The inverse mapping: any other SDK id gives -1, which callers screen out with their platform
     * > 0 checks.
     */
    private int tencentPlatfromToLocalPlatform(int platform) {
        if (platform == 2) {
            return LoginMgr.TYPE_LOGIN_PLATFORM_QQ;
        } else if (platform == 1) {
            return LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT;
        }
        return -1;
    }
}
