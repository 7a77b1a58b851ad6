/*
 * Starts StubServer before building the activity, so any network call made during launch finds a
 * server. Then it fills in the gift-code dialog through its views as a user would, and prints the
 * outcome rather than asserting it.
 */
package com.ixvotec;

import android.app.Dialog;
import android.widget.TextView;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.GiftConvertDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ShadowNativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The program's start under Robolectric (README: mvn -B test -Dtest=Launcher): launches AppActivity
 * in GameApp, as Android does from the launcher, prints what came up, then plays the game core's
 * part for one job (redeeming a gift code, -Dcode=... or WELCOME2024, against the local server
 * stand-in) and prints what came back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // setup takes the activity through create, start and resume before anything is printed.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestSupport.idle();
        System.out.println("== started: " + GameApp.getInstance().getClass().getName() + " / "
                + activity.getClass().getName() + ", resumed=" + activity.mResume
                + ", GL view=" + activity.getGLSurfaceView().getClass().getSuperclass().getSimpleName());

        String code = System.getProperty("code", "WELCOME2024");
        GiftConvertDialog.showDialog();
        TestSupport.idle();
        Dialog gift = ShadowDialog.getLatestDialog();
        ((TextView) gift.findViewById(R.id.edt_convert_code)).setText(code);
        gift.findViewById(R.id.btn_ok).performClick();
        // Waits at most 250 rounds of 20 ms, about five seconds, and stops as soon as the gift
        // dialog closes or another dialog becomes the latest. Each round calls TestSupport.idle so
        // that work posted in the meantime can run.
        for (int i = 0; i < 250 && gift.isShowing() && ShadowDialog.getLatestDialog() == gift; i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        Dialog answer = ShadowDialog.getLatestDialog();
        // If the latest dialog is still the gift dialog, nothing answered in time and "no dialog"
        // is printed; otherwise the answer dialog's title is printed.
        System.out.println("== gift code " + code + ": "
                + (answer == gift ? "no dialog" : ((TextView) answer.findViewById(R.id.title_textview)).getText()));
        // Ends with every call into the game core recorded during the run.
        System.out.println("== calls into the game core: " + ShadowNativeUtil.CALLS);
    }
}
