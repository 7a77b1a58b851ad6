/*
 * Checks the gift icon overlay that is placed on the activity's content view. AdControlUtil is
 * checked for the fixed channel, which shows no icon, and for the cloud switch read from
 * cloud_config.json in the files directory. InternalPushIcon is checked against images served by
 * StubServer: where the icon lands, what a click opens, and that it is removed again. The icon is
 * fetched in the background, so results are found by polling.
 */
package com.ixvotec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvotec.TestSupport;
import com.ixvotec.internalpush.InternalPushIcon;
import com.ixvotec.tile2.ui.AppActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftIconTest {
    private static final String IMAGES = "http://content.studio.example/images/";
    private AppActivity activity;
    private ViewGroup content;

    @Before
    public void start() throws Exception {
        // The stub server must be running before the activity starts, since the icon images are
        // fetched from it.
        StubServer.start();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestSupport.idle();
        content = activity.findViewById(android.R.id.content);
    }

    private ImageView icon(long waitMs) throws InterruptedException {
        // Polls every 50 ms, draining loopers each time, and returns the first ImageView child of
        // the content view. It returns null only after a full scan made past the deadline, so even
        // a zero wait gets one scan.
        for (long end = System.currentTimeMillis() + waitMs; ; Thread.sleep(50)) {
            TestSupport.idle();
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof ImageView) {
                    return (ImageView) content.getChildAt(i);
                }
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
        }
    }

    private void cloud(String json) throws Exception {
        // Overwrites the file between calls; isCloudOpen changes right after each write, so the
        // file is read again on each call.
        Files.write(new File(activity.getFilesDir(), "cloud_config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The channel the code fixes (taptap) has no icon or interstitial slot; its SDK switch is cloud value 1. */
    @Test
    public void taptapShowsNoGiftIconAndCloudSwitchDecidesIsCloudOpen() throws Exception {
        AdControlUtil control = AdControlUtil.getInstance();
        // For this channel, no icon appears within 500 ms and the interstitial URL is empty.
        control.ShowGiftIcon(activity, 100, 200, 150, 150);
        assertNull(icon(500));
        assertEquals("", control.getIntersitialUrl());

        // No cloud file is written yet, so the switch reads as closed. Only value 1 opens it; 2
        // closes it again.
        assertFalse(control.isCloudOpen());
        cloud("{\"section_ad_priority\":{\"switch_taptap_sdk\":1}}");
        assertTrue(control.isCloudOpen());
        cloud("{\"section_ad_priority\":{\"switch_taptap_sdk\":2}}");
        assertFalse(control.isCloudOpen());
    }

    /** The fetched image shows at its place and opens the click URL; hideGiftIcon removes it. */
    @Test
    public void shownIconOpensClickUrlAndHideGiftIconRemovesIt() throws Exception {
        InternalPushIcon.showGifIcon(activity, 1000, 200, 150, 150, IMAGES + "missing.png", "http://content.studio.example/gift");
        // An image that cannot be fetched adds no view at all, rather than an empty one.
        assertNull(icon(1000));

        InternalPushIcon.showGifIcon(activity, 1000, 200, 150, 150, IMAGES + "gift_icon.png", "http://content.studio.example/gift");
        ImageView icon = icon(5000);
        assertNotNull(icon);
        assertNotNull(icon.getDrawable());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(150, params.width);
        // 925 is 1000 less half of the 150 width, while bottomMargin keeps the 200 as passed.
        assertEquals(925, params.leftMargin);
        assertEquals(200, params.bottomMargin);

        // Clicking starts an ACTION_VIEW intent for the click URL given to showGifIcon.
        icon.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://content.studio.example/gift", opened.getDataString());

        // Removal is posted, so loopers are drained before the detached parent is checked.
        AdControlUtil.getInstance().hideGiftIcon(activity);
        TestSupport.idle();
        assertNull(icon.getParent());
    }
}
