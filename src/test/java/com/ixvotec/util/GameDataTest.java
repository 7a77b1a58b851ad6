/*
 * Verifies the data helpers that read and write the game engine's storage. Song lock flags and
 * level lists are parsed from the engine's LevelRecord string, and player timing and notification
 * records live in the engine's Cocos2dxPrefsFile preferences. The file also covers
 * MusicTrackPlayMgr, which replays a JSON track on its own thread as native sound calls.
 * GameMessageHandler is checked as well: a posted task does not run at once but later, on the main
 * thread.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.ixvotec.TestSupport;
import com.ixvotec.game.GameMessageHandler;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.util.preferences.LevelRecordBean;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void songFlagsAndLevelsComeFromTheEnginesLevelRecord() {
        // Before any LevelRecord is stored, no level list exists and every song's flag is zero.
        assertNull(CocosSharedPreferenceHelper.getLevel());
        assertEquals(0, MusicUnlockHelper.getSongLockFlag(7));
        // level@song@score@star@speed@flag records; a non-numeric or short record is not a level
        Cocos2dxHelper.setStringForKey("LevelRecord", "1@7@100@3@2@4*2@8@0@0@1@13*3@9@x@0@0@5*4@10@1@1@1");
        assertEquals(4, MusicUnlockHelper.getSongLockFlag(7));
        assertTrue(MusicUnlockHelper.hasSongBeenPlayed(7));
        // Song 9's record is skipped as a level, so the song counts as not played.
        assertFalse(MusicUnlockHelper.hasSongBeenPlayed(9));
        assertTrue(MusicUnlockHelper.isSongUnlocked(9));
        assertFalse(MusicUnlockHelper.isSongUnlocked(8));
        // Song 8 with flag 13 is locked; whether it can be unlocked depends on the second
        // argument, so 4 passes and 1 does not.
        assertTrue(MusicUnlockHelper.canMusicUnlocked(8, 4));
        assertFalse(MusicUnlockHelper.canMusicUnlocked(8, 1));
        assertEquals(0, MusicUnlockHelper.getSongLockFlag(10));

        List<LevelRecordBean> levels = CocosSharedPreferenceHelper.getLevel();
        // Only the two well-formed records make the list, in their stored order.
        assertEquals(2, levels.size());
        assertEquals(8, levels.get(1).mMid);
        assertEquals(13, levels.get(1).unlockFlag);
        assertEquals(100, levels.get(0).score);
    }

    @Test
    public void playerAndNotificationRecordsOnTheEnginesPrefs() {
        assertTrue(CocosSharedPreferenceHelper.isNewPlayer());
        // The engine stores the install time in seconds; setting it 3 × 86400 = 259200 seconds ago
        // makes the player no longer new.
        activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("InstallTime", (int) (System.currentTimeMillis() / 1000) - 3 * 86400).commit();
        assertFalse(CocosSharedPreferenceHelper.isNewPlayer());

        CocosSharedPreferenceHelper.setLastExitGameTime(1234L);
        assertEquals(1234L, CocosSharedPreferenceHelper.getLastExitGameTime());
        // Times and notification records that were never set read back as -1 or null; each song's
        // record is kept on its own, so song 6 stays unset after song 5 is written.
        assertEquals(-1L, CocosSharedPreferenceHelper.getLastEnterGameTime());
        CocosSharedPreferenceHelper.setRecommendSongNotificationShowTime(5, 999L);
        assertEquals(999L, CocosSharedPreferenceHelper.getRecommendSongNotificationShowTime(5));
        assertEquals(-1L, CocosSharedPreferenceHelper.getRecommendSongNotificationShowTime(6));
        assertNull(CocosSharedPreferenceHelper.getNotificationRemoveRecord(3));
        CocosSharedPreferenceHelper.setNotificationRemoveRecord(3, "20261216");
        assertEquals("20261216", CocosSharedPreferenceHelper.getNotificationRemoveRecord(3));
        // With no stored value the user level defaults to 1.
        assertEquals(1, CocosSharedPreferenceHelper.getUserLevel());
    }

    @Test
    public void musicTrackIsReplayedToTheGameCore() throws InterruptedException {
        MusicTrackPlayMgr player = MusicTrackPlayMgr.getInstance();
        // Each play_track entry gives an instrument, a note and an offset; the second note starts
        // 40 units after the first.
        player.initTrack("{\"play_track\":[[\"guitar\",\"c4\",0],[\"guitar\",\"e4\",40]]}");
        player.playRecord();
        try {
            // Polls for up to 100 × 50 ms, five seconds, until the second note has reached the
            // native layer.
            for (int i = 0; i < 100 && !ShadowNativeUtil.CALLS.contains("playSoundEffect guitar,e4"); i++) {
                Thread.sleep(50);
            }
        } finally {
            // Stops the playback thread even when polling times out, so it cannot keep making
            // native calls into later tests.
            player.stopRecord();
        }
        int c4 = ShadowNativeUtil.CALLS.indexOf("playSoundEffect guitar,c4");
        assertTrue(c4 >= 0);
        // The recorded calls keep their order, so a later index proves the notes played in track
        // order.
        assertTrue(ShadowNativeUtil.CALLS.indexOf("playSoundEffect guitar,e4") > c4);
    }

    @Test
    public void gameMessagesPassTheGLThreadAndRunOnTheMainThread() {
        final Thread[] ranOn = new Thread[1];
        GameMessageHandler.getInstance().postMessage(() -> ranOn[0] = Thread.currentThread());
        // postMessage does not run the task on the calling thread straight away.
        assertNull(ranOn[0]);
        TestSupport.idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
