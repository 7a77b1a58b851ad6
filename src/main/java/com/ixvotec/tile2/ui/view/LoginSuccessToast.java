/*
 * Shows a centered, long-duration toast with a custom layout announcing a login coin reward; the
 * count goes into a string resource through String.format, so that format must take one integer
 * argument. The class also holds a WindowManager parameter builder for a non-focusable toast-type
 * window, and a private fade-out helper that calls an OnAnimEnd callback when the fade ends.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;

/**
 * 登录成功奖励提示
 */
public class LoginSuccessToast {

	public static void showLoginReward(int coinCount){
		// The toast is built from GameApp.mContext rather than from an activity.
		Context context=GameApp.mContext;
		Toast toast=new Toast(context);
		LayoutInflater layoutInflater =LayoutInflater.from(context);
		View v=layoutInflater.inflate(R.layout.toast_login_success, null);
		TextView txt=(TextView)v.findViewById(R.id.txt_login_reward_count);
		String rewardFormat=context.getString(R.string.login_first_reward_count);
		txt.setText(String.format(rewardFormat, coinCount));
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 得到提示窗口WindowManager.LayoutParams设定，用于系统窗口
	 * 
	 * @param context
	 * @param isPortrait
	 * @return
	 */
	public static WindowManager.LayoutParams getLayoutParams(Context context,
															 boolean isPortrait, int y) {
		// Wrap-content size keeps the window only as large as its view; orientation follows
		// isPortrait and gravity is centered.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.dimAmount = 0.0f; // 背景透明度。0.0f为完全透明；1.0f为完全不透明
		// 设置横屏或竖屏
		if (isPortrait) {
			layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		// 设置为Toast类型窗口，且不获取焦点
		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.packageName = context.getPackageName();
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	/**
	 * View渐隐的动画效果
	 *
	 * @param view
	 * @param duration
	 * @param listener
	 */
	private static void setHideAnimation(View view, int duration,
										 final OnAnimEnd listener) {
		// With a null view or a negative duration nothing animates and the listener is never
		// called.
		if (null == view || duration < 0) {
			return;
		}
		// Fades from fully opaque to fully transparent; fillAfter leaves the view transparent
		// after the fade, and the listener runs only at the end.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		animation.setFillAfter(true); // 设置动画在结尾处中断
		animation.setAnimationListener(new Animation.AnimationListener() {// 添加动画事件监听器
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (null != listener){
					listener.onAnimEnd();
				}
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * 动画事件监听器
	 */
	public interface OnAnimEnd {
		/**
		 * Called once from onAnimationEnd after the fade has finished.
		 */
		void onAnimEnd();
	}
}
