/*
 * Checks the update flow end to end: UpdateManager and UpdateHelper ask StubServer for
 * update/offer.json, cache the offer, decide whether to prompt, report rows to the KInfoc log, and
 * start UpdateService downloads. Replies are handled on the UpdateTask looper and then on the main
 * looper, so settle drains both before checking. Each test starts from a fresh copy of the served
 * offer, which the offer helper rewrites to vary version, force flag and prompt limit. Prompt
 * counts and day values sit in CacheUtils under keys made of the version name and a suffix.
 */
package com.ixvotec.game.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ixvotec.TestSupport;
import com.ixvotec.game.update.alarm.UpdateAlarm;
import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.http.entityhandler.FileEntityHandler;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.ui.WhilteTileUpdateDialog;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.tile2.ui.AppActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.http.entity.InputStreamEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Template filled by offer() in order: version code, version name, force_update,
     * max_prompt_count. The apk name and URL stay fixed.
     */
    private static final String OFFER = "{\"ver_code\":%d,\"ver_name\":\"%s\",\"force_update\":%d,\"max_prompt_count\":%d,"
            + "\"apk_name\":\"tiles2\",\"apk_url\":\"http://update-server.example/apk/tiles2-3.2.0.apk\"}";
    private AppActivity activity;
    private Path offer;

    @Before
    public void setUp() throws Exception {
        offer = StubServer.start().resolve("update/offer.json");
        // Restores the stock offer, since tests rewrite or delete the served file.
        Files.copy(Paths.get(System.getProperty("stub.data"), "update/offer.json"), offer, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // External storage is marked mounted because APKs go under the external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void offer(int verCode, String verName, int force, int maxPrompt) throws Exception {
        Files.write(offer, String.format(OFFER, verCode, verName, force, maxPrompt).getBytes());
    }

    /** Runs the main thread and the update task thread until the requests and their replies are done. */
    private static void settle() {
        // Three rounds let a request on the task looper, its reply on the main looper and any
        // follow-up request all finish.
        for (int i = 0; i < 3; i++) {
            TestSupport.idle();
            shadowOf(UpdateTask.get().getLooper()).idle();
        }
        TestSupport.idle();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static UpdateInfo prompted() {
        Intent intent = next();
        assertEquals(WhilteTileUpdateDialog.class.getName(), intent.getComponent().getClassName());
        return (UpdateInfo) intent.getSerializableExtra("tag_update_info");
    }

    private static boolean reported(String row) {
        settle();
        // Drains first, since report rows are logged after the reply is handled.
        return ShadowLog.getLogsForTag("KInfoc").stream().anyMatch(l -> l.msg.contains(row));
    }

    @Test
    public void newerVersionIsCachedPromptedOnceADayAndReported() {
        // A check that is not user started, against an offer newer than the app, opens the dialog
        // with the offer's UpdateInfo.
        UpdateManager.checkUpdate(activity, false, false, null, null);
        settle();
        assertEquals(30200001, prompted().newVerCode);
        assertTrue(UpdateManager.hasNewVersion(activity));
        assertFalse(UpdateManager.hasDownloadApk(activity));
        // The first prompt for 3.2.0 stores a count of 1 under the version-named key.
        assertEquals("1", CacheUtils.get(activity).getAsString("3.2.0:PROMPT_COUNT"));
        assertTrue(reported("tablename:whitetile2_upgrade = uptime="));
        assertTrue(reported("&area=1&area_type=1&pop_id=0&ver_id=30200001&pop_type=2&action=1"));

        // Same day again: no second prompt.
        UpdateManager.checkUpdate(activity, false, false, null, null);
        settle();
        assertNull(next());

        UpdateInfo[] handed = new UpdateInfo[1];
        // With the first flag set and a callback, the offer goes to the callback and no dialog
        // opens.
        UpdateManager.checkUpdate(activity, true, false, null, info -> handed[0] = info);
        settle();
        assertNull(next());
        assertEquals("3.2.0", handed[0].newVerName);
    }

    @Test
    public void promptRulesCountDayForcedAndHighestVersionKept() throws Exception {
        CacheUtils cache = CacheUtils.get(activity);
        // A stored count of 3 blocks the prompt.
        cache.put("3.2.0:PROMPT_COUNT", "3");
        UpdateManager.checkUpdate(activity, false, false, null, null);
        settle();
        assertNull(next());

        // A count of 2 with the stored day value replaced lets it prompt once more, raising the
        // count to 3.
        cache.put("3.2.0:PROMPT_COUNT", "2");
        cache.put("3.2.0:INTERVAL_DAY", "19991");
        UpdateManager.checkUpdate(activity, false, false, null, null);
        settle();
        prompted();
        assertEquals("3", cache.getAsString("3.2.0:PROMPT_COUNT"));

        // A forced offer prompts even at count 3 and leaves the count as it was.
        offer(30200001, "3.2.0", 1, 3);
        UpdateManager.checkUpdate(activity, false, false, null, null);
        settle();
        Intent forced = next();
        assertEquals("3", cache.getAsString("3.2.0:PROMPT_COUNT"));
        // The forced dialog hides the later button and ignores back presses.
        WhilteTileUpdateDialog dialog = Robolectric.buildActivity(WhilteTileUpdateDialog.class, forced).setup().get();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_later).getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        // A newer 3.2.1 offer with a limit of 0 shows nothing.
        offer(30200002, "3.2.1", 0, 0);
        UpdateManager.checkUpdate(activity, false, false, null, null);
        settle();
        assertNull(next());
        // Going back to 3.2.0 with a limit of -1 prompts for 3.2.0, while the cached offer keeps
        // the higher 3.2.1 code.
        offer(30200001, "3.2.0", 0, -1);
        cache.put("3.2.0:INTERVAL_DAY", "19991");
        UpdateManager.checkUpdate(activity, false, false, null, null);
        settle();
        assertEquals(30200001, prompted().newVerCode);
        assertEquals(30200002, ((UpdateInfo) cache.getAsObject("tag_cache_update_info")).newVerCode);
    }

    @Test
    public void sameVersionAndErrorRepliesToastOnlyWhenInitiativeAndDropTheLocalApk() throws Exception {
        // A leftover APK, named after apk_name and the version name 3.1.1., must be deleted by
        // both replies.
        File apk = new File(activity.getExternalFilesDir(null), "gameupdate/tiles2-3.1.1..apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        offer(30100001, "3.1.1.", 0, 3);
        // The second flag is true here, so the result is shown as a toast.
        UpdateManager.checkUpdate(activity, false, true, null, null);
        settle();
        assertEquals(activity.getString(R.string.has_new_version) + "3.1.1.", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());

        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // With the offer file gone, the request fails and the network error toast appears.
        Files.delete(offer);
        UpdateManager.checkUpdate(activity, false, true, null, null);
        settle();
        assertEquals(activity.getString(R.string.update_net_error) + "3.1.1.", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());

        ShadowToast.reset();
        // The same failing check, not user started, shows neither toast nor prompt.
        UpdateManager.checkUpdate(activity, false, false, null, null);
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(next());
    }

    @Test
    public void manualCheckPromptsDownloadedApkTellsNoNetworkOrStartsTheService() throws Exception {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the manual check toasts at once and starts no service.
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateManager.checkUpdate(activity);
        assertEquals(activity.getString(R.string.update_no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());

        shadowOf(cm).setActiveNetworkInfo(network);
        UpdateManager.checkUpdate(activity);
        // The manual check goes through UpdateService with is_initiative true and is_background
        // false.
        Intent check = shadowOf(activity).getNextStartedService();
        assertTrue(check.getBooleanExtra("is_initiative", false));
        assertFalse(check.getBooleanExtra("is_background", true));
        Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
        settle();
        UpdateInfo info = prompted();
        // A manual check stores no prompt count and is reported with area_type 3.
        assertNull(CacheUtils.get(activity).getAsString("3.2.0:PROMPT_COUNT"));
        assertTrue(reported("&area=1&area_type=3&pop_id=0&ver_id=30200001"));

        // Once the final APK exists, the check prompts even with no network.
        new File(FileUtils.getApkPath(activity, info, false)).createNewFile();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(UpdateManager.hasDownloadApk(activity));
        UpdateManager.checkUpdate(activity);
        prompted();
    }

    @Test
    public void promptDownloadsStopsResumesFromTheTempSizeAndOffersTheInstall() throws Exception {
        UpdateManager.checkUpdate(activity, false, true, null, null);
        settle();
        Intent prompt = next();
        WhilteTileUpdateDialog dialog = Robolectric.buildActivity(WhilteTileUpdateDialog.class, prompt).setup().get();
        // Update now finishes the dialog and starts the download service with the offer.
        dialog.findViewById(R.id.update_now).performClick();
        assertTrue(dialog.isFinishing());
        Intent download = shadowOf(activity).getNextStartedService();
        UpdateInfo info = (UpdateInfo) download.getSerializableExtra("tag_update_info");

        byte[] served = Files.readAllBytes(offer.resolveSibling("tiles2-3.2.0.apk"));
        byte[] expected = served.clone();
        // The temp file holds 100 bytes of x. Only a download resumed from byte 100 yields the
        // served bytes with those 100 x bytes in front; a restart from byte 0 would overwrite
        // them.
        Arrays.fill(expected, 0, 100, (byte) 'x');
        File temp = new File(FileUtils.getApkPath(activity, info, true));
        Files.write(temp.toPath(), Arrays.copyOf(expected, 100));
        ShadowLooper task = shadowOf(UpdateTask.get().getLooper());
        // Pausing the task looper queues the download so the stop can land before any byte is
        // fetched.
        task.pause();
        try {
            Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
            // After stop the temp file is still 100 bytes and no install starts.
            UpdateManager.stopUpdateService(activity);
            TestSupport.idle();
            task.idle();
            TestSupport.idle();
            assertEquals(100, temp.length());
            assertNull(next());

            UpdateManager.resumeUpdateService(activity);
            TestSupport.idle();
            task.idle();
            TestSupport.idle();
        } finally {
            task.unPause();
        }
        File apk = new File(FileUtils.getApkPath(activity, info, false));
        // The finished APK replaces the temp file, and an install intent with the APK MIME type
        // follows.
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        assertFalse(temp.exists());
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // With the APK already present, a new dialog goes straight to install and starts no
        // service.
        Robolectric.buildActivity(WhilteTileUpdateDialog.class, prompt).setup().get()
                .findViewById(R.id.update_now).performClick();
        assertEquals(Uri.fromFile(apk), next().getData());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void aDownloadWithoutALengthIsReadToItsEnd() throws Exception {
        byte[] served = Files.readAllBytes(offer.resolveSibling("tiles2-3.2.0.apk"));
        File target = new File(activity.getFilesDir(), "no-length.apk");
        // A length of -1 marks the length unknown, so the handler must read until the stream ends.
        new FileEntityHandler().handleEntity(new InputStreamEntity(new ByteArrayInputStream(served), -1),
                (total, current, isDone) -> { }, target.getPath(), false);
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void alarmsScheduleTheCheckEverySixHours() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        UpdateAlarm.setUpdateAlarm(activity);
        // Setting the same alarm twice leaves one entry; the service alarm adds a second.
        UpdateAlarm.setUpdateAlarm(activity);
        assertEquals(1, alarms.getScheduledAlarms().size());
        UpdateAlarm.setUpdateServiceAlarm(activity);
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm service = alarms.getScheduledAlarms().get(1);
        // 6 × 60 × 60 × 1000 = 21,600,000 ms between runs of UpdateService.
        assertEquals(6 * 60 * 60 * 1000L, service.getIntervalMs());
        assertEquals(UpdateService.class.getName(),
                shadowOf(service.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void updateHelperGivesTheSameResultsOverHttps() {
        // UpdateHelper yields the same prompt and report row. It also shares stored state with
        // UpdateManager: both report the new version, and the check-once flag set through one
        // reads back through the other.
        UpdateHelper.checkUpdate(activity, false, true, null, null);
        settle();
        assertEquals("3.2.0", prompted().newVerName);
        assertTrue(UpdateManager.hasNewVersion(activity) && UpdateHelper.hasNewVersion(activity));
        UpdateHelper.setCheckUpdateOnce(activity, true);
        assertTrue(UpdateManager.getCheckUpdateOnce(activity));
        assertTrue(reported("&area=1&area_type=3&pop_id=0&ver_id=30200001"));
    }
}
