/*
 * Tests the gift-code dialog. A typed code is checked by the server, and the answer is a success
 * dialog, a failure dialog, a toast or the dialog closing. Rewards and reports reach the game core
 * as calls recorded in ShadowNativeUtil.CALLS. redeem drives one attempt and waitFor polls for its
 * outcome. The server checks codes against cdkeys.csv in the directory StubServer.start() returns,
 * so moving that file makes the check fail.
 */
package com.ixvotec.tile2.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvotec.TestSupport;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ShadowNativeUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftConvertDialogTest {
    private AppActivity activity;
    private Path data;

    @Before
    public void setUp() throws Exception {
        data = StubServer.start();
        ShadowNativeUtil.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Shows the dialog as the game core does, enters the code, taps OK and waits for its answer: a dialog, a toast, or closing. */
    private Dialog redeem(String code) throws Exception {
        GiftConvertDialog.showDialog();
        TestSupport.idle();
        Dialog gift = ShadowDialog.getLatestDialog();
        ((TextView) gift.findViewById(R.id.edt_convert_code)).setText(code);
        gift.findViewById(R.id.btn_ok).performClick();
        // Stops when a newer dialog is on top, any toast exists, or the gift dialog closed. A
        // toast left over from an earlier step would end the wait at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != gift || ShadowToast.getLatestToast() != null || !gift.isShowing());
        return gift;
    }

    /**
     * Up to 500 rounds of 20 ms (about 10 s), then a final idle. Unlike the other helpers, it
     * fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            TestSupport.idle();
            Thread.sleep(20);
        }
        TestSupport.idle();
        assertTrue(done.getAsBoolean());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void goodCodeGivesItsRewardsToTheGameOnceThenAnswersUsed() throws Exception {
        Dialog gift = redeem("WELCOME2024");
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Gift redeemed", text(success, R.id.title_textview));
        // WELCOME2024 shows 50 diamonds, 200 coins and 5 energy on the success dialog.
        assertEquals("x50", text(success, R.id.txt_add_diamonds));
        assertEquals("x200", text(success, R.id.txt_add_coins));
        assertEquals("x5", text(success, R.id.txt_add_energy));
        // Rewards reach the game only after the gift dialog closes, so the test waits for that and
        // for the final report call.
        waitFor(() -> !gift.isShowing() && ShadowNativeUtil.CALLS.contains("reportTabshowOfShare 500,5008,3"));
        assertTrue(ShadowNativeUtil.CALLS.containsAll(java.util.Arrays.asList("reportTabshowOfShare 500,5007,1",
                "reportTabshowOfShare 500,5007,2", "addEnergys 5", "addGolds 200", "addDiamonds 1507,50",
                "addRelives 2", "addRemoveAds 1")));
        assertNull(ShadowNativeUtil.last("addIPMusic"));
        assertEquals(150, ShadowNativeUtil.diamonds);
        success.findViewById(R.id.btn_ok).performClick();
        assertFalse(success.isShowing());

        // The same code again gives the used message, the gift dialog stays open, and coins were
        // added only once.
        Dialog again = redeem("WELCOME2024");
        assertEquals("This gift code has already been used.", text(ShadowDialog.getLatestDialog(), R.id.txt_msg));
        assertTrue(again.isShowing());
        assertEquals(1, ShadowNativeUtil.CALLS.stream().filter("addGolds 200"::equals).count());
    }

    @Test
    public void okIsEnabledOnlyWithText() {
        GiftConvertDialog.showDialog();
        TestSupport.idle();
        Dialog gift = ShadowDialog.getLatestDialog();
        Button ok = gift.findViewById(R.id.btn_ok);
        TextView code = gift.findViewById(R.id.edt_convert_code);
        // OK follows the field: disabled when empty, enabled with one character, and disabled
        // again once cleared.
        assertFalse(ok.isEnabled());
        code.setText("A");
        assertTrue(ok.isEnabled());
        code.setText("");
        assertFalse(ok.isEnabled());
        gift.findViewById(R.id.close_button).performClick();
        assertFalse(gift.isShowing());
    }

    @Test
    public void failureDialogGivesTheFirstReasonInOrder() throws Exception {
        // Each code fails for one reason. Where two apply, used and expired, the used message
        // wins, and a code not started yet reads as not valid.
        String[][] cases = {
                {"NOSUCHCODE", "This gift code is not valid."},
                {"SPRING2019", "This gift code has already been used."}, // used and expired
                {"SUMMER2020", "This gift code has expired."},
                {"NEXTCENTURY", "This gift code is not valid."}, // not started
        };
        for (String[] c : cases) {
            redeem(c[0]);
            Dialog fail = ShadowDialog.getLatestDialog();
            assertEquals("Redeem failed", text(fail, R.id.title_textview));
            assertEquals(c[0], c[1], text(fail, R.id.txt_msg));
            // The failure dialog hides its close button.
            assertEquals(View.INVISIBLE, fail.findViewById(R.id.close_button).getVisibility());
        }
        // Each of the four failures reports once, and no add call means nothing was granted.
        waitFor(() -> ShadowNativeUtil.CALLS.stream().filter("reportTabshowOfShare 500,5008,4"::equals).count() == 4);
        assertTrue(ShadowNativeUtil.CALLS.stream().noneMatch(call -> call.startsWith("add")));
    }

    @Test
    public void musicOnlyCodeRewardsWithoutTheSuccessDialog() throws Exception {
        Dialog gift = redeem("MUSICPACK");
        // MUSICPACK only grants music: the gift dialog closes and no success dialog appears, so
        // the gift dialog is still the latest.
        waitFor(() -> !gift.isShowing() && ShadowNativeUtil.CALLS.contains("addComMusic 12"));
        assertTrue(ShadowNativeUtil.CALLS.contains("addIPMusic 7"));
        assertTrue(ShadowDialog.getLatestDialog() == gift);
    }

    @Test
    public void noNetworkAndServerErrorGiveTheirToasts() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // With no active network the code is not sent: a toast appears and the dialog stays open.
        // The saved network info is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog gift = redeem("WELCOME2024");
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        assertTrue(gift.isShowing());
        shadowOf(cm).setActiveNetworkInfo(active);

        // Reset so redeem's wait does not stop early on the no-network toast.
        ShadowToast.reset();
        Path codes = data.resolve("cdkeys.csv");
        Path aside = data.resolve("cdkeys.aside");
        // With cdkeys.csv moved aside the server cannot check the code. It is moved back in
        // finally so the data stays intact for the other tests.
        Files.move(codes, aside);
        try {
            gift = redeem("WELCOME2024");
        } finally {
            Files.move(aside, codes);
        }
        assertEquals("The gift code could not be checked. Please check your network.", ShadowToast.getTextOfLatestToast());
        assertTrue(gift.isShowing());
        // Both the no-network and the server-error attempts report, two in all.
        waitFor(() -> ShadowNativeUtil.CALLS.stream().filter("reportTabshowOfShare 500,5008,4"::equals).count() == 2);
    }
}
