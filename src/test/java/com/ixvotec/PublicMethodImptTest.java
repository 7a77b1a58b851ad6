/*
 * Each test starts StubServer, empties ShadowNativeUtil's recorded calls and sets up an
 * AppActivity, then takes PublicMethodUtil's singleton and the implementation it holds. The checks
 * go through either one and read back returned values, KInfoc log rows, recorded game calls, saved
 * preferences, broadcasts and started services.
 */
package com.ixvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.ShadowNativeUtil;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** The start's IPublicMethod, PublicMethodImpt, as the other parts reach it through PublicMethodUtil. */
@RunWith(RobolectricTestRunner.class)
public class PublicMethodImptTest {
    private AppActivity activity;
    private PublicMethodUtil util;
    private PublicMethodUtil.IPublicMethod impt;

    @Before
    public void start() throws Exception {
        StubServer.start();
        ShadowNativeUtil.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        util = PublicMethodUtil.getInst();
        impt = util.getiPublicMethod();
    }

    private static String lastRow() {
        // LogReporter writes every row under the KInfoc tag, so the newest entry there is the
        // newest row; when there is none this returns an empty string.
        List<ShadowLog.LogItem> rows = ShadowLog.getLogsForTag("KInfoc");
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1).msg;
    }

    @Test
    public void userDataKeepsItsFourFieldsAndOrderIdIsKept() {
        assertTrue(impt instanceof PublicMethodImpt);
        // Four fields joined by commas; the shadow's defaults give 10086,0,10086,1.
        assertEquals("10086,0,10086,1", util.getUserData());
        ShadowNativeUtil.platform = 2;
        ShadowNativeUtil.faceBookId = "f9";
        ShadowNativeUtil.firstPurchase = false;
        // With platform 2 the third field becomes faceBookId, and firstPurchase false turns the
        // last field to 0.
        assertEquals("10086,2,f9,0", util.getUserData());
        ShadowNativeUtil.platform = 0; // no platform: the uid stands for the account
        assertEquals("10086,0,10086,0", util.getUserData());
        ShadowNativeUtil.faceBookId = null;
        ShadowNativeUtil.netUUid = null;
        // Null ids come out as empty fields, not as "null".
        assertEquals(",0,,0", util.getUserData());

        // With no order id saved it reads as an empty string; one saved through the implementation
        // is read back until it is cleaned.
        assertEquals("", util.getOrderId());
        impt.saveOrderId("pt2-0001");
        assertEquals("pt2-0001", util.getOrderId());
        util.cleanOrderId();
        assertEquals("", util.getOrderId());
    }

    @Test
    public void adClickRowWrapsToBytesAndNoWifiIsMobile2G3G4G() throws Exception {
        // 200 doesn't fit a byte: cast, it becomes 200 - 256 = -56, the type the row shows.
        impt.reportAdClick(3, 200, 1, 2);
        String row = lastRow();
        assertTrue(row, row.startsWith("tablename:whitetile2_ad = ") && row.contains("source=3") && row.contains("type=-56") && row.contains("action=1") && row.contains("count=2"));

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // EDGE, UMTS and LTE, a 2G, a 3G and a 4G type, all count as no wifi.
        for (int type : new int[] {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_LTE}) {
            network(cm, ConnectivityManager.TYPE_MOBILE, type);
            assertTrue(impt.isNoWifiState(activity));
        }
        network(cm, ConnectivityManager.TYPE_WIFI, 0);
        // Wifi is not a no-wifi state.
        assertFalse(impt.isNoWifiState(activity));
        network(cm, ConnectivityManager.TYPE_ETHERNET, 0);
        assertFalse(impt.isNoWifiState(activity)); // unknown
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(impt.isNoWifiState(activity)); // none
    }

    private static void network(ConnectivityManager cm, int type, int subType) {
        // Makes the active network a connected one of the given type and subtype.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subType, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void order4399AndPayFailReachTheGameOnlyWhenResumed() throws Exception {
        // The newest activity exists but isn't resumed, so the order and the pay failure are held
        // back.
        Robolectric.buildActivity(AppActivity.class).create(); // the newest activity, not resumed
        impt.sendOrderInfo4399("diamond_004", "tx1", 19);
        impt.payfail4399(21);
        TestSupport.idle();
        // No sendOrderInfo has reached the game while no activity is resumed.
        assertNull(ShadowNativeUtil.last("sendOrderInfo"));
        for (int i = 0; i < 100 && !lastRow().contains("whitetile2_diamond"); i++) {
            Thread.sleep(20); // reported on the background thread
        }
        String row = lastRow();
        // A whitetile2_diamond row for the product is still logged meanwhile, with action 15 and
        // diamond 0.
        assertTrue(row, row.contains("product_id=diamond_004") && row.contains("action=15") && row.contains("diamond=0"));

        // Once the newest activity is resumed, both held calls reach the game in order.
        Robolectric.buildActivity(AppActivity.class).setup();
        TestSupport.idle();
        // The order arrives with its product and platform but with an empty middle field where
        // "tx1" was passed, and the failure arrives as payCallback 0,21.
        assertEquals(List.of("sendOrderInfo diamond_004,,19", "payCallback 0,21"),
                ShadowNativeUtil.CALLS.subList(ShadowNativeUtil.CALLS.size() - 2, ShadowNativeUtil.CALLS.size()));
        // The 19 passed with the order is now the current platform.
        assertEquals(19, util.getCurrentPlatform());
    }

    @Test
    public void picksClickSwitchAndImageLoaderFromTheServer() throws Exception {
        // With no cloud config file the switch reads false.
        assertFalse(impt.getPicksAdOverClickEnable());
        // Writing cloud_config.json to the files directory with the key set to true turns the
        // switch on at the next read, with nothing restarted.
        Files.write(new File(activity.getFilesDir(), "cloud_config.json").toPath(),
                "{\"section_ad_cn\":{\"cloud_ad_pick_click_cn\":true}}".getBytes());
        assertTrue(impt.getPicksAdOverClickEnable());

        Bitmap[] got = new Bitmap[1];
        // The listener keeps the bitmap once one is delivered; error responses are ignored.
        impt.imageLoaderMyVolley("http://content.studio.example/images/gift_icon.png", new ImageLoader.ImageListener() {
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                got[0] = response.getBitmap();
            }

            public void onErrorResponse(VolleyError error) {
            }
        });
        // Up to 100 rounds, each moving the main looper's clock on by 100 ms and sleeping 50 ms of
        // real time, about five seconds at most, so the network answer and the batched delivery
        // both get to run.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the loader batches its answers
            Thread.sleep(50);
        }
        // The loaded image is 48 pixels high.
        assertEquals(48, got[0].getHeight());
    }

    @Test
    public void gameExitResumesUpdateStoresExitTimeAndSchedulesNotifications() {
        // Taken before the exit so the stored time can be bounded on both sides.
        long before = System.currentTimeMillis();
        try {
            util.onGameExit();
        } finally {
            UpdateManager.setExitGame(false); // the flag is static: later update checks would stop
        }
        long exit = CocosSharedPreferenceHelper.getLastExitGameTime();
        // The stored exit time falls between the moments taken before and after the exit.
        assertTrue(exit >= before && exit <= System.currentTimeMillis());
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast sent is control_service with receive_action 10001.
        Intent resume = broadcasts.get(broadcasts.size() - 1);
        assertEquals("control_service", resume.getAction());
        assertEquals(10001, resume.getIntExtra("receive_action", 0));
        // ReportService is started with the command to schedule all notifications.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ReportService.class.getName(), service.getComponent().getClassName());
        assertEquals("command_schedule_all_notifications", service.getStringExtra("command_start_report"));
    }
}
