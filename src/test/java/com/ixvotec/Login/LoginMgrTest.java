package com.ixvotec.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ixvotec.TestSupport;
import com.ixvotec.share.EPlatform;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ShadowNativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import signin.TencentSignIn;

@RunWith(RobolectricTestRunner.class)
public class LoginMgrTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private final LoginMgr mgr = LoginMgr.getInstance();

    @Before
    public void start() {
        ShadowNativeUtil.reset(); // its @Resetter is not run for shadows named in robolectric.properties
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(GameApp.mContext.getPackageManager()).installPackage(info);
    }

    private static int platform() {
        return SharePreferenceHelper.getInt("key_login_platform", 0);
    }

    @Test
    public void wechatLoginReachesTheGameThenLogsOut() {
        mgr.loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
        TestSupport.idle();
        assertEquals(activity.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowNativeUtil.last("loginCallback"));

        install(EPlatform.WeChat.getPkgName());
        mgr.loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT); // no session yet: code 3, then login
        TestSupport.idle();
        Dialog loading = ShadowDialog.getLatestDialog(); // shown by callAppAuth, gone with the result
        assertFalse(loading.isShowing());
        assertEquals("loginCallback 1001,0,null", ShadowNativeUtil.last("loginCallback"));
        assertEquals(1001, platform());
        assertTrue(mgr.isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT));
        assertTrue(mgr.getToken(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the timeout was cancelled
        assertEquals(activity.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());

        mgr.reqMeInfo(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
        TestSupport.idle();
        assertTrue(ShadowNativeUtil.last("reqMeInfoCallback").startsWith("reqMeInfoCallback 1001,{\"openid\":"));
        UserInfo me = mgr.getMeInfo(); // the game core's player JSON now holds that openid
        assertEquals(ShadowNativeUtil.faceBookId, me.getId());
        assertTrue(me.getId().length() > 0);

        mgr.loginOut(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
        assertFalse(mgr.isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT));
        assertNull(mgr.getToken(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT));
    }

    @Test
    public void qqFailureAndTimeoutShowToasts() {
        TencentSignIn signIn = (TencentSignIn) ShareBaseHelper.getInstance().getTencentLogin();
        signIn.answer = 2;
        mgr.loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_QQ);
        TestSupport.idle();
        assertEquals(activity.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowNativeUtil.last("loginCallback"));
        assertEquals(0, platform());

        signIn.answer = -1; // the user never comes back from QQ
        mgr.loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_QQ);
        TestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(27));
        assertEquals(activity.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.login_timeout), ShadowToast.getTextOfLatestToast());
        controller.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        signIn.answer = 0; // a later answer still logs in, as QQ
        mgr.loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_QQ);
        TestSupport.idle();
        assertEquals("loginCallback 1003,0,null", ShadowNativeUtil.last("loginCallback"));
        assertEquals(1003, platform());
    }

    @Test
    public void platformCodesMapToTencentIdsAndOthersDoNothing() {
        mgr.loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_PHONE);
        TestSupport.idle();
        assertEquals(0, ShadowNativeUtil.CALLS.size());
        assertFalse(mgr.isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK));

        TencentLogin.getInstance().login(2);
        TestSupport.idle();
        assertEquals(2, ShareBaseHelper.getInstance().getTencentLogin().getLoginPlatform());
        assertEquals("loginCallback 1003,0,null", ShadowNativeUtil.last("loginCallback"));
        // a logged-in session answers localLogin with 0 at once; an unknown SDK platform reaches nobody
        ShadowNativeUtil.CALLS.clear();
        ShareBaseHelper.getInstance().addTencentLoginCallback(TencentLogin.getInstance());
        TencentLogin.getInstance().onLoginResult(7, 0);
        TestSupport.idle();
        assertEquals(0, ShadowNativeUtil.CALLS.size());
        assertNull(ShareBaseHelper.getInstance().getTencentLoginCallback());
        assertTrue(mgr.isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT)); // any stored platform counts
    }

    private static RankUserInfo user(String fbid) {
        RankUserInfo u = new RankUserInfo();
        u.fbid = fbid;
        return u;
    }

    @Test
    public void rankingsParseAndPickThreeAroundThePlayer() {
        List<RankUserInfo> top = mgr.getTopChartsFromJson("{\"rank_list\":[{\"fbid\":\"A1\",\"nickname\":\"n\","
                + "\"crown\":3,\"star\":2,\"level\":9},{\"fbid\":null,\"crown\":1},{\"fbid\":\"c\",\"crown\":true},{\"fbid\":\"d\"}]}");
        assertEquals(2, top.size()); // the bad crown stops the parse
        assertEquals("n", top.get(0).nickname);
        assertEquals(3 + 2 + 9, top.get(0).crown + top.get(0).star + top.get(0).level);
        assertNull(top.get(1).fbid);
        assertEquals(0, mgr.getPositionAtRank("a1", top));
        assertEquals(-1, mgr.getPositionAtRank("", top));
        List<RankUserInfo> singles = mgr.getSinglesRankingFromJson("{\"rank_list\":[{\"fbid\":\"s\",\"score\":120,\"crown\":5}]}");
        assertEquals(120, singles.get(0).score);
        assertEquals(0, singles.get(0).crown);
        assertEquals(0, mgr.getTopChartsFromJson("").size());

        List<RankUserInfo> ten = new ArrayList<RankUserInfo>();
        for (int i = 0; i < 10; i++) {
            ten.add(user("u" + i));
        }
        assertEquals(ten.subList(0, 3), mgr.getRankUserForSharePic("u0", ten));
        assertEquals(ten.subList(7, 10), mgr.getRankUserForSharePic("u9", ten));
        assertEquals(ten.subList(3, 6), mgr.getRankUserForSharePic("u4", ten));
        assertEquals(ten.subList(0, 2), mgr.getRankUserForSharePic("u1", ten.subList(0, 2)));
        assertEquals(Arrays.asList(), mgr.getRankUserForSharePic("x", ten));
    }
}
