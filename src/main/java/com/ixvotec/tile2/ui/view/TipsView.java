/*
 * Shows an HTML-formatted tip with an icon in its own full-screen, non-focusable toast-type
 * window, added directly to the WindowManager and placed either at the center of the screen or a
 * quarter of the screen height below it. The tip fades out over 300 ms and its window is removed,
 * either after delayMillis or when the user touches outside the tip box. getLayoutParams supplies
 * the window parameters, and setHideAnimation performs the fade and calls back through OnAnimEnd.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.Commons;

/**
 * 弹出Tag tips
 */
public class TipsView {
	/** 在屏幕中部显示 **/
	public static final int TIPS_LAYOUT_CENTER = 1;
	/** 在屏幕底部显示 **/
	public static final int TIPS_LAYOUT_BOTTOM = 2;
	private static boolean isShown;

	/**
	 * 展示文案
	 * @param text   要显示的文案，按HTML解析
	 * @param delayMillis 显示时长
	 * @param iconId 图标id
	 * @param layout Tips在屏幕中的位置
	 */
	public static void showMessageToast(final CharSequence text, final int delayMillis, final int iconId, final int layout) {

		// Nothing is shown without the application context or when the text is empty.
		final Context context = GameApp.mContext;
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		int screenHeight = Commons.getScreenHeight(context);
		Configuration cfg = context.getResources().getConfiguration();
		// Portrait unless the configuration reports landscape, so a null configuration counts as
		// portrait.
		boolean isPortrait = (cfg == null || cfg.orientation != Configuration.ORIENTATION_LANDSCAPE);

		final View layout_tips = inflater.inflate(R.layout.message_tag_tips_show,
				null);
		final LinearLayout lay_popupWindow = (LinearLayout) layout_tips
				.findViewById(R.id.lay_tips);
		final TextView msg_toast = (TextView) lay_popupWindow
				.findViewById(R.id.msg_toast_text);
		final ImageView msg_toast_image = (ImageView) lay_popupWindow
				.findViewById(R.id.msg_toast_image);
		
		
		msg_toast_image.setImageResource(iconId);
		// 文案按HTML解析后显示
		msg_toast.setText(Html.fromHtml(text.toString()));
		//计算Tips提示框相对于屏幕中部的位置
		int y = screenHeight/4;
		
		WindowManager.LayoutParams layoutParams = getLayoutParams(context,
				isPortrait, layout == TIPS_LAYOUT_CENTER ? 0 : y);

		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// Because the window fills the screen, it receives touches everywhere; a touch outside the
		// tip box's on-screen rectangle fades out and removes the window. Returning false leaves
		// the event unconsumed.
		layout_tips.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				Rect rect = new Rect();
				lay_popupWindow.getGlobalVisibleRect(rect);
				if (!rect.contains(x, y)) {

					setHideAnimation(lay_popupWindow, 300,
							new OnAnimEnd() {

								@Override
								public void onAnimEnd() {

									wm.removeView(layout_tips);
								}
							});
				}

				return false;
			}
		});

		lay_popupWindow.setBackgroundResource(R.drawable.message_tag_tips_bg);

		// A failed addView is swallowed, and the delayed hide below is still posted.
		try {

			wm.addView(layout_tips, layoutParams);
		} catch (Exception e) {
		}

		// 延迟后再隐藏
		layout_tips.postDelayed(new Runnable() {

			@Override
			public void run() {
				try{
					setHideAnimation(lay_popupWindow, 300, new OnAnimEnd() {
						@Override
						public void onAnimEnd() {
							wm.removeView(layout_tips);
						}
					});
				}catch(Exception e){

				}
			}
		}, delayMillis);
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
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Match-parent size makes the window cover the screen, which lets the touch listener see
		// touches outside the tip; the tip's placement comes from y.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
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
		layoutParams.y = y;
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
		// A null view or a negative duration returns without animating and without calling the
		// listener.
		if (null == view || duration < 0) {
			return;
		}
		// Fades from opaque to transparent; fillAfter keeps the view invisible after the fade, and
		// the listener fires only at its end.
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
		void onAnimEnd();
	}
}
