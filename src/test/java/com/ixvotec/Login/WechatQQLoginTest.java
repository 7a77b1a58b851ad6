package com.ixvotec.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.TestSupport;
import com.ixvotec.share.EPlatform;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ShadowNativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatQQLoginTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        ShadowNativeUtil.reset();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void wechatLogsInStoresTokenRefreshesAndLogsOut() {
        WechatLogin wechat = WechatLogin.getInstance();
        wechat.loginIn(activity);
        assertEquals(activity.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());

        LoginMgrTest.install(EPlatform.WeChat.getPkgName());
        wechat.loginIn(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // callAppAuth: off to WeChat
        TestSupport.idle();
        assertEquals("loginCallback 1001,0,null", ShadowNativeUtil.last("loginCallback"));
        assertTrue(wechat.isLogin() && wechat.isAccessTokenValid() && wechat.isRefreshTokenValid());
        HashMap<String, String> info = LoginedInfoCatcher.getInstance().getWechatLoginedInfo();
        assertEquals(wechat.getToken(), info.get("accesstoken"));
        assertNotNull(info.get("openid"));
        controller.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        wechat.reqMeInfo();
        TestSupport.idle();
        assertTrue(ShadowNativeUtil.last("reqMeInfoCallback").contains("1001,{\"openid\":\"" + info.get("openid")));

        final int[] refreshed = {-1};
        wechat.refreshToken(result -> refreshed[0] = result); // the next result goes to the callback
        TestSupport.idle();
        assertEquals(0, refreshed[0]);
        assertEquals(1, ShadowNativeUtil.CALLS.stream().filter(c -> c.startsWith("loginCallback")).count());

        wechat.loginOut();
        assertFalse(wechat.isLogin());
        assertNull(wechat.getToken());
        assertNull(LoginedInfoCatcher.getInstance().getWechatLoginedInfo());
    }

    @Test
    public void qqAnswersThroughTheActivityResult() {
        LoginMgrTest.install(EPlatform.QQ.getPkgName());
        QQLogin qq = QQLogin.getInstance();
        ShadowActivity shadow = shadowOf(activity);
        qq.loginIn(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("loginCallback 1003,1,null", ShadowNativeUtil.last("loginCallback"));
        assertFalse(qq.isLogin() || qq.isAccessTokenValid());

        qq.loginIn(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        TestSupport.idle();
        assertEquals("loginCallback 1003,0,null", ShadowNativeUtil.last("loginCallback"));
        assertTrue(qq.isLogin() && qq.isAccessTokenValid());
        assertNotNull(qq.getToken());
        HashMap<String, String> info = LoginedInfoCatcher.getInstance().getQQLoginedInfo();
        assertNotNull(info.get("openkey"));
        qq.reqMeInfo();
        TestSupport.idle();
        assertTrue(ShadowNativeUtil.last("reqMeInfoCallback").contains("1003,{\"openid\":\"" + info.get("openid")));

        qq.loginOut();
        assertEquals(0, SharePreferenceHelper.getInt("key_login_platform", -1));
        assertNull(LoginedInfoCatcher.getInstance().getQQLoginedInfo());
    }

    @Test
    public void wechatTokenValidityFollowsStoredEndTimes() {
        WechatLogin wechat = WechatLogin.getInstance();
        String appId = AppKeys.getAppId(activity.getPackageName());
        assertFalse(wechat.isAccessTokenValid() || wechat.isRefreshTokenValid()); // nothing stored
        TokenKeeper.TokenInfo token = new TokenKeeper.TokenInfo();
        token.endTime = System.currentTimeMillis(); // an end time equal to now has expired
        token.refreshTokenEndTime = token.endTime + 60000;
        TokenKeeper.getInstance().saveTokenInfo(activity, appId, token);
        assertFalse(wechat.isAccessTokenValid());
        assertTrue(wechat.isRefreshTokenValid());
        wechat.justRefreshAccesstoken();
        assertTrue(wechat.isAccessTokenValid());
        token.refreshTokenEndTime = 0;
        TokenKeeper.getInstance().saveTokenInfo(activity, appId, token);
        assertFalse(wechat.isAccessTokenValid() || wechat.isRefreshTokenValid());
    }
}
