package com.ixvotec.util;

import android.widget.Toast;

import com.ixvotec.tile2.ui.AppActivity;

/**
 * runnable - 显示关闭的消息提示
 */
class ClosedFeatureToast implements Runnable {
	/**
	 * The parent instance
	 */
	final NativeInterfaceImpl	mParent;

	/**
	 * Holds the parent. run() shows a fixed short toast, and Toast needs a thread with a Looper,
	 * so post this to the UI thread.
	 */
	ClosedFeatureToast(final NativeInterfaceImpl parent) {
		mParent = parent;
	}

	/**
	 * 运行命令
	 */
	@Override
	public void run() {
		// Show the toast text
		Toast.makeText(AppActivity.getActivityRef(), "该功能已关闭", Toast.LENGTH_SHORT)
				.show();
	}
}
