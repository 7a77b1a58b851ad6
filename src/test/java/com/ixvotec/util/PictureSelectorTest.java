/*
 * Drives the picture selector end to end: pick or shoot a photo, crop it, save it, upload it and
 * report. The camera and gallery pick results lead to a crop intent that writes the crop file on
 * external storage. A successful crop result makes the selector resize that file into the app's
 * files folder and upload it to the stub server under the current share UUID. It also logs a share
 * report and tells the change listener. Every test starts the stub server, whose data folder is
 * where uploads appear, and records each change as "status path".
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvotec.TestSupport;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.report.LogReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {
    private AppActivity activity;
    private ShadowActivity shadow;
    private final List<String> changes = new ArrayList<>();
    private Path data;

    @Before
    public void start() throws Exception {
        data = StubServer.start();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Records every change as "status path" so the order and outcome of callbacks can be
        // asserted as plain strings.
        activity.mPictureSelector.setOnPictureChangedListener((status, path) -> changes.add(status + " " + path));
    }

    private File cropFile() {
        // Both camera output and crop output point at this file, so one path serves the whole
        // flow.
        return new File(Environment.getExternalStorageDirectory(), "piano2/" + PictureSelector.SHARE_CD_BG_NAME);
    }

    private String lastShareReport() {
        // Share reports go to the log under LogReporter's tag; only the newest entry matters for
        // each step.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogReporter.TAG);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void galleryPictureIsCroppedResizedSavedUploadedAndReported() throws Exception {
        activity.mPictureSelector.openGallery();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(PictureSelector.REQUEST_SELECT_IMAGE, pick.requestCode);
        // Opening the gallery alone already logs a share report, before any picture is chosen.
        assertTrue(lastShareReport(), lastShareReport().contains("action=3002") && lastShareReport().contains("value=2"));

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(PictureSelector.REQUEST_CROP_PICTURE_CUSTOM, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // The crop writes to the crop file and asks for a square 400-pixel output.
        assertEquals(Uri.fromFile(cropFile()), crop.intent.getParcelableExtra("output"));
        assertEquals(400, crop.intent.getIntExtra("outputX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));

        // the crop activity writes a 300x300 picture into the output file
        try (FileOutputStream out = new FileOutputStream(cropFile())) {
            // Stands in for the crop activity's output, which the selector reads once the crop
            // result arrives.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The UUID is read before the result because the upload names the server file after it.
        String uuid = ShareCommons.getCurrentShareUUID();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        File saved = activity.getFileStreamPath(PictureSelector.SHARE_CD_BG_NAME);
        // The 300×300 crop is scaled to 400 pixels wide when saved.
        assertEquals(400, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // A failure entry comes first and the success entry with the crop path comes last, so the
        // listener hears more than once per flow.
        assertEquals("false null", changes.get(0));
        assertEquals("true " + cropFile().getAbsolutePath(), changes.get(changes.size() - 1));
        assertTrue(lastShareReport().contains("action=3002") && lastShareReport().contains("value=3"));

        File uploaded = data.resolve("shares/" + uuid + ".jpg").toFile();
        // The upload runs in the background; polls for up to 100 × 30 ms, idling the looper each
        // time so completion callbacks can set the finish flag.
        for (int i = 0; i < 100 && !ShareCommons.sUploadImgFinish; i++) {
            Thread.sleep(30);
            TestSupport.idle();
        }
        assertTrue(ShareCommons.sUploadImgFinish && ShareCommons.sHaveUpdateImg);
        // Equal sizes show the uploaded bytes are the saved resized file, not the raw crop.
        assertEquals(saved.length(), uploaded.length());
    }

    @Test
    public void cameraShotGoesToTheCropAndCancelOrMissingFileFail() throws Exception {
        activity.mPictureSelector.openCamera();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Uri.fromFile(cropFile()), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera writes straight into the crop file, so a null result intent is enough, and
        // the crop then starts from that file's URI.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(cropFile()), crop.intent.getData());

        shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop leaves only one failure entry, saves nothing and logs a report with
        // different action and value numbers.
        assertEquals("[false null]", changes.toString());
        assertTrue(lastShareReport().contains("action=3001") && lastShareReport().contains("value=4"));

        // no crop file can be made where its folder should be
        File folder = cropFile().getParentFile();
        cropFile().delete();
        folder.delete();
        // A plain file now sits where the folder should be, so the crop file cannot be created
        // under it.
        assertTrue(folder.createNewFile());
        activity.mPictureSelector.openCamera();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The camera result then fails at once with one more failure entry and no saved
        // background.
        assertEquals("[false null, false null]", changes.toString());
        assertFalse(activity.getFileStreamPath(PictureSelector.SHARE_CD_BG_NAME).exists());
    }
}
