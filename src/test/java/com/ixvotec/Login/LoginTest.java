/*
 * Checks LoginMgr and the WeChat and QQ adapters under Robolectric, each test on a freshly set-up
 * AppActivity. The game core is seen only through ShadowNativeUtil, whose CALLS list records every
 * call into it as "name args". A login is judged by the string the game received, the platform
 * code stored under key_login_platform and the latest toast. The Tencent sign-in's answer field
 * picks the outcome, and the main looper's clock is moved on by hand to reach timeouts.
 */
package com.ixvotec.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.TestSupport;
import com.ixvotec.share.EPlatform;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.TokenKeeper;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.ShadowNativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import signin.TencentSignIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final int WECHAT = LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, QQ = LoginMgr.TYPE_LOGIN_PLATFORM_QQ;
    /**
     * A singleton, so whatever state it keeps is shared by all the tests in this class.
     */
    private final LoginMgr mgr = LoginMgr.getInstance();
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        // Emptying CALLS here means counts such as a size of 0, 1 or 2 below cover only this
        // test's calls into the game.
        ShadowNativeUtil.reset(); // its @Resetter is not run for a shadow named in robolectric.properties
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private void install(EPlatform app) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPkgName();
        // With a PackageInfo of that name registered, getPackageInfo no longer throws
        // NameNotFoundException, which is what an installed-app check like
        // PackageUtil.isHasPackage looks for.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void assertToast(int id) {
        // Looks only at the newest toast, so a check also passes when no newer toast has replaced
        // an earlier one with the same text; the 31-second check below relies on that.
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private static int platform() {
        // -1 is the default for a key never written, so it means no login has stored a platform.
        return SharePreferenceHelper.getInt("key_login_platform", -1);
    }

    @Test
    public void wechatLoginThroughLoginMgrReachesTheGame() {
        // WeChat isn't installed yet, so the attempt ends at the not-installed toast and stores
        // nothing.
        mgr.loginIn(activity, WECHAT);
        TestSupport.idle();
        assertToast(R.string.wechat_not_install);

        install(EPlatform.WeChat);
        mgr.loginIn(activity, WECHAT); // no session yet: code 3, then a login
        TestSupport.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // shown by callAppAuth, gone with the result
        // WeChat logins reach the game as 1001 and QQ ones as 1003, as the QQ checks below show.
        assertEquals("loginCallback 1001,0,null", ShadowNativeUtil.last("loginCallback"));
        assertEquals(WECHAT, platform());
        assertTrue(mgr.isLogin(WECHAT) && mgr.isLogin(QQ)); // any stored platform counts
        assertNotNull(mgr.getToken(WECHAT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the timeout was cancelled
        // The newest toast is still the not-installed one from the first attempt, so no timeout
        // toast came in those 31 seconds.
        assertToast(R.string.wechat_not_install);

        mgr.reqMeInfo(WECHAT);
        TestSupport.idle();
        // The profile reaches the game as 1001 followed by a JSON object that opens with the
        // openid.
        assertTrue(ShadowNativeUtil.last("reqMeInfoCallback").startsWith("reqMeInfoCallback 1001,{\"openid\":"));
        assertEquals(ShadowNativeUtil.faceBookId, mgr.getMeInfo().getId()); // read back from the game's player JSON
        assertFalse(ShadowNativeUtil.faceBookId.isEmpty());

        // Logging out drops the token, so WeChat no longer counts as logged in.
        mgr.loginOut(WECHAT);
        assertFalse(mgr.isLogin(WECHAT));
        assertNull(mgr.getToken(WECHAT));
    }

    @Test
    public void wechatLoginThroughLoginMgrLeavesItsOpenidWithTheLoginedInfo() {
        install(EPlatform.WeChat);
        mgr.loginIn(activity, WECHAT);
        TestSupport.idle();
        // The same login also leaves its openid and access token with LoginedInfoCatcher, and the
        // token there is the one LoginMgr returns.
        HashMap<String, String> info = LoginedInfoCatcher.getInstance().getWechatLoginedInfo();
        assertNotNull(info.get("openid"));
        assertEquals(mgr.getToken(WECHAT), info.get("accesstoken"));
    }

    @Test
    public void qqFailureTimeoutAndUnknownPlatforms() {
        TencentSignIn signIn = (TencentSignIn) ShareBaseHelper.getInstance().getTencentLogin();
        // answer picks the sign-in's outcome: 2 here ends in auth_failed, -1 below in no reply at
        // all, and 0 in success.
        signIn.answer = 2;
        mgr.loginIn(activity, QQ);
        TestSupport.idle();
        assertToast(R.string.auth_failed);

        signIn.answer = -1; // the user never comes back from QQ
        mgr.loginIn(activity, QQ);
        TestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The waiting dialog stays up. After 27 seconds the newest toast is still the earlier
        // auth_failed, and 3 seconds later login_timeout shows, so the timeout fires after 27 and
        // by 30 seconds from loginIn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(27));
        assertToast(R.string.auth_failed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertToast(R.string.login_timeout);
        // Pausing the activity dismisses the waiting dialog; neither the failure nor the timeout
        // stored a platform.
        controller.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, platform());

        mgr.loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_PHONE); // no Tencent login for other codes
        TencentLogin.getInstance().onLoginResult(7, 0); // nor for other SDK ids
        TestSupport.idle();
        // CALLS still being empty also shows that the failed and timed-out QQ attempts above never
        // called into the game.
        assertEquals(0, ShadowNativeUtil.CALLS.size());
        // None of these attempts leaves a Tencent login callback waiting.
        assertNull(ShareBaseHelper.getInstance().getTencentLoginCallback());

        signIn.answer = 0;
        mgr.loginIn(activity, QQ);
        TestSupport.idle();
        // Success reaches the game as 1003 and stores QQ as the platform.
        assertEquals("loginCallback 1003,0,null", ShadowNativeUtil.last("loginCallback"));
        assertEquals(QQ, platform());
    }

    @Test
    public void wechatAdapterStoresTokenAndRefreshesThroughTheCallback() {
        WechatLogin wechat = WechatLogin.getInstance();
        install(EPlatform.WeChat);
        wechat.loginIn(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // callAppAuth: off to WeChat
        TestSupport.idle();
        assertEquals("loginCallback 1001,0,null", ShadowNativeUtil.last("loginCallback"));
        // After the login the adapter holds an access token that has not expired.
        assertTrue(wechat.isLogin() && wechat.isAccessTokenValid());
        HashMap<String, String> info = wechat.getWechatLoginedInfo();
        assertEquals(wechat.getToken(), info.get("accesstoken"));
        assertNotNull(info.get("openid"));
        controller.pause();
        // Pausing the activity takes the auth dialog down.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        final int[] refreshed = {-1};
        wechat.refreshToken(result -> refreshed[0] = result); // this result goes to the callback, not the game
        TestSupport.idle();
        assertEquals(0, refreshed[0]);
        // Only the login's call is recorded; the refresh added none.
        assertEquals(1, ShadowNativeUtil.CALLS.size());
        refreshed[0] = -1;
        wechat.loginIn(activity); // an ordinary login after the refresh reaches the game again
        TestSupport.idle();
        assertEquals(-1, refreshed[0]);
        // The second login is the second recorded call, and the refresh callback kept its -1.
        assertEquals(2, ShadowNativeUtil.CALLS.size());

        wechat.loginOut();
        // Logging out also clears the logined info map to null.
        assertFalse(wechat.isLogin());
        assertNull(wechat.getWechatLoginedInfo());
    }

    @Test
    public void wechatTokenValidityFollowsStoredEndTimes() {
        WechatLogin wechat = WechatLogin.getInstance();
        String appId = AppKeys.getAppId(activity.getPackageName());
        TokenKeeper.TokenInfo token = new TokenKeeper.TokenInfo();
        token.endTime = System.currentTimeMillis(); // an end equal to now has expired
        // The refresh token ends a minute after the access token, so only it is still valid.
        token.refreshTokenEndTime = token.endTime + 60000;
        TokenKeeper.getInstance().saveTokenInfo(activity, appId, token);
        assertFalse(wechat.isAccessTokenValid());
        assertTrue(wechat.isRefreshTokenValid());
        // Refreshing while the refresh token is valid makes the access token valid again.
        wechat.justRefreshAccesstoken();
        assertTrue(wechat.isAccessTokenValid());
        TokenKeeper.getInstance().clearToken(activity, appId);
        // With the saved token cleared, neither token is valid.
        assertFalse(wechat.isAccessTokenValid() || wechat.isRefreshTokenValid());
    }

    @Test
    public void qqAdapterAnswersThroughTheActivityResult() {
        install(EPlatform.QQ);
        QQLogin qq = QQLogin.getInstance();
        ShadowActivity shadow = shadowOf(activity);
        // The QQ login starts an activity for a result and shows a dialog; nothing counts as
        // logged in until that result comes back.
        qq.loginIn(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(qq.isLogin() || qq.isAccessTokenValid());
        // Handing RESULT_OK back for the started activity completes the login, which reaches the
        // game as 1003 and leaves an openkey in the logined info.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        TestSupport.idle();
        assertEquals("loginCallback 1003,0,null", ShadowNativeUtil.last("loginCallback"));
        assertTrue(qq.isLogin() && qq.isAccessTokenValid());
        assertNotNull(qq.getQQLoginedInfo().get("openkey"));

        final int[] refreshed = {-1};
        qq.refreshToken(result -> refreshed[0] = result);
        // The refresh also goes out as an activity for a result, and its 0 lands in the callback.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        TestSupport.idle();
        assertEquals(0, refreshed[0]);
        // Emptying CALLS makes the check below see only the ordinary login's call.
        ShadowNativeUtil.CALLS.clear();
        qq.loginIn(activity); // the next ordinary login goes to the game, not to the refresh callback
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        TestSupport.idle();
        assertEquals("loginCallback 1003,0,null", ShadowNativeUtil.last("loginCallback"));

        qq.loginOut();
        // Logging out of QQ stores 0 as the platform, not the -1 read before any login.
        assertEquals(0, platform());
        assertNull(qq.getQQLoginedInfo());
    }

    private static List<RankUserInfo> parse(String entries) {
        // Wraps the entries in the rank_list object that the parsers read.
        return LoginMgr.getInstance().getTopChartsFromJson("{\"rank_list\":[" + entries + "]}");
    }

    @Test
    public void rankingsParseAndPickThreeAroundThePlayer() {
        // The second entry has a null fbid and still counts. The third, whose crown is a boolean,
        // ends the parse before the empty fourth is reached.
        List<RankUserInfo> top = parse("{\"fbid\":\"A1\",\"crown\":3,\"level\":9},{\"fbid\":null},{\"crown\":true},{}");
        assertEquals(2, top.size()); // the bad crown stops the parse
        // The first entry's crown 3 and level 9 add up to 12.
        assertEquals(12, top.get(0).crown + top.get(0).level);
        // The fbid match ignores case, so "a1" finds "A1" at position 0; an empty id finds nothing
        // and gives -1.
        assertEquals(0, mgr.getPositionAtRank("a1", top));
        assertEquals(-1, mgr.getPositionAtRank("", top));
        // Singles rankings are read from a score field instead.
        assertEquals(120, mgr.getSinglesRankingFromJson("{\"rank_list\":[{\"score\":120}]}").get(0).score);

        List<RankUserInfo> ten = new ArrayList<RankUserInfo>(parse("{\"fbid\":\"u0\"},{\"fbid\":\"u1\"},{\"fbid\":\"u2\"},"
                + "{\"fbid\":\"u3\"},{\"fbid\":\"u4\"},{\"fbid\":\"u5\"},{\"fbid\":\"u6\"},{\"fbid\":\"u7\"},{\"fbid\":\"u8\"},{\"fbid\":\"u9\"}"));
        // Three entries are picked: the top player gets the first three, the last player the last
        // three, and u4 gets u3, u4 and u5, one on each side.
        assertEquals(ten.subList(0, 3), mgr.getRankUserForSharePic("u0", ten));
        assertEquals(ten.subList(7, 10), mgr.getRankUserForSharePic("u9", ten));
        assertEquals(ten.subList(3, 6), mgr.getRankUserForSharePic("u4", ten));
        // A list shorter than three is returned whole, and an id not in the list gives an empty
        // list.
        assertEquals(ten.subList(0, 2), mgr.getRankUserForSharePic("u1", ten.subList(0, 2)));
        assertTrue(mgr.getRankUserForSharePic("x", ten).isEmpty());
    }
}
