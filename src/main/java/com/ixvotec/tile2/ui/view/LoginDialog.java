/*
 * Phone-number login dialog. The get-code button checks the number, counts the send in a per-day
 * counter kept in shared preferences, starts a 60-tick countdown on a Timer and asks NativeUtil
 * for an SMS code on the GL thread. The OK button checks the code and the number, shows a
 * non-cancelable loading dialog and hands the login to NativeUtil on the GL thread; closeLoading
 * hides that loading dialog. Countdown ticks move from the Timer thread to the UI thread, so
 * mLimitTime and the button are only changed there. onStop cancels the timer, and dismiss tells
 * native code the dialog has closed.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class LoginDialog extends Dialog{
	private final Activity mContext;

	/**
	 * Get-code button; it is disabled during the countdown and whenever today's send count has
	 * reached MAX_DAY_MESSAGE_COUNT.
	 */
	Button mVerifyBtn;

	private Timer mGetVerifyCodeTimer; // 重新获取验证码Timer


	/**
	 * Remaining countdown ticks; startVerifyTime sets it to 60 and MyTimerTask counts it down on
	 * the UI thread.
	 */
	private int mLimitTime;

	private final static int MAX_DAY_MESSAGE_COUNT = 5;//一天最大发短信验证码数量

	/**
	 * A new one is created on each OK click that passes the checks; closeLoading dismisses the
	 * latest one.
	 */
	private Dialog mLoadingDialog;
	
	
	public LoginDialog(Activity context){
		super(context, R.style.dialog);
		mContext = context;
		getWindow().getDecorView().getRootView()
				.setBackgroundResource(android.R.color.transparent); // 背景设为透明
		setContentView(R.layout.lay_login_dialog);
		setCanceledOnTouchOutside(false);
		initViews();

		Window window = getWindow();
		// If getActivityRef returns null, the window keeps the width from its style; otherwise a
		// display 1080 px wide gives a 972 px dialog.
		Activity activity = AppActivity.getActivityRef();
		if( activity != null ) {
			Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

			android.view.WindowManager.LayoutParams p = window.getAttributes();

			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

			window.setAttributes(p);
		}
	}

	private void initViews(){
		final EditText phoneEdit=(EditText)findViewById(R.id.edt_phone_num);
		final EditText verifyCodeEdit=(EditText)findViewById(R.id.edt_verify_code);
		mGetVerifyCodeTimer = new Timer(true);
		mVerifyBtn=(Button)findViewById(R.id.btn_get_verifycode);
		// Checked when the dialog is built, so a reopened dialog stays locked once today's limit
		// is reached.
		if(isDaySMSOutCount()){
			mVerifyBtn.setEnabled(false);
		}
		mVerifyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final String phoneNum=phoneEdit.getText().toString();
				if(TextUtils.isEmpty(phoneNum)){
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!checkPhoneFormat(phoneNum)){
					Toast.makeText(mContext, "您输入的手机号格式有误", Toast.LENGTH_SHORT).show();
					return;
				}
				// The count goes up before the request is sent, so a send that later fails still
				// counts toward the daily limit.
				modifySMSCount();
				startVerifyTime();
				Helper.runOnGLThread(new Runnable() {//发送短信后 倒计时重新获取验证码时间开始
					@Override
					public void run() {
						NativeUtil.getPhoneCode(phoneNum);
					}
				});

				// Checked after the increment, so the fifth send of the day disables the button at
				// once, and the countdown's last tick keeps it disabled.
				if(isDaySMSOutCount()){//如果今天已经不能再发送短信
					mVerifyBtn.setEnabled(false);
					Toast.makeText(mContext, "今日验证已达上限", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button okBtn=(Button)findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final String verifyCode=verifyCodeEdit.getText().toString();
				final String phoneNum=phoneEdit.getText().toString();
				if(TextUtils.isEmpty(verifyCode)){
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The code's length is checked before the phone number, so an empty or
				// wrong-length code is reported first.
				if(verifyCode.length() != 4){
					Toast.makeText(mContext, "请输入四位验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(phoneNum)){
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!checkPhoneFormat(phoneNum)){
					Toast.makeText(mContext, "您输入的手机号格式有误", Toast.LENGTH_SHORT).show();
					return;
				}

				// The loading dialog is not cancelable, so it stays up until closeLoading is
				// called.
				mLoadingDialog=createLoadingDialog(mContext);
				mLoadingDialog.show();

				Helper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						NativeUtil.mobileLogin(phoneNum, verifyCode);
					}
				});
			}
		});
		View close=findViewById(R.id.close_button);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		verifyCodeEdit.addTextChangedListener(new EdtTextWatcher(verifyCodeEdit));
		phoneEdit.addTextChangedListener(new EdtTextWatcher(phoneEdit));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.mobileLoginDialogClose();
			}
		});
	}

	/**
	 * Reads the stored "day#count" value and returns true only when the day equals today and the
	 * count is at least MAX_DAY_MESSAGE_COUNT; a missing, malformed or unparsable value, or a
	 * count from an earlier day, returns false.
	 */
	private boolean isDaySMSOutCount(){
		String storedCount=SharePreferenceHelper.getString("key_day_phone_message_count", null);
		if(TextUtils.isEmpty(storedCount)){
			return false;
		}
		// Local day number: epoch millis shifted by the zone's raw offset (daylight saving not
		// included) and divided by 86,400,000. modifySMSCount uses the same formula, so both
		// methods agree on which day is today.
		long day = (System.currentTimeMillis()+ TimeZone.getDefault().getRawOffset()) / (24*3600*1000);
		if(!storedCount.contains("#")){
			return false;
		}
		String[] data=storedCount.split("#");
		if(data.length!=2){
			return false;
		}
		String today=String.valueOf(day);
		if(data[0].equals(today)){
			try{
				int value=Integer.parseInt(data[1]);
				if(value>=MAX_DAY_MESSAGE_COUNT){
					return true;
				}
			}catch(NumberFormatException e){
				Log.d("LoginDialog", "error int data");
			}
		}
		return false;
	}

	/**
	 * Writes "today#1" when nothing usable is stored, when the stored day is not today, or when
	 * the count does not parse; otherwise it increments the count, so "N#4" on day N becomes
	 * "N#5".
	 */
	private void modifySMSCount(){
		String storedCount=SharePreferenceHelper.getString("key_day_phone_message_count", null);
		
		long day = (System.currentTimeMillis()+ TimeZone.getDefault().getRawOffset()) / (24*3600*1000);
		if(TextUtils.isEmpty(storedCount)||!storedCount.contains("#")){//没保存过
			SharePreferenceHelper.setString("key_day_phone_message_count", 
					String.valueOf(day)+"#"+"1");
			return;
		}
		String[] data=storedCount.split("#");
		if(data.length!=2){
			SharePreferenceHelper.setString("key_day_phone_message_count", 
					String.valueOf(day)+"#"+"1");
			return;
		}
		String today=String.valueOf(day);
		if(data[0].equals(today)){
			int value=0;
			try{
				value = Integer.parseInt(data[1]);
				value++;
				SharePreferenceHelper.setString("key_day_phone_message_count", 
						String.valueOf(day)+"#"+String.valueOf(value));
			} catch(NumberFormatException e){
				Log.d("LoginDialog", "error int data");
				SharePreferenceHelper.setString("key_day_phone_message_count", 
						String.valueOf(day)+"#"+"1");
			}
		}else {
			SharePreferenceHelper.setString("key_day_phone_message_count", 
					String.valueOf(day)+"#"+"1");
		}
	}
	/**
	 * 检查手机号格式
	 * @param phoneNum
	 * @return
	 */
	private boolean checkPhoneFormat(String phoneNum) {
		
		// Accepts exactly 11 digits starting with 1; any other character, such as a space or a
		// leading plus, fails.
		if (phoneNum.matches("^1\\d{10}$"))
			return true;
		return false;
	}


	/**
	 * 启动获取验证码倒计时，并禁用获取验证码按钮
	 */
	private void startVerifyTime()
	{
		// Ticks start at once and repeat every second; each call schedules a new MyTimerTask on
		// the same timer.
		mLimitTime = 60; // 默认1分钟后才能重新获取
		// 启动倒计时
		mGetVerifyCodeTimer.schedule(new MyTimerTask(), 0, 1000);
	}

	/**
	 * 设置验证状态, true - 可点击，false - 不可点击
	 * @param enabled
	 */
	private void setVerifyStatus(boolean enabled)
	{
		if (enabled == true)
		{
			mVerifyBtn.setEnabled(true);
		}
		else
		{
			mVerifyBtn.setEnabled(false);
		}
	}
	/**
	 * Each tick posts its work to the UI thread. Starting from 60, the ticks show 59 down to 1
	 * over the first 59 seconds; the next tick, with mLimitTime at 1, restores the label,
	 * re-enables the button only if the daily limit is not reached, and cancels this task.
	 */
	class MyTimerTask extends TimerTask
	{

		@Override
		public void run()
		{
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mLimitTime>1){
						setVerifyStatus(false);
						mVerifyBtn.setText("再次获取"+"("+(--mLimitTime)+")");
					}else{
						setVerifyStatus(!isDaySMSOutCount());
						mVerifyBtn.setText("获取验证码");
						 MyTimerTask.this.cancel();
					}
				}
			});
			

		}
	}

	public void closeLoading(){
		if(mLoadingDialog!=null){
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Cancelling and nulling the timer drops any pending countdown ticks.
		if (mGetVerifyCodeTimer != null)
		{
			mGetVerifyCodeTimer.cancel();
			mGetVerifyCodeTimer.purge();
			mGetVerifyCodeTimer = null;
		}
	}
	
	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @return
	 */
	public Dialog createLoadingDialog(Context context) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.login_dialog_loading, null);// 得到加载view
		ImageView loadImg=(ImageView)v.findViewById(R.id.img_loading);
		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);
		// 使用ImageView显示动画
		loadImg.startAnimation(loadingAnimation);

		// Not cancelable, so the back key cannot close it; the spinning image animation is started
		// before the dialog is shown.
		Dialog loadingDialog = new Dialog(context, R.style.dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		
		return loadingDialog;

	}

	/**
	 * Sets the field's text to 14sp while it is empty and 18sp once it holds any character.
	 */
	class EdtTextWatcher implements TextWatcher{
		private  EditText mEdt;
		EdtTextWatcher(EditText edtText){
			mEdt = edtText;
		}
		@Override
		public void afterTextChanged(Editable editable) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			if (s.length() == 0) {
				mEdt.setTextSize(14);
			} else {
				mEdt.setTextSize(18);
			}					
		}
	}
}
