/*
 * Runs a WeChat payment for one product. pay records the product and callback, and wxPay splits
 * the comma-separated user data. requestOrderId then asks the pay server on a background thread
 * for prepay data, and toWX posts it to the main thread and sends it through the WeChat API.
 * onCreate must run before pay: it loads the catalogue that requestOrderId reads, creates the api
 * that toWX uses and sets the activity reference that showToast needs. Request failures are
 * reported through callbackFaile, and exitGame ends every process named after the package, then
 * the VM.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.antiaddiction.sdk.b;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.sharebase.ShareAppConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * WeChat pay agent: requests an order from the pay server and
 * hands the returned prepay data to the WeChat SDK.
 */
public class WechatPay extends PayAgent{

    /**
     * Returns the single instance built when PayHolder is first loaded.
     */
    public static WechatPay getInstance() { return PayHolder.instance; }

    /**
     * Static, so every WechatPay object shares it. The weak reference does not keep a destroyed
     * activity alive, and only onCreate sets it.
     */
    private static WeakReference<Activity> mActRef;

    /**
     * Stays null until onCreate runs, and toWX dereferences it on the main thread.
     */
    private IWXAPI api;

    private String mproductId;

    public Activity m_activity;

    /**
     * Holds the last callback given by pay or setPayCallback; the report helpers below do nothing
     * while it is null.
     */
    private PayCallback mCallback;

    /**
     * Reused across showToast calls, so a new message replaces the visible text instead of queuing
     * another toast.
     */
    private Toast mToast;

    static final class PayHolder {
        static final WechatPay instance = new WechatPay();
    }

    public WechatPay() {
    }


    public void setPayCallback(PayCallback cb) {
        mCallback = cb;
    }

    /**
     * Reports through onPayFailed with code {@link PublicMethodUtil#PLATFORM_TAPTAP} and an empty
     * message. Does nothing when no callback is set.
     */
    public void callbackPayCancel() {
        if (mCallback != null) {
            mCallback.onPayFailed(null, PublicMethodUtil.PLATFORM_TAPTAP, "");
        }
    }

    /**
     * Reached from the background request thread as well as from wxPay, so the callback may run
     * off the main thread.
     */
    public void callbackFaile() {
        if (mCallback != null) {
            mCallback.onPayFailed(null, PublicMethodUtil.PLATFORM_TAPTAP, "");
        }
    }

    public void callbackSuccess() {
        if (mCallback != null) {
            mCallback.onPayFailed(null, PublicMethodUtil.PLATFORM_TAPTAP, "");
        }
    }

    /**
     * Saves orderid first. The reported IProduct reads mproductId when asked, not when built, so a
     * later pay call changes the id it returns.
     */
    public void callbackSendOrderInfo(){
        if (mCallback != null) {
            PublicMethodUtil.getInst().getiPublicMethod().saveOrderId(orderid);

            mCallback.onSendOrderInfo(new IProduct(){
                @Override
                public String getProductId() {
                    return WechatPay.this.mproductId;
                }
            }, PublicMethodUtil.PLATFORM_4399);
        }
    }

    @Override
    public void exitGame(Activity activity) {
        exitGameProcess(activity);
    }

    /**
     * Returns null when the system reports no processes, so callers must check before iterating.
     */
    private Iterator< ActivityManager.RunningAppProcessInfo > getRunningProcessIterator( Context context )
    {
        ActivityManager am = ( ActivityManager ) context.getSystemService( Context.ACTIVITY_SERVICE );
        List< ActivityManager.RunningAppProcessInfo > appList = am.getRunningAppProcesses();
        if ( appList == null || appList.isEmpty() ) {
            return null;
        }

        return appList.iterator();
    }

    /**
     * Collects the pids whose process name equals the package name, finishes the activity, kills
     * those pids and exits the VM. An exception also ends in System.exit(0), so this never returns
     * normally.
     */
    public void exitGameProcess( Context context )
    {
        try {
            ArrayList< Integer > pidList = new ArrayList< Integer >();
            Iterator< ActivityManager.RunningAppProcessInfo > processes = getRunningProcessIterator( context );
            if ( processes != null ) {

                String packageName = context.getPackageName();
                while ( processes.hasNext() ) {
                    ActivityManager.RunningAppProcessInfo info = processes.next();
                    if ( info.processName.equals( packageName ) ) {
                        pidList.add( info.pid );
                    }
                }
            }

            // Only an Activity context is finished, and only if it is not already finishing.
            if ( context instanceof Activity ) {
                Activity act = ( Activity ) context;
                if ( !act.isFinishing() ) {
                    act.finish();
                }
            }

            for ( int pid : pidList ) {
                // When this runs in the main process its own pid is in the list, so killProcess
                // can end it before System.exit is reached.
                if ( pid != 0 ) {
                    Process.killProcess( pid );
                }
            }

            System.exit( 0 );
        } catch ( Exception e ) {
            System.exit( 0 );
        }
    }

