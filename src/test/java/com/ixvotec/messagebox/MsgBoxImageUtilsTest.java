/*
 * Checks that MsgBoxImageUtils.loadMsgImage reads message pictures from the cloud config and saves
 * them under a folder for each message in the app's files, and that it does nothing when the cloud
 * flag is off or no messages are configured. Each test first writes the config file that
 * loadMsgImage reads, then calls it and checks the disk. The download finishes off the test
 * thread, so the test polls for the result. A picture for msg_id 12 named gift_icon.png is
 * expected at message_box_java/12/12gift_icon.png.
 */
package com.ixvotec.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.ixvotec.TestSupport;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.ui.AppActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxImageUtilsTest {
    /**
     * Base URL answered by the server started in start(); gift_icon.png decodes to a real image
     * there.
     */
    private static final String IMAGES = "http://content.studio.example/images/";
    private AppActivity activity;
    private File folder;

    @Before
    public void start() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The folder where pictures for msg_id 12 are expected; it comes from the activity's files
        // dir, so the activity must be built first.
        folder = new File(activity.getFilesDir(), "message_box_java/12");
    }

    /**
     * Writes the file named by CloudConfigGetter.CONFIG_FILE, setting the
     * cloud_key_load_msg_image_background flag under section_probability to load. When messages is
     * non-null it sits at index 1 of game_messages, behind an empty string; when it is null the
     * key is left out entirely.
     */
    private void writeCloudConfig(boolean load, String messages) throws Exception {
        JSONObject config = new JSONObject().put("section_probability",
                new JSONObject().put("cloud_key_load_msg_image_background", load));
        if (messages != null) {
            config.put("game_messages", new JSONArray().put("").put(messages));
        }
        Files.write(new File(activity.getFilesDir(), CloudConfigGetter.CONFIG_FILE).toPath(),
                config.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 100 times, 30 ms apart (about 3 s), running pending work each round. It returns
     * quietly on timeout, so the assertions that follow report the failure.
     */
    private void waitForFile(File file) throws InterruptedException {
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(30);
            TestSupport.idle();
        }
    }

    @Test
    public void messageImagesFromCloudConfigAreSavedOnceAsPng() throws Exception {
        // The background and icon name the same gift_icon.png, the icon with a ?icon query.
        // attachments is a JSON string whose first element is not an object.
        JSONObject message = new JSONObject().put("msg_id", 12)
                .put("bg_url", IMAGES + "gift_icon.png")
                .put("message_extend", new JSONObject().put("message_icon_url", IMAGES + "gift_icon.png?icon").toString())
                .put("attachments", new JSONArray().put("none").put(new JSONObject().put("iconUrl", IMAGES + "attachment.png")).toString());
        writeCloudConfig(true, new JSONObject().put("data", new JSONArray().put(message)).toString());
        // a cached picture is not fetched again: this one stays empty although the server has no such image
        assertTrue(folder.mkdirs() || folder.isDirectory());
        File attachment = new File(folder, "12attachment.png");
        assertTrue(attachment.createNewFile());

        MsgBoxImageUtils.loadMsgImage();
        File background = new File(folder, "12gift_icon.png");
        waitForFile(background);
        // A decodable bitmap 48 pixels wide shows the bytes were saved as an image, not as an
        // error body.
        assertNotNull(BitmapFactory.decodeFile(background.getPath()));
        assertEquals(48, BitmapFactory.decodeFile(background.getPath()).getWidth());
        // Length 0 means the pre-created attachment file was left as it was.
        assertEquals(0, attachment.length());
    }

    @Test
    public void nothingLoadsWithTheFlagOffOrWithoutMessages() throws Exception {
        JSONObject message = new JSONObject().put("msg_id", 12).put("bg_url", IMAGES + "gift_icon.png");
        // Two calls that must both do nothing: first the flag off with a valid message, then the
        // flag on with no game_messages key. The second write replaces the first file.
        writeCloudConfig(false, new JSONObject().put("data", new JSONArray().put(message)).toString());
        MsgBoxImageUtils.loadMsgImage();
        writeCloudConfig(true, null);
        MsgBoxImageUtils.loadMsgImage();
        // A fixed 300 ms plus idle gives any stray download time to land before the file is
        // checked to be absent.
        Thread.sleep(300);
        TestSupport.idle();
        assertFalse(new File(folder, "12gift_icon.png").exists());
    }
}
