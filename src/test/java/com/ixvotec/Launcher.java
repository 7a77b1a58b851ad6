package com.ixvotec;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric (README: mvn -B test -Dtest=Launcher): launches AppActivity
 * in GameApp, as Android does from the launcher, and prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestSupport.idle();
        System.out.println("== started: " + GameApp.getInstance().getClass().getName() + " / "
                + activity.getClass().getName() + ", resumed=" + activity.mResume
                + ", GL view=" + activity.getGLSurfaceView().getClass().getSuperclass().getSimpleName());
    }
}
