/*
 * Checks the bottom share dialog, whose icons are shown or hidden by whether the matching app is
 * installed. Once shown, an entrance animation lifts the icons. Tapping an icon with a click
 * listener set first runs the dismiss callbacks, then resets the icons' lift, then passes the tap
 * to that listener. With no listener the dialog stays open.
 */
package com.ixvotec.tile2.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareFloatBottomDialogTest {

    @Test
    public void installedAppsShowJumpAndATapDismissesThenShares() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering only this package with the shadow package manager makes its two icons
        // visible while icons for packages not installed stay gone.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        final List<String> events = new ArrayList<>();
        // The click listener and both dismiss callbacks write to one list, so the final assertion
        // proves the order in which they ran.
        ShareFloatBottomDialog dialog = new ShareFloatBottomDialog(activity, v -> events.add("click " + v.getId()));
        dialog.setOnDialogDismissListener(new ShareFloatBottomDialog.IDialogDismiss() {
            public void onDismiss() {
                events.add("dismissed");
            }

            public void beforeDismiss() {
                events.add("before dismiss");
            }
        });
        View wechatIcon = dialog.findViewById(R.id.img_share_bottom_wechat);
        View system = dialog.findViewById(R.id.img_share_bottom_system);
        assertEquals(View.VISIBLE, wechatIcon.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_share_bottom_wechat_timeline).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.img_share_bottom_sina).getVisibility());

        dialog.show();
        // Advancing the main looper by 750 ms runs the entrance animation far enough for the icons
        // to have moved up, which gives a negative translation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertTrue(wechatIcon.getTranslationY() < 0);

        system.performClick();
        assertFalse(dialog.isShowing());
        // After dismissal the icon's translation is back at zero, ready for the next showing.
        assertEquals(0f, wechatIcon.getTranslationY(), 0f);
        // Both dismiss callbacks fire before the click listener, and beforeDismiss fires before
        // onDismiss.
        assertEquals("[before dismiss, dismissed, click " + R.id.img_share_bottom_system + "]", events.toString());
    }

    @Test
    public void withoutAClickListenerATapKeepsTheDialog() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A null listener turns taps into no-ops; every test gets a fresh package manager, so no
        // package is installed here and the icon is gone.
        ShareFloatBottomDialog dialog = new ShareFloatBottomDialog(activity, null);
        assertEquals(View.GONE, dialog.findViewById(R.id.img_share_bottom_wechat).getVisibility());
        dialog.show();
        dialog.findViewById(R.id.img_share_bottom_system).performClick();
        assertTrue(dialog.isShowing());
    }
}
