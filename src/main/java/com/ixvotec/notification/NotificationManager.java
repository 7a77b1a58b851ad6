/*
 * Holds one pending notification action with its JSON data and turns it into an in-game dialog, a
 * tab switch or a web page. setNotification stores the pair and, when the main page is showing,
 * runs checkNotification after 300 ms; otherwise the pair waits until checkNotification is called.
 * checkNotification consumes the state, so each stored action runs at most once.
 */
package com.ixvotec.notification;

import android.os.Handler;
import android.text.TextUtils;

import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.ui.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager {
	private static NotificationManager notificationManager = null;

	private int mNotificationAction;
	private String mNotificationData;

	private NotificationManager() {
	}

	public synchronized static NotificationManager getInstance() {
		if (null == notificationManager) {
			notificationManager = new NotificationManager();
		}

		return notificationManager;
	}

	public void setNotification(final int notifyAction, final String notifyData) {
		mNotificationAction = notifyAction;
		mNotificationData = notifyData;
		
		if (GameSceneHolder.getInstance().isMainPageShow()) {
	        // new Handler() binds to the calling thread's Looper, so setNotification must be
	        // called on a thread that has one.
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                checkNotification();
	            }
	        }, 300);
		}

	}

	public void checkNotification() {
		// The field starts at 0 and is reset to -1, so nothing runs until setNotification stores a
		// positive action.
		if (mNotificationAction <= 0) {
			return;
		}
		
		switch (mNotificationAction) {
		// Actions 9, 8 and 10 request dialogs 1, 2 and 3; actions 3 to 6 request tabs 1 to 4. Each
		// native call is posted through Helper.runOnGLThread.
		case 9:
			Helper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					NativeUtil.pushDialogNotify(1);
				}
			});
			break;
		case 8:
			Helper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					NativeUtil.pushDialogNotify(2);
				}
			});
			break;
		case 10:
			Helper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					NativeUtil.pushDialogNotify(3);
				}
			});
			break;
		case 3:
			Helper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					NativeUtil.pushTabNotify(1);
				}
			});
			break;
		case 4:
			Helper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					NativeUtil.pushTabNotify(2);
				}
			});
			break;
		case 5:
			Helper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					NativeUtil.pushTabNotify(3);
				}
			});
			break;
		case 6:
			Helper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					NativeUtil.pushTabNotify(4);
				}
			});
			break;
		case 2:
			// open the web page given by "web_url"
			if (!TextUtils.isEmpty(mNotificationData)) {
				// Invalid JSON or a missing "web_url" opens nothing; the state is still cleared
				// below.
				try {
					JSONObject jsonObject = new JSONObject(mNotificationData);
					String url = jsonObject.optString("web_url");
					if (!TextUtils.isEmpty(url)) {
                        WebViewActivity.StartWebViewActivity(AppActivity.getContext(), url, 0);
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		
		// The reset also follows unknown actions, so a repeat call does nothing until new state is
		// set.
		mNotificationAction = -1;
		mNotificationData = null;
	}
}
