/*
 * Checks that the language chosen by language and country code picks the right text column, both
 * when started from saved preferences and when LanguageManager.init is called directly.
 */
package com.ixvotec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    @Test
    public void startLoadsTheTextsOfTheSavedLanguage() {
        // Preferences are set before the activity starts, so startup loads the Chinese texts that
        // NativeUtil then serves.
        SharePreferenceHelper.setString("key_language_selected", "zh");
        SharePreferenceHelper.setString("key_country_selected", "CN");
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("发送邮件", NativeUtil.getLanguageTextByKey("send_email"));
        assertEquals("意见反馈", NativeUtil.getLanguageTextByKey("title_feedback"));
    }

    @Test
    public void languageColumnFollowsTheLocale() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageManager manager = LanguageManager.getInstance();
        // init can be called again to switch language; zh with HK gives a different column than
        // plain zh would.
        manager.init(context, "zh", "HK");
        assertEquals("傳送郵件", manager.getStringByTid("send_email"));
        manager.init(context, "pt", "BR");
        assertEquals("Enviar e-mail", manager.getStringByTid("send_email"));
        // An unknown language code falls back to the English column.
        manager.init(context, "xx", "");
        assertEquals("Send e-mail", manager.getStringByTid("send_email"));
        assertEquals("Tell us what you think, we read every message.", manager.getStringByTid("text_feedback"));
        // A tid absent from the table yields null, not an empty string.
        assertNull(manager.getStringByTid("no_such_tid"));
    }
}
