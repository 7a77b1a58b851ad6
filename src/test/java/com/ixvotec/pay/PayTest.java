/*
 * Exercises the pay flow that AppActivity's start sets up: the confirm dialog, WechatPay creating
 * an order on the order server and handing a PayReq to the WeChat API, refusals and failures, and
 * the product table behind ProductInfoGenerator and PayAgentHolder. Every PayCallback event is
 * appended to results as a short string, so each test compares the exact sequence. Orders are read
 * back as rows of wxpay/orders.csv in the directory StubServer.start() returns. WXAPIFactory.TAKEN
 * collects the requests passed to WeChat and is cleared before the activity starts.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.TestSupport;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.PayConfirmDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ShadowNativeUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Pay from the start: AppActivity's start sets up the pay holder (product table, WeChat API,
 * anti-addiction). The IPublicMethod (PublicMethodImpt) is registered by the start.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A copy-on-write list, because the test thread reads results while callbacks can be added
     * from other threads during await.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Each event records its kind and platform id. Orders record the product id; failures and
     * cancels print the product itself, which is null in every case tested. The message variant
     * quotes its text, so an empty message shows as ''.
     */
    private final PayCallback callback = new PayCallback() {
        public void onSendOrderInfo(IProduct product, int platformId) {
            results.add("order " + product.getProductId() + "," + platformId);
        }

        public void onPayFailed(IProduct product, int platformId) {
            results.add("failed " + product + "," + platformId);
        }

        public void onPayFailed(IProduct product, int platformId, String msg) {
            results.add("failed " + product + "," + platformId + ",'" + msg + "'");
        }

        public void onPayCancel(IProduct product, int platformId) {
            results.add("cancel " + product + "," + platformId);
        }
    };
    private Path orders;
    private String startOutput;

    @Before
    public void start() throws Exception {
        // The order file inside the data directory the server serves from.
        orders = StubServer.start().resolve("wxpay/orders.csv");
        WXAPIFactory.TAKEN.clear();
        // System.out is swapped for a buffer only while the activity starts and is restored in
        // finally even if setup throws; the product table test checks the captured text.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
        } finally {
            System.setOut(out);
        }
        startOutput = buffer.toString("UTF-8");
    }

    /**
     * Up to 200 rounds of idle and a 50 ms sleep (about 10 s), then one last idle so work queued
     * by the final change also runs. It never fails on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TestSupport.idle();
            Thread.sleep(50);
        }
        TestSupport.idle();
    }

    /**
     * Splits the last row of the order file on commas; the file must be non-empty and no field may
     * contain a comma.
     */
    private String[] lastOrder() throws Exception {
        List<String> rows = Files.readAllLines(orders, StandardCharsets.UTF_8);
        return rows.get(rows.size() - 1).split(",");
    }

    @Test
    public void confirmDialogOrdersFromServerAndHandsItToWechatUnpaid() throws Exception {
        PayConfirmDialog.startPayConfirmDialog("diamond_004", "12 diamonds", "CNY 6.00", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("12 diamonds", ((android.widget.TextView) dialog.findViewById(R.id.payconfirm_tv_title)).getText().toString());
        assertEquals("CNY 6.00", ((android.widget.TextView) dialog.findViewById(R.id.payconfirm_tv_count)).getText().toString());
        // The pay button closes the dialog and starts ordering, which finishes off the test
        // thread.
        dialog.findViewById(R.id.payconfirm_btn_payother).performClick();
        assertFalse(dialog.isShowing());

        await(() -> !WXAPIFactory.TAKEN.isEmpty());
        assertEquals(1, WXAPIFactory.TAKEN.size());
        PayReq req = WXAPIFactory.TAKEN.get(0);
        // out_trade_no, prepay_id, amount in cents, attach, description, state
        String[] order = lastOrder();
        // CNY 6.00 in the dialog is stored as 600 cents.
        assertEquals("600", order[2]);
        assertEquals("Diamonds_12", order[3]);
        assertEquals("12_diamonds", order[4]);
        assertEquals("NOTPAY", order[5]);
        // The request's prepayId must match the order the server stored, tying the WeChat request
        // to that row.
        assertEquals(order[1], req.prepayId);
        assertEquals("Sign_WXPay", req.packageValue);
        assertEquals(32, req.sign.length());
        assertTrue(ShadowLog.getLogsForTag("NetNet_").stream().anyMatch(l -> l.msg.equals("userData_10086,0,10086,1")));
        // The extra 200 ms wait shows that no late callback reports success or failure while the
        // order is still NOTPAY.
        Thread.sleep(200);
        TestSupport.idle();
        assertTrue("no payment completes: " + results, results.isEmpty());

        // what WeChat's pay result would lead to: the order id saved and the product reported
        WechatPay.getInstance().callbackSendOrderInfo();
        // The saved order id is the out_trade_no in column 0, and the product is reported with
        // platform 19.
        assertEquals(order[0], PublicMethodUtil.getInst().getOrderId());
        assertEquals(List.of("order diamond_004,19"), results);
    }

    @Test
    public void closeAndBackCancelThePay() {
        PayConfirmDialog.startPayConfirmDialog("diamond_005", "34 diamonds", "CNY 15.00", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.payconfirm_img_close).performClick();
        assertFalse(dialog.isShowing());
        // Close reports a cancel with a null product and platform 0.
        assertEquals(List.of("cancel null,0"), results);

        results.clear();
        PayConfirmDialog.startPayConfirmDialog("diamond_005", "34 diamonds", "CNY 15.00", callback);
        dialog = ShadowDialog.getLatestDialog();
        // Back needs both down and up events; the cancel arrives after idle, and nothing reaches
        // WeChat.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        assertTrue(results.contains("cancel null,0"));
        assertTrue(WXAPIFactory.TAKEN.isEmpty());
    }

    @Test
    public void refusalsAndFailuresSendNoRequestToWechat() throws Exception {
        // Row count before any pay, so the end can prove failed pays added no order.
        long ordersBefore = Files.readAllLines(orders).size();
        WechatPay pay = WechatPay.getInstance();

        // fragment_015 is refused before any order: a toast and a failure on platform 19 through
        // the variant without a message.
        pay.pay("fragment_015", 1, callback);
        TestSupport.idle();
        assertEquals("当前活动暂未开启，请静候佳音", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("failed null,19"), results);

        results.clear();
        // An unknown product produces no callback at all.
        pay.pay("no_such_product", 1, callback);
        Thread.sleep(300);
        TestSupport.idle();
        assertTrue(results.isEmpty());

        PublicMethodUtil.IPublicMethod publicMethod = PublicMethodUtil.getInst().getiPublicMethod();
        // With no IPublicMethod registered, pay fails at once on platform 23 with an empty
        // message. The old one is restored in finally so later tests still have it.
        PublicMethodUtil.getInst().setiPublicMethod(null);
        try {
            pay.pay("diamond_004", 1, callback);
        } finally {
            PublicMethodUtil.getInst().setiPublicMethod(publicMethod);
        }
        assertEquals(List.of("failed null,23,''"), results);

        // the order server can't store the order: HTTP 500
        results.clear();
        Path saved = orders.resolveSibling("orders.saved");
        // A directory now sits at the order file's path, so the server cannot store the order. The
        // file is put back in finally.
        Files.move(orders, saved);
        Files.createDirectory(orders);
        try {
            pay.pay("diamond_006", 1, callback);
            await(() -> !results.isEmpty());
        } finally {
            Files.delete(orders);
            Files.move(saved, orders);
        }
        assertEquals(List.of("failed null,23,''"), results);
        // The restored file has as many rows as before, so the failed order left nothing behind.
        assertEquals(ordersBefore, Files.readAllLines(orders).size());
        assertTrue(WXAPIFactory.TAKEN.isEmpty());
    }

    @Test
    public void productTableFromTheStartGivesLookupsGidsAndSortedPrices() throws Exception {
        assertTrue(startOutput.contains("进入游戏成功"));

        ProductInfo diamonds = ProductInfoGenerator.getProductInfo("diamond_004");
        // The amount has no decimals, while the price info keeps the currency and two places.
        assertEquals("6", diamonds.getPriceAmount());
        assertEquals("CNY 6.00", diamonds.getPriceInfo());
        assertEquals("uc_diamond_007", ProductInfoGenerator.getRawProductId("diamond_007"));
        // activity_005 has its own map: found by the lookups, not exported with the prices
        assertEquals("Activity_package", ProductInfoGenerator.getProductInfo("activity_005").getTitle());
        assertEquals("uc_activity_005", ProductInfoGenerator.getRawProductId("activity_005"));
        assertNull(ProductInfoGenerator.getProductInfo("diamond_999"));
        assertNull(ProductInfoGenerator.getRawProductId("diamond_999"));

        assertEquals("009", ProductInfoGenerator.getGidForUnicom("diamond_005"));
        assertEquals("011", ProductInfoGenerator.getGidForUnicom("activity_005"));
        // Products without a gid differ by operator: the Unicom lookup gives null, the China
        // Mobile lookup an empty string.
        assertNull(ProductInfoGenerator.getGidForUnicom("diamond_007"));
        assertEquals("007", ProductInfoGenerator.getGidForChinaMobile("diamond_006"));
        assertEquals("008", ProductInfoGenerator.getGidForChinaMobile("activity_005"));
        assertEquals("", ProductInfoGenerator.getGidForChinaMobile("diamond_007"));

        PayAgentHolder.createInstance().generateProductInfo();
        // generateProductInfo hands the price list to the game core as a JSON array, recorded
        // after the call name and a space.
        JSONArray prices = new JSONArray(ShadowNativeUtil.last("onGetPriceCallback").substring("onGetPriceCallback ".length()));
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < prices.length(); i++) {
            ids.append(prices.getJSONObject(i).getString("productId")).append(' ');
        }
        // ascending ids, christmastree_package last
        assertEquals("diamond_004 diamond_005 diamond_006 diamond_007 fragment_015 christmastree_package ", ids.toString());
        JSONObject first = prices.getJSONObject(0);
        assertEquals("CNY 6.00", first.getString("priceInfo"));
        assertEquals("6", first.getString("priceAmount"));
    }
}
