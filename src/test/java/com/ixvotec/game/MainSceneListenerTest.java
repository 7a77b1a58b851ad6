package com.ixvotec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.ShadowNativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainSceneListenerTest {

    @Test
    public void mainPageTellsTheGameToShowTheUpdateStateAndToCheckOnce() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameSceneHolder.getInstance().setGameScene(GameSceneHolder.GameScene.MAIN_PAGE);
        assertNotNull(ShadowNativeUtil.last("sendNotifyUpdate"));
        assertEquals("sendCheckUpdate false", ShadowNativeUtil.last("sendCheckUpdate"));

        ShadowNativeUtil.CALLS.clear();
        UpdateManager.setCheckUpdateOnce(activity, true);
        GameSceneHolder.getInstance().setGameScene(GameSceneHolder.GameScene.MAIN_PAGE);
        assertNotNull(ShadowNativeUtil.last("sendNotifyUpdate"));
        assertNull(ShadowNativeUtil.last("sendCheckUpdate"));
    }
}
