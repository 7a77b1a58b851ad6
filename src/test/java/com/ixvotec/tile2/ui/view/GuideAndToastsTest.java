/*
 * Drives two UI pieces through Robolectric against a live AppActivity: the weekly-challenge guide
 * dialog and the message popups. Each guide check builds a new dialog, reads its rule text, closes
 * it with the close image and confirms it is gone. This lets one test change the cloud config file
 * between two openings and see the text change. The popup checks read the newest view added to the
 * shadow window manager, or the newest shadow toast, and compare its text and vertical offset.
 */
package com.ixvotec.tile2.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.Commons;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GuideAndToastsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The activity is built only for its side effects; the test then takes it from the static
        // reference AppActivity keeps instead of from the controller.
        Robolectric.buildActivity(AppActivity.class).setup();
        activity = AppActivity.getActivityRef();
    }

    /**
     * Builds a fresh dialog on every call, so whatever text source is current at that moment is
     * the one shown; returns the rule text as displayed.
     */
    private String showGuide() {
        WeekGameGuideDialog dialog = new WeekGameGuideDialog(activity);
        dialog.show();
        String text = ((TextView) dialog.findViewById(R.id.txt_rule_detail)).getText().toString();
        // The close image must dismiss the dialog on its own; the assertFalse below fails if the
        // click handler leaves it showing.
        dialog.findViewById(R.id.img_rule_close).performClick();
        assertFalse(dialog.isShowing());
        return text;
    }

    @Test
    public void weekGuideShowsTheCloudsNoticeOrItsOwnText() throws Exception {
        // With no cloud config file yet, the guide falls back to its own built-in sentence.
        assertEquals("A new weekly challenge starts every Monday.", showGuide());
        File config = new File(activity.getFilesDir(), CloudConfigGetter.CONFIG_FILE);
        // A notice written under section_weekly_notice replaces the built-in text, and the HTML
        // tags are stripped: "<b>Double coins</b> all week" is displayed as "Double coins all
        // week".
        Files.write(config.toPath(), "{\"section_weekly_notice\":\"<b>Double coins</b> all week\"}"
                .getBytes(StandardCharsets.UTF_8));
        assertEquals("Double coins all week", showGuide());
    }

    @Test
    public void tipsAndLoginRewardShowTheirText() {
        TipsView.showMessageToast("<b>Saved</b>", 3000, R.drawable.reward_coin, TipsView.TIPS_LAYOUT_CENTER);
        WindowManager wm = (WindowManager) GameApp.mContext.getSystemService(Context.WINDOW_SERVICE);
        // The shadow keeps every view added through the window manager in order, so the last one
        // is the popup just shown.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View tips = views.get(views.size() - 1);
        assertEquals("Saved", ((TextView) tips.findViewById(R.id.msg_toast_text)).getText().toString());
        // A centre layout leaves the window offset at zero.
        assertEquals(0, ((WindowManager.LayoutParams) tips.getLayoutParams()).y);
        TipsView.showMessageToast("Low", 3000, R.drawable.reward_coin, TipsView.TIPS_LAYOUT_BOTTOM);
        views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        tips = views.get(views.size() - 1);
        // A bottom layout lifts the popup by a quarter of the screen height; on a 1600-pixel
        // screen y would be 400.
        assertEquals(Commons.getScreenHeight(activity) / 4, ((WindowManager.LayoutParams) tips.getLayoutParams()).y);

        LoginSuccessToast.showLoginReward(30);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Login reward: 30 coins", ((TextView) toast.findViewById(R.id.txt_login_reward_count)).getText().toString());
    }
}
