/*
 * Covers assorted Helper behaviour on a live activity. The feedback dialog's yes button starts a
 * mail intent whose body carries device and account lines. openUrl prefers the store app for store
 * links and otherwise opens a browser view. The AB group follows from the device ID, and the saved
 * CD background is tracked by a stored MD5 hash. There are also a one-off GDPR flag and score and
 * hall levels that depend on the static share scene. Native values such as the account ID come
 * from ShadowNativeUtil, which is reset before each test.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.ixvotec.TestSupport;
import com.ixvotec.game.LanguageManager;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private AppActivity activity;

    @Before
    public void start() {
        ShadowNativeUtil.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void feedbackYesOpensMailWithDeviceAndAccountLines() {
        LanguageManager.getInstance().init(activity, "", ""); // the subject and text, when the table has them
        ShadowNativeUtil.faceBookId = "fb42";
        // The account ID set on the shadow just above is what the mail body's account line must
        // show.
        Helper.showFeedBackDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // the "yes" button
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        // The mail is started for a result, so it is read from the for-result queue, not the plain
        // started-activity queue.
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals(activity.getString(R.string.email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the resource's extra-info text followed right away by the device
        // model line.
        assertTrue(text, text.startsWith(activity.getString(R.string.email_content_ex_info) + "\nModel:"));
        assertTrue(text, text.contains("\nAccount ID:fb42\n"));
        assertTrue(text, text.contains("\nService_ID:10086\n"));
    }

    @Test
    public void openUrlUsesTheStoreAppThenTheBrowser() {
        String url = "https://play.google.com/store/apps/details?id=com.x&hl=en";
        Helper.openUrl(url);
        // With no store app that handles launcher intents, the store link is opened as a plain
        // view with its scheme turned to http.
        assertEquals("http://play.google.com/store/apps/details?id=com.x&hl=en",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // Adds a store activity with a launcher filter; once it exists, openUrl aims store links
        // at that package.
        pm.addActivityIfNotPresent(store);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(store, launcher);
        Helper.openUrl(url);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
        assertEquals("market://details?id=com.x&hl=en", intent.getDataString());

        // A link that is not a store link always goes to a plain ACTION_VIEW with its URL
        // unchanged.
        Helper.openUrl("https://tiles2.example/news");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://tiles2.example/news", intent.getDataString());
    }

    @Test
    public void abGroupCdBackgroundGdprAndLevels() throws IOException {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d"); // even CRC32
        assertEquals(Helper.AB_TEST_TYPE_A, Helper.getABTestType());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a"); // odd CRC32
        assertEquals(Helper.AB_TEST_TYPE_B, Helper.getABTestType());

        File bg = activity.getFileStreamPath(Helper.SHARE_CD_BG_NAME);
        assertNull(Helper.getCDbgImagePath());
        // No hash has been saved yet, so the background counts as modified even though no file
        // exists.
        assertTrue(Helper.isCDBgModified()); // never saved
        write(bg, "one");
        Helper.saveFileMD5(bg);
        // saveFileMD5 stores the file's current hash; matching content reads as unmodified, and
        // the image path is returned only while the file exists.
        assertFalse(Helper.isCDBgModified());
        assertEquals(bg.getAbsolutePath(), Helper.getCDbgImagePath());
        write(bg, "two");
        assertTrue(Helper.isCDBgModified());
        bg.delete();
        // Once a saved hash exists, a missing file counts as unmodified rather than changed.
        assertFalse(Helper.isCDBgModified()); // a saved hash without a file

        assertTrue(Helper.isShowCnGdpr());
        Helper.closeGdpr();
        assertFalse(Helper.isShowCnGdpr());

        assertEquals(3, Helper.getScoreLevel());
        ShareCommons.sResultShareScene = ShareCommons.RESULT_SHARE_SCENE_HALL_MASTER;
        // The hall-master scene forces the score level to 0; the scene is a static field, so it is
        // reset to 0 before the next assertion.
        assertEquals(0, Helper.getScoreLevel());
        ShareCommons.sResultShareScene = 0;
        assertEquals(2, Helper.getHallLevel());
    }

    /**
     * try-with-resources closes the stream so the hash check below reads the complete content.
     */
    private static void write(File f, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes());
        }
    }
}