    @Override
    public void onDestroy(Activity act) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reloads the catalogue on every call, replacing earlier data, and sets the activity reference
     * and api that later pay calls depend on.
     */
    @Override
    public void onCreate(Activity activity) {

        this.m_activity = activity;
        System.out.println("Wechapay== oncreate");
        mActRef = new WeakReference<Activity>(activity);
        ProductInfoGenerator.setInfodataFromAsset(activity, 5);

        api = WXAPIFactory.createWXAPI(activity,ShareAppConfig.getAppId("com.ixvotec.tiles2"));



        System.out.println("taptap执行到了防沉迷");
        //防沉迷
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                b.init(m_activity, "https://antiaddiction.example", "YOUR_ANTI_ADDICTION_APP_ID",
                        new b.a() {
                            @Override
                            public void onAntiAddictionResult(int i, String msg) {
                                // Each recognized result code only prints a message; no state
                                // changes and unlisted codes are ignored.
                                if(i==500){
                                    System.out.println("进入游戏成功=======");

                                }if(i==1000){
                                    System.out.println("点击切换账号（退出登录=======");
                                }
                                if(i==1010){
                                    System.out.println("实名成功=======");
                                }
                                if(i==1015){
                                    System.out.println("实名失败=======");
                                }
                                if(i==1020){
                                    System.out.println("实名失败=======");
                                }
                                if(i==1020){
                                    System.out.println("付费无限制=======");
                                }
                                if(i==1025){
                                    System.out.println("付费限制=======");
                                }
                            }
                        });
            }
        });

        b.login(Build.DEVICE, 0);
        b.restrictCheck();
        System.out.println("taptap执行到了防沉迷=======111111");
    }

    /**
     * 此处正要调用支付。
     *
     * */
    @Override
    public void pay(String productId, int index, PayCallback cb) {
        System.out.println("productId===============1111111==============");
        System.out.println("微信充值productId======"+productId);

        // The id and callback are stored before branching, so the helpers report this request; a
        // second pay call before the first finishes overwrites both.
        mproductId = productId;
        mCallback = cb;
        // fragment_015 is refused up front with a toast and an immediate failure, and no request
        // is made. cb is called directly here, so it must be non-null.
        if (productId.equals("fragment_015")) {
            showToast("当前活动暂未开启，请静候佳音");
            mCallback.onPayFailed(null, PublicMethodUtil.PLATFORM_4399);
            return;
        }else{
            wxPay(productId);
        }
    }

    //显示Toast
    public void showToast(final String text) {
        // Returns silently once the activity has been collected; mActRef must already have been
        // set by onCreate.
        final Activity activity = mActRef.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Runs on the UI thread, so the shared toast is created and updated only there.
                // The first call binds it to that activity.
                if (mToast == null) {
                    mToast = Toast.makeText(activity, text,
                            Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(text);
                }
                mToast.show();
            }
        });
    }
    /**
     * The request parameters are appended directly after the trailing question mark.
     */
    private final String URL_PAY="https://wxpay.example/wxpay/prepay/pt2_tap?";
    private String jsondata="";
    /**
     * Written on the request thread from out_trade_no and read by callbackSendOrderInfo; it holds
     * the last order id received.
     */
    private String orderid="";
    private void requestOrderId(final String userId, final String productId, final String platform,
                              final String ext) {
        // The network request runs on a new thread so the I/O stays off the caller's thread.
        new Thread() {
            public void run() {
                try {
                    System.out.println("productId===============222222==============");
                    ProductInfo info;
                    String response="";
                    info = ProductInfoGenerator.getProductInfo(productId);
                    System.out.println("productId===============00000000==============");
                    if(info != null){
                        // The CSV price amount must parse as an integer and is multiplied by 100,
                        // so a price of 12 is sent as amount=1200. A non-integer price throws, and
                        // the catch below reports failure.
                        String params = "amount=" + Integer.parseInt(info.getPriceAmount()) * 100
                                + "&attach=" + info.getTitle()+ "&description=" + info.getDescription();
                        String requestUrl=URL_PAY+params;
                        Log.e("NetNet_","sUlr_"+requestUrl);
                        URL url = new URL(requestUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setUseCaches(false);
                        connection.setConnectTimeout(10000);
                        connection.setRequestProperty("Charsert", "UTF-8");
                        connection.connect();
                        int code = connection.getResponseCode();
                        // Any status other than 200 reports failure.
                        if(code == HttpURLConnection.HTTP_OK){
                            StringBuffer sb = new StringBuffer();
                            String readLine = new String();
                            BufferedReader responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"),8192);
                            // reading stops at the end of the body or at the first empty line
                            while(!TextUtils.isEmpty(readLine = responseReader.readLine())){
                                sb.append(readLine).append("");
                            }
                            responseReader.close();
                            response = sb.toString();
                            if(!TextUtils.isEmpty(response)){
                                System.out.println("当前进入了======="+response);
                                Log.e("wxresult","result"+response);
                                // The body must be a JSON object with a code entry; a parse error
                                // or missing key falls to the catch and reports failure.
                                JSONObject objContainer = new JSONObject(response);
                                String resultCode = objContainer.getString("code");
                                System.out.println("当前进入了=====11111==code"+resultCode);
                                // Only code 0 goes on. The reply supplies the order id, prepay_id,
                                // sign, noncestr and timestamp; the app id, partner id and package
                                // value are fixed strings.
                                if("0".equals(resultCode)){
                                    orderid =  objContainer.getString("out_trade_no");
                                    String appid="YOUR_WECHAT_APP_ID";
                                    String partnerid="YOUR_WECHAT_PARTNER_ID";
                                    String prepayid =  objContainer.getString("prepay_id");
                                    String packageValue ="Sign_WXPay";
                                    String sign=objContainer.getString("sign");
                                    String noncestr =  objContainer.getString("noncestr");
                                    String timestamp=objContainer.getString("timestamp");
                                    // Hands the request to the main thread; no success is reported
                                    // at this point.
                                    toWX(appid,partnerid,prepayid,noncestr,timestamp,packageValue,sign);
                                }else{
                                    callbackFaile();
                                    Log.e("taptap_WXPay","result null");
                                }
                            }else{
                                callbackFaile();
                                Log.e("taptap_WXPay","result null");
                            }
                        }else{
                            callbackFaile();
                            Log.e("taptap_WXPay","http error："+connection.getResponseCode());
                        }



                    }else{
                        System.out.println("productId===============aaaaaaaaaa==============");
                    }
                } catch (Exception e ) {
                    // Any exception, including network and JSON errors, ends here and reports
                    // failure.
                    callbackFaile();
                }
            }
        }.start();
    }

    private void toWX(String appId,String partnerId,String prepayId,
                      String nonceStr,String timeStamp,String packageValue,String sign){
        System.out.println("进入微信支付接口=========");
        // Posting to the main looper makes the WeChat API call on the main thread, whatever thread
        // requested it.
        new Handler (Looper.getMainLooper()).post(new Runnable () {
            @Override
            public void run() {
                Log.e("taptap_wxpay", appId+" "+partnerId+" "+prepayId+" "+nonceStr+" "+timeStamp+" "+packageValue+" "+sign+" ");
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.packageValue = packageValue;
                req.sign = sign;
                req.extData = "";
                // ret is only logged; a false return triggers no callback.
                boolean ret = api.sendReq(req);
                Log.e("taptap_wxpay", "api.sendReq  ret:"+ret);
            }
        });
    }

    /**
     * Reads the user data and requests a WeChat order for the product.
     * @param productId Pay item.
     */
    private void wxPay(String productId) {
        System.out.println("productId===============222222==============");
        // When no public-method interface is available, failure is reported at once and no request
        // is made.
        PublicMethodUtil.IPublicMethod publicMethod = PublicMethodUtil.getInst().getiPublicMethod();

        if (publicMethod != null) {
            String userData = publicMethod.getUserData();
            Log.e("NetNet_","userData_"+userData);
            String firstFlag = "";
            String userId = "";
            String platform = "";
            if(!TextUtils.isEmpty(userData)){
                // Layout is: 0 fallback id, 1 platform, 2 user id, 3 optional firstFlag. With fewer
                // than 3 fields everything stays empty. Example: "a,b,,d" gives userId "a",
                // platform "b", firstFlag "d".
                String[] dataSplit = userData.split(",");
                if(dataSplit.length>2){
                     userId = dataSplit[2];
                    if (TextUtils.isEmpty(userId)) {
                        userId = dataSplit[0];
                    }
                     platform = dataSplit[1];
                     firstFlag = dataSplit.length > 3 ? dataSplit[3] : "";
                }
            }

            // Runs even when the user data is empty or has fewer than three fields, passing empty
            // strings for the missing values.
            requestOrderId(userId, productId, platform, firstFlag);
        } else {
            callbackFaile();
        }
    }

}
