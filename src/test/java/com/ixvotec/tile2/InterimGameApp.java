package com.ixvotec.tile2;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

/**
 * INTERIM, for the tests only: the start registers PublicMethodImpt with PublicMethodUtil once
 * PublicMethodImpt compiles (it also needs the update and notification issues). Until then this
 * application (set for all tests in src/test/resources/com/ixvotec/robolectric.properties)
 * registers a small IPublicMethod in its place, doing what PublicMethodImpt does for user data,
 * the order id and the price callback; everything else is trivial. Remove both files when
 * AppActivity registers PublicMethodImpt.
 */
public class InterimGameApp extends GameApp {

    @Override
    public void onCreate() {
        super.onCreate();
        PublicMethodUtil.getInst().setiPublicMethod(new InterimPublicMethod());
    }

    static class InterimPublicMethod implements PublicMethodUtil.IPublicMethod {
        @Override
        public String getUserData() {
            String uid = NativeUtil.getNetUUid();
            int plattype = NativeUtil.getPlatformType();
            String fbId = NativeUtil.getFaceBookId();
            String accountid = plattype == 0 || fbId.isEmpty() ? uid : fbId;
            return uid + "," + plattype + "," + accountid + "," + (NativeUtil.isFirstPurchase() ? "1" : "0");
        }

        @Override
        public void setPriceCallback(String productId) {
            NativeUtil.onGetPriceCallback(productId);
        }

        @Override
        public void saveOrderId(String orderid) {
            SharePreferenceHelper.setString(PublicMethodUtil.ORDER_ID, orderid);
        }

        @Override
        public String getOrderId() {
            return SharePreferenceHelper.getString(PublicMethodUtil.ORDER_ID, "");
        }

        @Override
        public int getDiamondNum(boolean flushCache) {
            return 0;
        }

        @Override
        public String getFbId() {
            return "";
        }

        @Override
        public void checkDiffAccount() {
        }

        @Override
        public void checkTencentUrlLogin() {
        }

        @Override
        public boolean getPicksAdOverClickEnable() {
            return false;
        }

        @Override
        public void imageLoaderMyVolley(String url, ImageLoader.ImageListener listener) {
        }

        @Override
        public void sendOrderInfo4399(String productid, String transactionId, int platformId) {
        }

        @Override
        public void payfail4399(int platformid) {
        }

        @Override
        public String getUUID() {
            return "";
        }

        @Override
        public String getChannelId() {
            return "";
        }

        @Override
        public void reportAdClick(int source, int type, int action, int count) {
        }

        @Override
        public boolean isNoWifiState(Context context) {
            return false;
        }

        @Override
        public PayAgent getChinaMobileAgent() {
            return null;
        }

        @Override
        public void setChinaMobileAgent(PayAgent agent) {
        }

        @Override
        public void onGameExit() {
        }

        @Override
        public void setGLRunnable(Runnable run) {
        }
    }
}
