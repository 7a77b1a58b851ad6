/*
 * Drives NewNotificationManager and the tap handler NotificationManager under Robolectric:
 * posting, a large icon fetched over HTTP, show and clear alarms fired through ReportService,
 * extra data built from the cloud config, the swipe record, and running a tapped notification's
 * action. Calls into the game core are captured as strings in ShadowNativeUtil.CALLS, which
 * start() resets. The scene is set to OTHER before the activity starts, so a tap's action is held
 * back until a test switches to MAIN_PAGE. posted and alarms are the Robolectric shadows of the
 * notification and alarm services, read to see what the manager posted or set.
 */
package com.ixvotec.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.ixvotec.TestSupport;
import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.ShadowNativeUtil;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.webview.ui.WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

/** Notifications from the start: shown, scheduled, cleared, swiped away and tapped. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Image base URL: gift_icon.png decodes, missing.png yields no icon.
     */
    private static final String ICON = "http://content.studio.example/images/";
    private AppActivity activity;
    private NewNotificationManager manager;
    private ShadowNotificationManager posted;
    private ShadowAlarmManager alarms;

    @Before
    public void start() throws Exception {
        StubServer.start();
        ShadowNativeUtil.reset();
        GameSceneHolder.getInstance().setGameScene(GameSceneHolder.GameScene.OTHER);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        manager = NewNotificationManager.getInstance();
        posted = shadowOf((android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Polls up to 100 rounds. Each round advances the main looper's clock by 100 ms, runs
     * TestSupport.idle and sleeps 50 ms, so delayed main-thread posts and work on other threads
     * both progress. It stops early once done holds and never fails by itself.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // ImageLoader batches its answers
            TestSupport.idle();
            Thread.sleep(50);
        }
    }

    /**
     * Reads back the Intent a PendingIntent was built from through its shadow, so extras can be
     * checked without sending it.
     */
    private static Intent saved(android.app.PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    /**
     * Creates ReportService and delivers intent as start command id 1, the way a fired alarm would
     * reach it.
     */
    private static void runReportService(Intent intent) {
        Robolectric.buildService(ReportService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void showPostsAtOnceTellsTheGameAndAsksForTheNextSchedule() {
        // The input carries notification_cloud_text_id 7. The reported payload keeps the input
        // keys and appends notify_cloud_id 7, notify_text_id 0 (absent from the input) and
        // notify_img_style 1. A scheduleNotification call for the same id follows.
        manager.showNotification(2001, "Event", "Starts now", "{\"notification_cloud_text_id\":7,\"notification_action\":9}");
        Notification n = posted.getNotification(2001);
        assertEquals("Event", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Starts now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(List.of("onNotificationShow 2001,{\"notification_cloud_text_id\":7,\"notification_action\":9,"
                + "\"notify_cloud_id\":7,\"notify_text_id\":0,\"notify_img_style\":1}", "scheduleNotification 2001"),
                ShadowNativeUtil.CALLS);

        // a negative id, or neither title nor text: nothing
        manager.showNotification(-1, "t", "c", "{}");
        manager.showNotification(2002, "", "", "{}");
        // Still 1: only 2001 was posted.
        assertEquals(1, posted.size());

        // the system forbids notifications: posted, but the game is not told it was shown
        ShadowNativeUtil.reset();
        // Setting OP_POST_NOTIFICATION to MODE_IGNORED in AppOps is what makes
        // areNotificationsEnabled return false here.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_POST_NOTIFICATION, activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(NewNotificationManager.areNotificationsEnabled(activity));
        // A title with empty text is enough to post, and extras that are not JSON do not stop it.
        manager.showNotification(2002, "t", "", "not json");
        assertNotNull(posted.getNotification(2002));
        assertEquals(List.of("scheduleNotification 2002"), ShadowNativeUtil.CALLS);
    }

    @Test
    public void iconFromTheServerIsTheLargeIconAndAFailedIconPostsWithoutIt() throws Exception {
        // Both icons are fetched before posting, so nothing is posted right after these calls. The
        // failed fetch still posts 2001, just without a large icon.
        manager.showNotification(2000, "New song", "Play it", "{\"notification_icon\":\"" + ICON + "gift_icon.png\"}");
        manager.showNotification(2001, "Event", "Go", "{\"notification_icon\":\"" + ICON + "missing.png\"}");
        assertEquals(0, posted.size());
        await(() -> posted.size() == 2);
        assertEquals(48, posted.getNotification(2000).getLargeIcon().getBitmap().getWidth());
        assertNull(posted.getNotification(2001).getLargeIcon());
    }

    @Test
    public void scheduleSetsTheAlarmThatShowsThroughReportServiceAndClearHasItsOwn() throws Exception {
        // Times are written as date/time joined by a slash and read in the system default zone,
        // which at() mirrors when it computes the expected triggers.
        manager.scheduleNotification(2000, "Old", "Text", "{}", "2030-01-02/03:04:05", 0);
        manager.scheduleNotification(2000, "New song", "Play it", "{\"a\":1}", "2030-01-03/20:00:00", 0);
        manager.scheduleClearNotification(2000, "2030-01-04/08:00:00");
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size()); // the show alarm was replaced, the clear alarm is apart
        // The show alarm comes first and the clear alarm second; both triggers are compared in
        // epoch milliseconds.
        assertEquals(at(2030, 1, 3, 20), set.get(0).getTriggerAtMs());
        assertEquals(at(2030, 1, 4, 8), set.get(1).getTriggerAtMs());

        // Firing the show alarm makes ReportService ask the game core to show id 2000 with the
        // title, text and extras of the latest schedule, not the replaced one.
        runReportService(saved(set.get(0).operation));
        assertEquals("showNotificationNative 2000,New song,Play it,{\"a\":1}", ShadowNativeUtil.last("showNotificationNative"));

        // Posted directly so the clear alarm has something to remove; once ReportService handles
        // that alarm's intent, id 2000 is gone.
        manager.showNotification(2000, "New song", "Play it", "{}");
        runReportService(saved(set.get(1).operation));
        assertNull(posted.getNotification(2000));

        // Cancelling the schedule removes only the show alarm; the clear alarm for the same id
        // stays.
        manager.cancelNotificationSchedule(2000);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at(2030, 1, 4, 8), alarms.getScheduledAlarms().get(0).getTriggerAtMs());

        // a bad time, or a missing text: no alarm
        manager.scheduleNotification(2001, "t", "c", "{}", "2030-01-03 20:00", 0);
        manager.scheduleNotification(2001, "t", "", "{}", "2030-01-03/20:00:00", 0);
        // tomorrow is not in the date/time format either, so the count stays at the one clear
        // alarm for 2000.
        manager.scheduleClearNotification(2001, "tomorrow");
        assertEquals(1, alarms.getScheduledAlarms().size());

        // the game core reschedules through ReportService, for positive ids only
        ShadowNativeUtil.reset();
        // new Intent(reschedule) copies the intent before its id is set, so the id 0 run and the
        // id 2002 run use separate intents.
        Intent reschedule = new Intent(activity, ReportService.class).putExtra("command_start_report", "command_schedule_notification");
        runReportService(new Intent(reschedule).putExtra(NewNotificationManager.EXTRA_NOTIFICATION_ID, 0));
        runReportService(reschedule.putExtra(NewNotificationManager.EXTRA_NOTIFICATION_ID, 2002));
        await(() -> !ShadowNativeUtil.CALLS.isEmpty());
        // After the first call arrives, an extra 100 ms and the exact list check confirm the id 0
        // run added nothing.
        Thread.sleep(100);
        assertEquals(List.of("scheduleNotification 2002"), ShadowNativeUtil.CALLS);
    }

    /**
     * Writes cloud_config.json with section_notification_text. The new-song text (read for id
     * 2000) is the given JSON string embedded with escapes, and the timed-activity text (read for
     * id 2001) is fixed to id 5.
     */
    private void cloud(String newSongText) throws Exception {
        Files.write(new File(activity.getFilesDir(), "cloud_config.json").toPath(), ("{\"section_notification_text\":{"
                + "\"cloud_tnewsongarrive_text\":\"" + newSongText + "\",\"cloud_timedactivity_text\":\"{\\\"id\\\":5}\"}}").getBytes());
    }

    /**
     * Epoch milliseconds at the start of the given hour in the system default zone.
     */
    private static long at(int y, int mo, int d, int h) {
        return LocalDateTime.of(y, mo, d, h, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void extraDataBigPictureRulesAndTheSwipedAwayRecord() throws Exception {
        cloud("{\\\"id\\\":12}");
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Expected style: 2 for operators 23410 and 25501 with id d, and 1 when the id is a or the
        // operator is 46001.
        String[][] cases = {{"23410", "d", "2"}, {"25501", "d", "2"}, {"25501", "a", "1"}, {"46001", "d", "1"}}; // MCC, android id (d: A/B type 0)
        for (String[] c : cases) {
            shadowOf(tm).setNetworkOperator(c[0]);
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, c[1]);
            assertEquals("{\"notify_cloud_id\":12,\"notify_img_style\":" + c[2] + "}", manager.getNotificationExtraData(2000).toString());
        }
        shadowOf(tm).setNetworkOperator("23410");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d");
        // With enable_notification_big_picture false in the cloud text, the operator and id that
        // gave style 2 above now give 1.
        cloud("{\\\"id\\\":12,\\\"enable_notification_big_picture\\\":false}");
        assertEquals("{\"notify_cloud_id\":12,\"notify_img_style\":1}", manager.getNotificationExtraData(2000).toString());
        assertEquals("{\"notify_cloud_id\":5}", manager.getNotificationExtraData(2001).toString());
        // No cloud text for 2002, so there is no extra data at all.
        assertNull(manager.getNotificationExtraData(2002));
        // The extras ask for a big picture, yet 2001's tap intent carries style 1.
        manager.showNotification(2001, "t", "c", "{\"notification_cloud_text_id\":3,\"notification_text_id\":4,\"enable_notification_big_picture\":true}");
        assertEquals(1, saved(posted.getNotification(2001).contentIntent).getIntExtra("notify_img_style", 0)); // new-song only
        // the delete intent carries the converted data: no id, MCC or A/B rule there
        assertEquals("{\"notify_cloud_id\":3,\"notify_text_id\":4,\"notify_img_style\":2}",
                saved(posted.getNotification(2001).deleteIntent).getStringExtra(":extra_data"));
        // Input that is not JSON converts to an empty object.
        assertEquals("{}", manager.convertNotificationExtraData("x"));

        assertNull(CocosSharedPreferenceHelper.getNotificationRemoveRecord(2001));
        // Sending the delete intent, as a swipe would, stores the removal time as
        // yyyy-MM-dd/HH:mm:ss under id 2001.
        posted.getNotification(2001).deleteIntent.send();
        TestSupport.idle();
        assertTrue(CocosSharedPreferenceHelper.getNotificationRemoveRecord(2001).matches("\\d{4}-\\d\\d-\\d\\d/\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void tappedNotificationRunsItsActionOnceWhenTheMainPageShows() {
        manager.showNotification(2001, "Event", "Go", "{\"notification_action\":9}");
        Intent tap = saved(posted.getNotification(2001).contentIntent);
        ShadowNativeUtil.reset();
        // Launching with the tap intent only stores action 9 while the scene is OTHER;
        // checkNotification runs it once MAIN_PAGE is set.
        ActivityController<AppActivity> started = Robolectric.buildActivity(AppActivity.class, tap).setup();
        TestSupport.idle();
        assertNull(ShadowNativeUtil.last("pushDialogNotify")); // main page not shown yet
        GameSceneHolder.getInstance().setGameScene(GameSceneHolder.GameScene.MAIN_PAGE);
        NotificationManager tapped = NotificationManager.getInstance();
        tapped.checkNotification();
        TestSupport.idle(); // the game is told on the GL thread
        tapped.checkNotification(); // ran once: nothing more
        TestSupport.idle();
        // Exactly one push call shows the stored action is cleared after it runs.
        assertEquals(1, ShadowNativeUtil.CALLS.stream().filter(c -> c.startsWith("push")).count());
        assertEquals("pushDialogNotify 1", ShadowNativeUtil.last("pushDialogNotify"));

        // re-launched by a tap while the main page shows: runs after 300 ms
        started.newIntent(new Intent(tap).putExtra("notify_action", 4));
        TestSupport.idle();
        assertNull(ShadowNativeUtil.last("pushTabNotify"));
        // Advancing the main looper 300 ms runs the delayed action: notify_action 4 gives
        // pushTabNotify 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.idle();
        assertEquals("pushTabNotify 2", ShadowNativeUtil.last("pushTabNotify"));

        ShadowNativeUtil.reset();
        // Each action is stored and then checked in turn. Six actions give the five calls below,
        // so one of them leads to no game call.
        for (int action : new int[] {8, 10, 3, 5, 6, 7}) {
            tapped.setNotification(action, null);
            tapped.checkNotification();
        }
        TestSupport.idle();
        assertEquals(List.of("pushDialogNotify 2", "pushDialogNotify 3", "pushTabNotify 1", "pushTabNotify 3", "pushTabNotify 4"),
                ShadowNativeUtil.CALLS);

        // Action 2 opens WebViewActivity with the web_url from the stored JSON; with no web_url
        // nothing is started.
        tapped.setNotification(2, "{\"web_url\":\"https://tiles2.example/news\"}");
        tapped.checkNotification();
        Intent web = shadowOf(started.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The WebView is read as the first child of the content view, where WebViewActivity places
        // it.
        WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://tiles2.example/news", shadowOf(view).getLastLoadedUrl());
        tapped.setNotification(2, "{}");
        tapped.checkNotification();
        assertNull(shadowOf(started.get()).getNextStartedActivity());
    }
}
