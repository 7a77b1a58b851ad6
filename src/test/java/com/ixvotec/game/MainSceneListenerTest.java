/*
 * Sets the game scene through GameSceneHolder and checks what the main page listener sends to the
 * game, as recorded by ShadowNativeUtil. CALLS keeps each native call as a string. last returns
 * the latest call with a given name, or null. CALLS is cleared before each step, so only calls
 * from that step count.
 */
package com.ixvotec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvotec.TestSupport;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.ShadowNativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainSceneListenerTest {

    @Test
    public void mainPageTellsTheGameToShowTheUpdateStateAndToCheckOnce() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameSceneHolder.getInstance().setGameScene(GameSceneHolder.GameScene.MAIN_PAGE);
        assertNotNull(ShadowNativeUtil.last("sendNotifyUpdate"));
        // Until the check-once flag is set, entering the main page sends sendCheckUpdate with
        // false.
        assertEquals("sendCheckUpdate false", ShadowNativeUtil.last("sendCheckUpdate"));

        ShadowNativeUtil.CALLS.clear();
        // Once the flag is stored, the main page still sends the update notice but no longer asks
        // for a check.
        UpdateManager.setCheckUpdateOnce(activity, true);
        GameSceneHolder.getInstance().setGameScene(GameSceneHolder.GameScene.MAIN_PAGE);
        assertNotNull(ShadowNativeUtil.last("sendNotifyUpdate"));
        assertNull(ShadowNativeUtil.last("sendCheckUpdate"));
    }

    @Test
    public void firstMainPageChecksTheAccountOnceWhenTheAccountWasSelected() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The account check runs only when this preference is true, and it is posted, hence the
        // idle before checking.
        SharePreferenceHelper.setBoolean("key_login_select_account", true);
        ShadowNativeUtil.CALLS.clear();
        GameSceneHolder.getInstance().setGameScene(GameSceneHolder.GameScene.MAIN_PAGE);
        TestSupport.idle();
        assertNotNull(ShadowNativeUtil.last("checkDiffAccount"));

        ShadowNativeUtil.CALLS.clear();
        // A second main page entry does not check the account again.
        GameSceneHolder.getInstance().setGameScene(GameSceneHolder.GameScene.MAIN_PAGE);
        TestSupport.idle();
        assertNull(ShadowNativeUtil.last("checkDiffAccount"));
    }

    /**
     * Counts sendNotifyUpdate calls from one main page entry. A second registered listener would
     * double the count.
     */
    private static int mainPageReportNotifyUpdates() {
        ShadowNativeUtil.CALLS.clear();
        GameSceneHolder.getInstance().setGameScene(GameSceneHolder.GameScene.MAIN_PAGE);
        int count = 0;
        for (String call : ShadowNativeUtil.CALLS) {
            count += call.startsWith("sendNotifyUpdate") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void recreatedActivityAddsNoSecondMainPageListener() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        int before = mainPageReportNotifyUpdates();
        assertTrue(before > 0);
        // Recreating the activity runs creation again; an equal count shows the listener was not
        // added twice.
        controller.recreate();
        assertEquals(before, mainPageReportNotifyUpdates());
    }
}
