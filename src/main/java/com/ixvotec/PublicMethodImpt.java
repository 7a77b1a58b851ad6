/*
 * Android-side implementation of PublicMethodUtil.IPublicMethod. It gathers user and device data,
 * stores the pending order id, reports ad and diamond events, and forwards payment and account
 * calls into NativeUtil. The account checks, order info and payment-failure calls into NativeUtil
 * are wrapped in CNodeHandler tasks, while the diamond report in sendOrderInfo4399 is posted to
 * BackgroundThread. Its only state is the PayAgent stored through setChinaMobileAgent.
 */
package com.ixvotec;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.Login.LoginMgr;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.game.update.utils.Utils;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.Commons;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.util.report.tables.whitetile2_ad;
import com.ixvotec.util.report.tables.whitetile2_diamond;
import com.volley.MyVolley;

public class PublicMethodImpt implements PublicMethodUtil.IPublicMethod {
    /**
     * Null until setChinaMobileAgent stores an agent; getChinaMobileAgent returns whatever was
     * last set.
     */
    PayAgent agent = null;

    public PublicMethodImpt() {
    }

    /**
     * Builds four comma-joined fields, uid,platform,accountid,firstFlag, and turns a null or empty
     * uid or Facebook id into an empty field. The account id is the Facebook id, unless the
     * platform type equals LoginMgr.TYPE_LOGIN_PLATFORM_NONE or that id is empty, in which case
     * the uid is used. For example, uid "u1", platform type 2, no Facebook id and no first
     * purchase give "u1,2,u1,0".
     */
    public String getUserData() {
        String uid = NativeUtil.getNetUUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }

        int plattype = NativeUtil.getPlatformType();
        String platform = plattype + "";
        if (TextUtils.isEmpty(platform)) {
            platform = "";
        }

        String fb_id = NativeUtil.getFaceBookId();
        if (TextUtils.isEmpty(fb_id)) {
            fb_id = "";
        }

        String accountid = fb_id;
        if (plattype == LoginMgr.TYPE_LOGIN_PLATFORM_NONE || TextUtils.isEmpty(fb_id)) {
            accountid = uid;
        }

        String firstFlag = "0";
        if (NativeUtil.isFirstPurchase()) {
            firstFlag = "1";
        }

        return new StringBuilder(uid).append(",")
                .append(platform).append(",")
                .append(accountid).append(",")
                .append(firstFlag).toString();
    }

    @Override
    public String getUUID() {
        return NativeUtil.getNetUUid();
    }

    @Override
    public String getChannelId() {
        // The channel id is looked up from the application instance and returned as a decimal
        // string.
        int id = Utils.getChannelId(GameApp.getInstance());
        return String.valueOf(id);
    }

    @Override
    public void reportAdClick(int source, int type, int action, int count) {
        // Each argument is narrowed to a byte, so values outside -128..127 wrap, e.g. 200 becomes
        // -56.
        new whitetile2_ad().report((byte) source, (byte) type, (byte) action, (byte) count);
    }

    @Override
    public boolean isNoWifiState(Context context) {
        int state = NetUtil.getNetworkState(context);
        // Only network states 2G, 3G and 4G count as no Wi-Fi. Every other state, including unknown
        // ones, returns false.
        if (state == NetUtil.NETWORK_2G || state == NetUtil.NETWORK_3G || state == NetUtil.NETWORK_4G) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setPriceCallback(String productId) {
        NativeUtil.onGetPriceCallback(productId);
    }

    @Override
    public void saveOrderId(String orderid) {
        Log.d("sunsunsun", "saveOrderId..." + orderid);
        // Persists the id under PublicMethodUtil.ORDER_ID. PublicMethodUtil.cleanOrderId clears it
        // by saving an empty string here.
        SharePreferenceHelper.setString(PublicMethodUtil.ORDER_ID, orderid);
    }

    @Override
    public String getOrderId() {
        // Returns an empty string when no id has been saved.
        String orderId = SharePreferenceHelper.getString(PublicMethodUtil.ORDER_ID, "");
        Log.d("sunsunsun", "getOrderId..." + orderId);
        return orderId;
    }

    @Override
    public int getDiamondNum(boolean flushCache) {
        return NativeUtil.getDiamond(flushCache);
    }

    @Override
    public String getFbId() {
        return NativeUtil.getFaceBookId();
    }

    @Override
    public void checkDiffAccount() {
        // Wraps the native account check in a CNodeHandler task; checkTencentUrlLogin below
        // follows the same pattern.
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {

                NativeUtil.checkDiffAccount();
            }
        });
    }


    @Override
    public void checkTencentUrlLogin() {
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {

                NativeUtil.checkTencentUrlLogin();
            }
        });
    }

    @Override
    public boolean getPicksAdOverClickEnable() {
        // Falls back to false when the cloud config holds no value for this section and key.
        return CloudConfigGetter.getInstance().getBooleanValue(2,
                "section_ad_cn", "cloud_ad_pick_click_cn", false);
    }

    @Override
    public void imageLoaderMyVolley(String url, ImageLoader.ImageListener listener) {
        // Requests the image through the shared MyVolley ImageLoader, and the result is delivered
        // to the listener.
        MyVolley.getInstance().getImageLoader().get(url, listener);
    }

    /**
     * Does two independent things. It posts a diamond report for the product to BackgroundThread,
     * and it queues a CNodeHandler task that records platformId as the current platform and then
     * sends the order info to native code with an empty second argument.
     */
    @Override
    public void sendOrderInfo4399(final String productid, String transactionId, final int platformId) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                new whitetile2_diamond()
                        .report(0, productid, 15);
            }
        });

        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                // Set before sendOrderInfo so that PublicMethodUtil.getCurrentPlatform already
                // returns platformId for any code reached from that call.
                PublicMethodUtil.getInst().setCurrentPlatform(platformId);
                NativeUtil.sendOrderInfo(productid, "", platformId);
            }
        });
    }

    @Override
    public void payfail4399(final int platformid) {
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                // Reports the failed payment for this platform id to native code from inside a
                // CNodeHandler task.
                NativeUtil.payCallback(0, platformid);
            }
        });
    }

    @Override
    public PayAgent getChinaMobileAgent() {
        return agent;
    }

    @Override
    public void setChinaMobileAgent(PayAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onGameExit() {
        // Steps run in this order: mark the game as exited, resume the update service, record the
        // exit time in milliseconds, then schedule notifications.
        UpdateManager.setExitGame(true);
        UpdateManager.resumeUpdateService(GameApp.mContext);
        CocosSharedPreferenceHelper.setLastExitGameTime(System.currentTimeMillis());

        scheduleNotifications();
    }

    @Override
    public void setGLRunnable(Runnable run) {
        // Hands the runnable to Helper, which runs it on the GL thread.
        Helper.runOnGLThread(run);
    }

    private void scheduleNotifications() {
        // Scheduling is delegated to ReportService, and the extra names the command that service
        // should run.
        Intent intent = new Intent(GameApp.mContext, ReportService.class);
        intent.putExtra("command_start_report", "command_schedule_all_notifications");
        Commons.startService(GameApp.mContext, intent);
    }
}
