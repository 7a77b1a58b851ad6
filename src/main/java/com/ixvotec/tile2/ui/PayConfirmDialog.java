/*
 * Shows a confirmation dialog for buying one unit of a product. It offers an SMS payment button, a
 * second payment option and a close icon. The static starter builds the dialog on the activity
 * from AppActivity.getActivityRef() and shows it. The constructor inflates the layout, looks up
 * the views, binds the title and price text and the click handlers, then makes both pay buttons
 * visible. It must run in that order, since the later steps use the views found first. Every
 * outcome ends in the caller's PayCallback: either the chosen pay agent receives it, or
 * onPayCancel(null, 0) is called on close or back.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.tiles2.R;

public class PayConfirmDialog extends Dialog implements View.OnClickListener{
	private Button mBtnDuanxin;
	private LinearLayout mBtnOther;
    private ImageView mImgClose;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvnum;
    private TextView mTvPrice;
    private PayCallback mPayCallback;
    private Context mContext;
    private String mProductId;
    private String mTitle;
    private String mPrice;
    private int mNum;
    private String mUserid;
    
    
    public PayConfirmDialog(Activity context, String productId, String title, String price, PayCallback payCallback) {
        super(context, R.style.dialog);
        mPayCallback = payCallback;
        mContext = context;
        mProductId = productId;
        mTitle = title;
        mPrice = price;
        // Clears the window root background so only the drawn content of the layout shows around
        // the dialog.
        this.getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.dialog_payconfirm);
        // 点击外边不取消
        setCanceledOnTouchOutside(false);
        findViewByIds();
        initData();
        initViews();
        setOnKeyListener(keylistener);
    }
    
	/**
	 * Back reports a cancel and returns false, so the dialog's own back handling still runs; every
	 * other key returns true and is consumed here.
	 */
	OnKeyListener keylistener = new OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				mPayCallback.onPayCancel(null, 0);
				return false;
			}
			
			return true;
		}
	};

    /**
     * Does nothing when no activity reference is available, so the callback then never fires.
     */
    public static void startPayConfirmDialog(String productId, String title, String price, PayCallback payCallback) {
        Activity context = AppActivity.getActivityRef();
        if(context == null) {
            return;
        }
        PayConfirmDialog dialog = new PayConfirmDialog(context, productId, title, price, payCallback);
        dialog.show();
    }
    
    private void findViewByIds() {
    	mBtnOther = (LinearLayout) findViewById(R.id.payconfirm_btn_payother);
    	mBtnDuanxin = (Button) findViewById(R.id.payconfirm_btn_payduanxin);
    	mImgClose = (ImageView) findViewById(R.id.payconfirm_img_close);
    	mTvTitle = (TextView) findViewById(R.id.payconfirm_tv_title);
    	mTvPrice = (TextView) findViewById(R.id.payconfirm_tv_count);
    }
    
    private void initData() {
    	mBtnOther.setOnClickListener(this);
    	mBtnDuanxin.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
    	mTvTitle.setOnClickListener(this);
    	mTvTitle.setText(mTitle);
    	mTvPrice.setText(mPrice);
    }
    
    private void initViews() {
    	mBtnOther.setVisibility(View.VISIBLE);
    	mBtnDuanxin.setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onClick(View v) {
		// Each path dismisses after acting. The pay calls pass quantity 1 and hand over the same
		// callback, so the payment result is reported through it rather than through this dialog.
		switch (v.getId()) {
		case R.id.payconfirm_btn_payduanxin:
			PayAgentHolder.createInstance().getSMSPay().pay(mProductId, 1, mPayCallback);
			dismiss();
			break;
			
		case R.id.payconfirm_btn_payother:
			PayAgentHolder.createInstance().getThirdPartyPay().pay(mProductId, 1, mPayCallback);
			dismiss();
			break;
			
		case R.id.payconfirm_img_close:
			mPayCallback.onPayCancel(null, 0);
			dismiss();
			break;
		default:
			break;
		}
	}
		
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        return super.onKeyDown(keyCode, event);  
    }
	
	@Override
	public void show() {
		super.show();
	}
}
