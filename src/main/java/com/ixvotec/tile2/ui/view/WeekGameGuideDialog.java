/*
 * Guide dialog for the weekly game: a dialog with a transparent background, 90% of the screen
 * width, that shows rule text fetched from CloudConfigGetter as HTML. Touches outside the dialog
 * do not cancel it, and its close image dismisses it.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

public class WeekGameGuideDialog extends Dialog {

	private Context mContext;

	public WeekGameGuideDialog(Activity context) {
		super(context, R.style.dialog);
		mContext = context;
		getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent); // 背景设为透明
		setContentView(R.layout.dialog_week_guide);
		setCanceledOnTouchOutside(false);
		initViews();

		Window window = getWindow();
		Activity activity = AppActivity.getActivityRef();
		// Without an activity from AppActivity, the window keeps the width from its style.
		if( activity != null ) {
			Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

			android.view.WindowManager.LayoutParams p = window.getAttributes();

			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

			window.setAttributes(p);
		}
	}

	private void initViews() {
		TextView textView = (TextView) findViewById(R.id.txt_rule_detail);
		// If the cloud value is empty or null, the layout's own text stays in place.
		String data = CloudConfigGetter.getInstance().getData(2, "section_weekly_notice");
		Log.d("WeekGameGuideDialog","data:"+data);
		if (!TextUtils.isEmpty(data)) {
			textView.setText(Html.fromHtml(data));
		}

		ImageView close = (ImageView) findViewById(R.id.img_rule_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
