/*
 * Lets the player type a redemption code, checks it against a remote service and grants the
 * rewards it carries. The OK button stays disabled until the field holds text. On click it checks
 * connectivity, then a worker thread builds a signed GET request, fetches the reply and passes it
 * to checkJson. checkJson rejects the code on the first failing flag; otherwise it queues each
 * positive reward to the Cocos2d-x GL thread, shows a success dialog or toast and dismisses this
 * dialog. Messages reach the UI thread through the activity from AppActivity.getActivityRef(), and
 * analytics events go through BackgroundThread.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.HttpUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.SignUtil;
import com.ixvotec.util.concurrent.BackgroundThread;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftConvertDialog extends Dialog implements View.OnClickListener {

    /**
     * The %s slot takes the URI-encoded code; the signature is appended afterwards as a second
     * query parameter.
     */
    private static final String URL_CONVERT_CODE = "https://gifts.example/api/cdkeys?cdkey=%s";

    /**
     * Operation code passed to NativeUtil.addDiamonds together with the diamond amount.
     */
    private static final int OPERATE_CODE_GIFT_CONVERT = 1507;
    private Context mContext;
    EditText mEdtCode;

    public GiftConvertDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.dialog_show_gift_convert);
        // 点击外边不取消
        setCanceledOnTouchOutside(false);
        initViews();

        //set dialog size
        Window dialogWindow = getWindow();
        Activity act = AppActivity.getActivityRef();
        if(act != null) {
            Display d = act.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // Width is 90 percent of the display width, truncated to int; for a 1080-pixel display
            // that gives 972. Without an activity the window keeps its default size.
            p.width = (int) (d.getWidth() * 0.9);

            dialogWindow.setAttributes(p);
        }
    }

    public static void showDialog(){
        Activity mainActivity = AppActivity.getActivityRef();
        if (mainActivity == null) {
            return;
        }

        GiftConvertDialog giftConvertDialog = new GiftConvertDialog(mainActivity);
        giftConvertDialog.show();
    }

    /**
     * init the view
     */
    void initViews(){
        // The title view is cast to MsgTextView, so the layout must use that class for this id.
        MsgTextView title = (MsgTextView) findViewById(R.id.title_textview);
        title.setText(R.string.input_convert_code_title);
        title.setTextSize(22);
        final ImageView ivClose = (ImageView) findViewById(R.id.close_button);
        final Button btnOk =(Button) findViewById(R.id.btn_ok);
        mEdtCode = (EditText) findViewById(R.id.edt_convert_code);

        ivClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Starts disabled and half transparent because the field starts empty; the watcher below
        // changes both together.
        btnOk.setEnabled(false);
        btnOk.setAlpha(0.5f);
        btnOk.setText(R.string.ok);

        mEdtCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mEdtCode.getText().toString();
                if(!TextUtils.isEmpty(text)){
                    btnOk.setEnabled(true);
                    btnOk.setAlpha(1);
                }
                else{
                    btnOk.setEnabled(false);
                    btnOk.setAlpha(0.5f);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The click is reported before the connectivity check, so it is counted even when
            // offline.
            case R.id.btn_ok:
                // Reporting runs on BackgroundThread so the click handler does not wait on the
                // native call.
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.reportTabshowOfShare(500, 5007, 2);
                    }
                });

                // Offline clicks show a toast and report the failure event, but send no request
                // and leave the dialog open.
                if(!NetUtil.isNetworkAvailable(mContext)){
                    showToast(R.string.share_fb_have_no_network);
                    BackgroundThread.post( new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.reportTabshowOfShare(500, 5008, 4);
                        }
                    });

                    return;
                }

                checkConvertCodeNetWork();
                break;
            case R.id.close_button:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // The shown event is reported after super.show(), once per call.
        super.show();
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                NativeUtil.reportTabshowOfShare(500, 5007, 1);
            }
        });
    }

    private void checkConvertCodeNetWork(){
        // Each OK click starts its own thread, so the request and the parsing never run on the UI
        // thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                // The code is read from the EditText here, on the worker thread, at the moment the
                // request is built.
                String url = String.format(URL_CONVERT_CODE, Uri.encode(mEdtCode.getText().toString()));
                // The signature is computed over the URL before sig is added, so the signed string
                // does not include itself.
                String sig = SignUtil.parseUrl(SignUtil.EHttpMethod.GET, url);
                url = url + "&sig=" + sig;
                String result = HttpUtil.simpleHttp(SignUtil.EHttpMethod.GET, url);
                Log.d("CFCF", "gift:" + result);
                // An empty reply is treated as a network error: a toast, the failure event, and
                // the dialog stays open for another try.
                if (TextUtils.isEmpty(result)) {
                    showToast(R.string.convert_code_check_net_error);
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.reportTabshowOfShare(500, 5008, 4);
                        }
                    });
                    return;
                }

                // A false result covers rejection, parse errors and a missing activity, and all of
                // them report the same failure event.
                if(!checkJson(result)) {
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.reportTabshowOfShare(500, 5008, 4);
                        }
                    });
                }
            }
        };
        t.start();
    }

    // check code
    private boolean checkJson(String json){
        // Returns true once the reply is accepted and this dialog is dismissed, even if the code
        // grants nothing. Returns false when a check fails, the reply is not JSON, or the success
        // branch finds no activity.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
            // Checks run in a fixed order and stop at the first failure, each showing one fail
            // dialog. The defaults make a missing field fail: exists and started default to 0,
            // used and expired default to 1. For example
            // {"exists":1,"used":0,"expired":0,"started":1} passes all four.
            final int exists = jsonObj.optInt("exists", 0);
            if(exists != 1){
                String msg = mContext.getString(R.string.invalid_convert_code);
                showMsg(msg);
                return false;
            }
            final int isuse = jsonObj.optInt("used", 1);
            if(isuse == 1){
                String msg = mContext.getString(R.string.reuse_convert_code);
                showMsg(msg);
                return false;
            }
            final int havaExpired = jsonObj.optInt("expired", 1);
            if(havaExpired == 1){
                String msg = mContext.getString(R.string.convert_code_out_date);
                showMsg(msg);
                return false;
            }
            final int havaStarted = jsonObj.optInt("started", 0);
            // A code that has not started yet gets the same invalid-code message as one that does
            // not exist.
            if(havaStarted == 0){

                //didn't start
                String msg = mContext.getString(R.string.invalid_convert_code);
                showMsg(msg);
                return false;
            }

            // Each reward is applied only when positive. The call into native code is queued onto
            // the GL thread because this method runs on the worker thread, and the amounts are
            // final so the runnables can capture them.
            final int energies = jsonObj.optInt("TL", 0);// 体力
            if(energies > 0) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.addEnergys(energies);
                    }
                });
            }

            final int coins = jsonObj.optInt("JB", 0);// 金币
            if(coins > 0) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.addGolds(coins);
                    }
                });
            }

            final int diamonds = jsonObj.optInt("ZS", 0);// 钻石
            if(diamonds > 0){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.addDiamonds(OPERATE_CODE_GIFT_CONVERT, diamonds);
                    }
                });
            }

            final int relives = jsonObj.optInt("FHX", 0); // 复活卷
            if(relives > 0){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.addRelives(relives);
                    }
                });
            }

            final int ipMusicId = jsonObj.optInt("IPMusic", 0);//ip music id
            if(ipMusicId > 0){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.addIPMusic(ipMusicId);
                    }
                });
            }

            final int isRemoveAds = jsonObj.optInt("QGG", 0);//is remove ads
            if(isRemoveAds > 0){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.addRemoveAds(isRemoveAds);
                    }
                });
            }

            final int comMusicId = jsonObj.optInt("ComMusic", 0);//common music id
            if(comMusicId > 0){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.addComMusic(comMusicId);
                    }
                });
            }

            //show successful dialog
            if(diamonds + coins + energies + relives + ipMusicId + isRemoveAds + comMusicId > 0){

                // Reached only when the summed rewards are positive; a reply that grants nothing
                // shows no message but is still dismissed and returns true. For JB 100 and nothing
                // else the sum is 100, so the success dialog shows only a coin row.
                String str_success = mContext.getString(R.string.convert_success);
                // report data
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.reportTabshowOfShare(500, 5008, 3);
                    }
                });

                // Diamonds, coins and energy get the itemised dialog; relive, music or ad-removal
                // grants alone get only a centered toast with the app logo for 3000 ms.
                if(diamonds + coins + energies > 0) {
                    Activity mainActivity = AppActivity.getActivityRef();
                    if (mainActivity == null) {
                        // Returning here skips dismiss, so the caller also reports the failure
                        // event even though the grants were already queued.
                        return false;
                    }

                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showConvertSuccessDialog(diamonds, coins, energies);
                        }
                    });
                } else {
                    showMsgToast(str_success, R.drawable.app_logo);
                }
            }

            dismiss();

        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.convert_code_check_net_error);
            return false;
        }

        return true;
    }

    /**
     * All message helpers silently drop the message when no activity is available. Otherwise they
     * post to its UI thread, because their callers run on the worker thread.
     */
    private void showToast(final int msgId){
        Activity mainActivity = AppActivity.getActivityRef();
        if(mainActivity == null) {
            return;
        }
        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showMsg(final String msg){
        Activity mainActivity = AppActivity.getActivityRef();
        if (mainActivity == null) {
            return;
        }

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFailDialog(msg);
            }
        });
    }

    private void showMsgToast(final String msg, final int tipsDrawableId) {
        Activity mainActivity = AppActivity.getActivityRef();
        if (mainActivity == null) {
            return;
        }

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TipsView.showMessageToast(msg, 3000, tipsDrawableId, TipsView.TIPS_LAYOUT_CENTER);
            }
        });
    }


    private void showConvertSuccessDialog(final int diamonds, final int coins, final int energies){
        Activity mainActivity = AppActivity.getActivityRef();
        if(mainActivity == null) {
            return;
        }
        // A separate plain dialog holds the result, since checkJson dismisses this one right after
        // posting this call.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_convert_success);
        dialog.setCanceledOnTouchOutside(false);

        // set dialog size
        Window dialogWindow = dialog.getWindow();

        Display d = mainActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.9);

        dialogWindow.setAttributes(p);

        // init views
        final TextView txtDiamonds = (TextView) dialog.findViewById(R.id.txt_add_diamonds);
        final TextView txtCoins = (TextView) dialog.findViewById(R.id.txt_add_coins);
        final TextView txtEnergy = (TextView) dialog.findViewById(R.id.txt_add_energy);

        // Zero or negative amounts hide their row with GONE so the remaining rows close up; each
        // shown amount reads like x100.
        if(diamonds > 0){
            txtDiamonds.setText("x" + diamonds);
        }
        else{
            txtDiamonds.setVisibility(View.GONE);
        }

        if(coins > 0){
            txtCoins.setText("x" + coins);
        }
        else{
            txtCoins.setVisibility(View.GONE);
        }

        if(energies > 0){
            txtEnergy.setText("x" + energies);
        }
        else{
            txtEnergy.setVisibility(View.GONE);
        }

        final MsgTextView title = (MsgTextView) dialog.findViewById(R.id.title_textview);
        title.setText(R.string.convert_success);
        final ImageView ivClose = (ImageView) dialog.findViewById(R.id.close_button);
        // The close icon is INVISIBLE rather than GONE, so it keeps its layout space; only OK
        // dismisses by touch.
        ivClose.setVisibility(View.INVISIBLE);
        // ok button
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showFailDialog(final String msg){
        Activity mainActivity = AppActivity.getActivityRef();
        if(mainActivity == null) {
            return;
        }

        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_show_msg);
        dialog.setCanceledOnTouchOutside(false);

        // set dialog size
        Window dialogWindow = dialog.getWindow();

        Display d = mainActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Narrower than the other dialogs at 85 percent, so a 1080-pixel display gives 918.
        p.width = (int) (d.getWidth() * 0.85);

        dialogWindow.setAttributes(p);

        // init views
        final MsgTextView title = (MsgTextView) dialog.findViewById(R.id.title_textview);
        title.setText(R.string.convert_fail);
        final ImageView ivClose = (ImageView) dialog.findViewById(R.id.close_button);
        ivClose.setVisibility(View.INVISIBLE);

        final TextView txtMsg = (TextView) dialog.findViewById(R.id.txt_msg);
        txtMsg.setText(msg);

        // ok button
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
