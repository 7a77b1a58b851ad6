/*
 * Checks AppActivity's start: create registers the GameApp instance, its context and the activity
 * reference. Game tasks queued with CNodeHandler.addTask run on the thread named GLThread only
 * once the activity has resumed. It also pins resource ids, so R.anim.loading_anim keeps its
 * number and the ad module's ok and app_name strings share the app's ids.
 */
package com.ixvotec.tile2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import com.ixvotec.TestSupport;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CNodeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startRunsQueuedGameTasksOnGLThreadOnlyOnceResumed() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        assertTrue(GameApp.getInstance() instanceof GameApp);
        assertNotNull(GameApp.mContext);
        assertSame(controller.get(), AppActivity.getActivityRef());

        // A one-element array lets the lambda record the thread name; still null after idle means
        // the task waits for resume.
        final String[] ranOn = new String[1];
        CNodeHandler.addTask(() -> ranOn[0] = Thread.currentThread().getName());
        TestSupport.idle();
        assertNull(ranOn[0]);

        controller.start().resume();
        TestSupport.idle();
        assertTrue(controller.get().mResume);
        // The queued task ran after resume, on GLThread.
        assertEquals("GLThread", ranOn[0]);

        controller.pause();
        assertTrue(!controller.get().mResume);
    }

    @Test
    public void pinnedResourceIdsKeepTheFirstCommitsNumbers() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().get();
        assertEquals(0x7f01002c, R.anim.loading_anim);
        // The entry name confirms the pinned number still resolves to loading_anim.
        assertEquals("loading_anim", activity.getResources().getResourceEntryName(0x7f01002c));
        assertTrue(AnimationUtils.loadAnimation(activity, R.anim.loading_anim) instanceof RotateAnimation);
        assertEquals(com.ixvotec.ad.R.string.ok, R.string.ok);
        assertEquals(com.ixvotec.ad.R.string.app_name, R.string.app_name);
        assertEquals("OK", activity.getString(com.ixvotec.ad.R.string.ok));
    }
}
