/*
 * Robolectric tests that pin what the reporting and share helpers return: device ids and channel
 * info from KInfocCommon, report rows from Tracker and whitetile2_ad as they reach the Android
 * log, values kept by ReporterConfigManager, and share URLs and report codes from ShareCommons and
 * FBInfocClient. Each test uses the AppActivity built in start as its Context.
 * ShareCommons.sShareContentType is static state that several tests change, and it decides both
 * URLs and codes, so start sets it back to the H5 type before every test.
 */
package com.ixvotec.util.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.report.tables.whitetile2_ad;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private Context context;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the app's startup has
        // already run when a test begins.
        context = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_H5;
    }

    @Test
    public void deviceInfoIdsAndChannel() throws Exception {
        // With Android ID "abc123" the expected UUID is the id left-padded with zeros to 32
        // characters (26 zeros), and the cloud form is padded to 16 characters (10 zeros).
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        assertEquals("00000000000000000000000000abc123", KInfocCommon.getUUID(context));
        assertEquals("0000000000abc123", KInfocCommon.getUUIDForCloud3(context));
        // The native side is expected to report the same id as the Java side.
        assertEquals(KInfocCommon.getUUID(context), NativeUtil.getUUID());
        // A 20-character id is expected back unchanged from the cloud form, so the padding never
        // truncates a longer id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef0123");
        assertEquals("0123456789abcdef0123", KInfocCommon.getUUIDForCloud3(context));
        // Without READ_PHONE_STATE the IMSI is expected to fall back to twenty zeros rather than
        // fail.
        shadowOf(context.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("00000000000000000000", KInfocCommon.getIMSI(context));

        DeviceInfo info = KInfocCommon.getDeviceInfo(context);
        // strImei is expected to carry the Android ID set above, not a telephony value.
        assertEquals("0123456789abcdef0123", info.strImei);
        assertEquals("30100001", info.strVersionCode);
        assertEquals("3.1.1.", info.strVersionName);
        assertEquals("10001", info.strChannel);
        // The channel is also expected on disk, as the raw text of this exact file in the app's
        // files directory.
        File channelFile = new File(context.getFilesDir(), "Chanel.dat");
        assertEquals("10001", new String(Files.readAllBytes(channelFile.toPath())));
    }

    @Test
    public void reportRowsAreBuiltAndHandedToTheLogSink() {
        // Three setters give three key=value fields joined by '&'; only their presence and count
        // are checked, not their order.
        String row = new Tracker().setUpdateTime(5).setNetworkState((byte) 3).setResolution("1920x1080").buildToReportStr();
        assertTrue(row.contains("uptime=5") && row.contains("network=3") && row.contains("resolution=1920x1080"));
        assertEquals(3, row.split("&").length);

        // The expected log line shows the third argument as action=3 and the fourth as count=4.
        new whitetile2_ad().report((byte) 1, (byte) 2, (short) 3, (byte) 4);
        // The log is read as soon as report returns, so the line must already be written by then;
        // only the newest entry under LogReporter.TAG is checked.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogReporter.TAG);
        String last = logs.get(logs.size() - 1).msg;
        assertTrue(last, last.startsWith("tablename:whitetile2_ad = ") && last.contains("count=4") && last.contains("action=3"));
    }

    @Test
    public void reporterConfigValuesPersist() {
        // Values set through the singleton are expected to read back, and the server report time,
        // which this test never sets, reads 0.
        ReporterConfigManager config = ReporterConfigManager.getInstanse();
        config.setDeviceChargeTimes(7);
        config.setGameIsAnti(true);
        config.setGpuGlRenderer("renderer");
        assertEquals(7, config.getDeviceChargeTimes());
        assertTrue(config.getGameIsAnti());
        assertEquals("renderer", config.getGpuGlRenderer());
        assertEquals(0L, config.getSrvReportTime());
    }

    @Test
    public void shareUrlsFollowTypeSceneAndContent() {
        assertEquals("http://p2.studio.example/shares", ShareCommons.SHARE_HOST_URL);
        // Scene and type together pick the URL: main page with WeChat gives the ranking page,
        // music hall with a Facebook invite gives the picture page, and result page with a
        // Facebook invite gives none.
        assertEquals(ShareCommons.RANKING_H5_URL, ShareCommons.getUrl(ShareCommons.SCENE_MAIN_PAGE, ShareCommons.TYPE_WECHAT));
        assertEquals(ShareCommons.RESULT_SHARE_PICTURE_H5_URL, ShareCommons.getUrl(ShareCommons.SCENE_MUSIC_HALL, ShareCommons.TYPE_FB_INVITE));
        assertNull(ShareCommons.getUrl(ShareCommons.SCENE_RESULT_PAGE, ShareCommons.TYPE_FB_INVITE));

        // The share UUID stays the same across calls until generateNewShareUUID replaces it.
        String uuid = ShareCommons.getCurrentShareUUID();
        assertEquals(uuid, ShareCommons.getCurrentShareUUID());
        // Under the H5 content type, scene 1 with a system share appends the current UUID as a
        // query parameter.
        assertEquals(ShareCommons.RESULT_SHARE_H5_URL + "?uuid=" + uuid, ShareCommons.getUrl(1, ShareCommons.TYPE_SYSTEM_SHARE));
        ShareCommons.generateNewShareUUID();
        assertNotEquals(uuid, ShareCommons.getCurrentShareUUID());
        // A URL saved under key_share_h5_url is expected to be used for a Facebook timeline share.
        SharePreferenceHelper.setString("key_share_h5_url", "http://p2.studio.example/saved");
        assertEquals("http://p2.studio.example/saved", ShareCommons.getUrl(1, ShareCommons.TYPE_FB_TIMELINE));
        // Picture content gives the picture page, and H5-plus-picture content gives no URL.
        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
        assertEquals(ShareCommons.RESULT_SHARE_PICTURE_H5_URL, ShareCommons.getUrl(1, ShareCommons.TYPE_SYSTEM_SHARE));
        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_H5_PICTURE;
        assertNull(ShareCommons.getUrl(1, ShareCommons.TYPE_SYSTEM_SHARE));
    }

    @Test
    public void shareReportCodes() {
        // getFunction1 depends on the static content type: 6300 under the H5 type set in start,
        // and 6356 under red package.
        assertEquals(6300, FBInfocClient.getFunction1());
        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_RED_PACKAGE;
        assertEquals(6356, FBInfocClient.getFunction1());
        assertEquals(7006, FBInfocClient.getArea1BySceneAndType(ShareCommons.SCENE_MAIN_PAGE, ShareCommons.TYPE_WECHAT));
        // A scene and type pair with no code is expected to give 0, as are the pairs checked at
        // 114 and 116.
        assertEquals(0, FBInfocClient.getArea1BySceneAndType(ShareCommons.SCENE_MAIN_PAGE, ShareCommons.TYPE_TWITTER_SHARE));
        assertEquals(7003, FBInfocClient.getArea1BySceneAndType(ShareCommons.SCENE_RESULT_PAGE, ShareCommons.TYPE_TWITTER_SHARE));
        assertEquals(0, FBInfocClient.getArea1BySceneAndType(ShareCommons.SCENE_INVITE_FRIENDS_FOR_ENERGY, ShareCommons.TYPE_QQ));
        assertEquals(925, FBInfocClient.getTabByScene(ShareCommons.SCENE_COPY_CHALLENGE));
        assertEquals(0, FBInfocClient.getTabByScene(ShareCommons.SCENE_INVITE_FRIENDS_FOR_ENERGY));
        // The music hall adds a scene suffix, while the copy-challenge scene adds an empty string.
        assertEquals("_hall", FBInfocClient.getSceneTypeStr(ShareCommons.SCENE_MUSIC_HALL));
        assertEquals("", FBInfocClient.getSceneTypeStr(ShareCommons.SCENE_COPY_CHALLENGE));
    }
}
