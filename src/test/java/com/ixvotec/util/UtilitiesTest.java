/*
 * Checks small utility classes on a live activity. These cover preference access with defaults, a
 * DES encode/decode pair that returns null on bad input, file copying with two MD5 helpers that
 * must agree, and tablet detection from screen size qualifiers.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvotec.game.update.utils.Md5Util;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.preferences.AppRecommendPreferencesUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void appRecommendPreferencesReadBackWithTheirDefaults() {
        // Keys that were never written read back as -1 for ints and as an empty string for
        // strings.
        assertEquals(-1, AppRecommendPreferencesUtils.getInt("shown"));
        assertEquals("", AppRecommendPreferencesUtils.getString("pkg"));
        AppRecommendPreferencesUtils.putInt("shown", 2);
        AppRecommendPreferencesUtils.putString("pkg", "com.example.app");
        AppRecommendPreferencesUtils.putBoolean("clicked", true);
        assertEquals(2, AppRecommendPreferencesUtils.getInt("shown"));
        assertEquals("com.example.app", AppRecommendPreferencesUtils.getString("pkg"));
        assertTrue(AppRecommendPreferencesUtils.getBoolean("clicked"));
    }

    @Test
    public void desEncodesAndDecodes() {
        String encoded = DesUtil.desEncode("player-10086");
        assertNotEquals("player-10086", encoded);
        assertEquals("player-10086", DesUtil.desDecode(encoded));
        // An empty input and text that is not DES output both give null instead of throwing.
        assertNull(DesUtil.desEncode(""));
        assertNull(DesUtil.desDecode("not des"));
    }

    @Test
    public void filesCopyAndTheirMd5() throws Exception {
        File src = new File(activity.getFilesDir(), "a.txt");
        File dst = new File(activity.getFilesDir(), "b.txt");
        Files.write(src.toPath(), "abc".getBytes());
        FileUtils.copyFile(src, dst);
        assertArrayEquals("abc".getBytes(), Files.readAllBytes(dst.toPath()));
        // The two MD5 helpers must give the same lowercase hex digest, here that of the bytes
        // "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getFileMD5(dst));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.fileToMD5(dst.getPath()));
        // A directory has no content to hash, so the helper returns null.
        assertNull(Md5Util.getFileMD5(activity.getFilesDir()));
    }

    @Test
    public void padIsALargeOrExtraLargeScreen() {
        assertFalse(PhoneUtils.isPad(activity));
        // Switching the qualifier to large changes the configuration that isPad reads from the
        // application context.
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(PhoneUtils.isPad(RuntimeEnvironment.getApplication()));
        // Only checks that the memory helper returns a non-negative figure under Robolectric.
        assertTrue(MemUtil.getTotalPssUsed(activity) >= 0);
    }
}
