/*
 * Exercises the phone login dialog: input checks on its two buttons, the once-a-second countdown
 * after a code is requested, and a per-day cap on code requests. The cap lives in shared
 * preferences under KEY as "day#count". Native calls go to ShadowNativeUtil, which records them so
 * assertions can read the last call by name. Each test resets that record and opens a new dialog
 * before it starts; countdownToEnd runs the dialog's timer task directly, sixty times, so the
 * countdown can be finished without waiting on real time.
 */
package com.ixvotec.tile2.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.ixvotec.TestSupport;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ShadowNativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private static final String KEY = "key_day_phone_message_count";
    private AppActivity activity;
    private LoginDialog dialog;
    private EditText phone, code;
    private Button verify, ok;

    @Before
    public void start() {
        // Clears the recorded native calls so that last() only sees calls made by this test.
        ShadowNativeUtil.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        open();
    }

    /**
     * Fetches fresh view references each time, because a new LoginDialog replaces the old one and
     * reopening must read its state again.
     */
    private void open() {
        dialog = new LoginDialog(activity);
        dialog.show();
        phone = dialog.findViewById(R.id.edt_phone_num);
        code = dialog.findViewById(R.id.edt_verify_code);
        verify = dialog.findViewById(R.id.btn_get_verifycode);
        ok = dialog.findViewById(R.id.btn_ok);
    }

    private static void assertToast(String text) {
        // Compares against the newest toast only, so each check has to follow the click that
        // raised it.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The countdown's ticks, as its timer runs them once a second, until it ends. */
    private void countdownToEnd() {
        for (int i = 0; i < 60; i++) {
            // An inner-class instance bound to the current dialog, so its ticks change that
            // dialog's button and no other.
            dialog.new MyTimerTask().run();
        }
    }

    /**
     * Wraps the interrupt into an unchecked exception so the polling loop needs no throws clause.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void requestsCodeCountsDownAndLogsIn() {
        verify.performClick();
        // With an empty phone field the request stops at the first check.
        assertToast("请输入手机号");
        phone.setText("1380013800");
        verify.performClick();
        // Ten digits fail the format check; the eleven digits set next pass it.
        assertToast("您输入的手机号格式有误");
        phone.setText("13800138000");
        verify.performClick();
        // Polls at most 200 times, about two seconds of sleeps, until the timer thread's first
        // tick disables the button; idling between polls lets that tick's posted UI update run on
        // the main looper.
        for (int i = 0; i < 200 && verify.isEnabled(); i++) { // the timer's first tick, on its own thread
            TestSupport.idle();
            sleep();
        }
        assertEquals("getPhoneCode 13800138000", ShadowNativeUtil.last("getPhoneCode"));
        assertFalse(verify.isEnabled());
        // The first tick has already run, so the label shows 59 rather than 60.
        assertEquals("再次获取(59)", verify.getText().toString());
        countdownToEnd();
        assertTrue(verify.isEnabled());
        assertEquals("获取验证码", verify.getText().toString());

        ok.performClick();
        // The login checks run in order: the code must be present, then it must have four digits,
        // then the phone must be present, even though a code was already requested.
        assertToast("请输入验证码");
        code.setText("123");
        ok.performClick();
        assertToast("请输入四位验证码");
        code.setText("1234");
        phone.setText("");
        ok.performClick();
        assertToast("请输入手机号");
        phone.setText("13800138000");
        ok.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The native login call is made from a posted task, so the looper must be idled before it
        // is recorded.
        TestSupport.idle();
        assertEquals("mobileLogin 13800138000,1234", ShadowNativeUtil.last("mobileLogin"));
        dialog.closeLoading();
        assertFalse(loading.isShowing());

        dialog.findViewById(R.id.close_button).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals("mobileLoginDialogClose", ShadowNativeUtil.last("mobileLoginDialogClose"));
    }

    @Test
    public void fiveCodesADayAtMost() {
        phone.setText("13800138000");
        verify.performClick();
        // The stored value's part before '#' is the day key; it is later parsed as a long, so it
        // must be numeric.
        String today = SharePreferenceHelper.getString(KEY, null).split("#")[0];
        assertEquals(today + "#1", SharePreferenceHelper.getString(KEY, null));
        // Jumps the stored count to three so the next click is the fourth request of the day.
        SharePreferenceHelper.setString(KEY, today + "#3");
        countdownToEnd();
        verify.performClick();
        countdownToEnd();
        assertTrue(verify.isEnabled());
        // The click that would be the fifth request hits the cap, shows the limit message and
        // leaves the button disabled.
        verify.performClick(); // the fifth
        assertToast("今日验证已达上限");
        countdownToEnd();
        assertFalse(verify.isEnabled()); // the countdown's end keeps the limit

        // A newly opened dialog reads the stored count again, so the cap survives closing and
        // reopening on the same day.
        open();
        assertFalse(verify.isEnabled());
        // A count stored under an earlier day no longer applies: the button is enabled again, and
        // the next request starts over at today#1.
        SharePreferenceHelper.setString(KEY, (Long.parseLong(today) - 1) + "#9"); // yesterday's count
        open();
        assertTrue(verify.isEnabled());
        phone.setText("13800138000");
        verify.performClick();
        assertEquals(today + "#1", SharePreferenceHelper.getString(KEY, null));
    }
}
