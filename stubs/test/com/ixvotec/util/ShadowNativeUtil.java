/*
 * STAND-IN for the game's native core (C++ on Cocos2d-x), which is not part of this project. Under
 * Robolectric it answers NativeUtil's native methods (registered for every run in
 * src/test/resources/robolectric.properties). It keeps a small game state that the Java side reads
 * and changes, and records each call the Java side makes into the game, in order, in CALLS (as
 * "name arg1,arg2,..."), so that a run can read what reached the game.
 */
package com.ixvotec.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers NativeUtil's native methods from public static fields that reset() sets back to fixed
 * starting values. Each game-bound call is added to CALLS, and last() searches CALLS from the
 * newest entry for an exact name or the name followed by a space. The add methods raise their
 * counters by the count. loginCallback keeps the platform only on result 0, and reqMeInfoCallback
 * keeps the old openid and nickname when keys are missing or the JSON does not parse.
 */
@Implements(NativeUtil.class)
public class ShadowNativeUtil {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();
    public static String netUUid;
    public static int platform;
    public static String faceBookId;
    public static String playerName;
    public static boolean firstPurchase;
    public static int diamonds, golds, energys, relives;
    public static int scoreLevel;
    public static int hallLevel;

    static {
        reset();
    }

    /** Back to a new game with no calls recorded; tests that read the state call it first. */
    public static void reset() {
        CALLS.clear();
        netUUid = "10086";
        platform = 0;
        faceBookId = "";
        playerName = "player";
        firstPurchase = true;
        diamonds = 100;
        golds = 500;
        energys = 5;
        relives = 0;
        scoreLevel = 3;
        hallLevel = 2;
    }

    /** The last recorded call of that name, or null. */
    public static String last(String name) {
        for (int i = CALLS.size() - 1; i >= 0; i--) {
            if (CALLS.get(i).equals(name) || CALLS.get(i).startsWith(name + " ")) {
                return CALLS.get(i);
            }
        }
        return null;
    }

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? " " : ",").append(args[i]);
        }
        CALLS.add(sb.toString());
    }

    @Implementation
    protected static void loginCallback(int platform, int result, String addid) {
        record("loginCallback", platform, result, addid);
        if (result == 0) {
            ShadowNativeUtil.platform = platform;
        }
    }

    @Implementation
    protected static void reqMeInfoCallback(int platform, String userJson, boolean isNewUser) {
        record("reqMeInfoCallback", platform, userJson, isNewUser);
        try {
            JSONObject user = new JSONObject(userJson);
            faceBookId = user.optString("openid", faceBookId);
            playerName = user.optString("nickname", playerName);
        } catch (JSONException e) {
            // not a user: the game keeps what it had
        }
    }

    @Implementation
    protected static void notifyAttentionWechatPulic() {
        record("notifyAttentionWechatPulic");
    }

    @Implementation
    protected static String getNetUUid() {
        return netUUid;
    }

    @Implementation
    protected static int getPlatformType() {
        return platform;
    }

    @Implementation
    protected static String getFaceBookId() {
        return faceBookId;
    }

    @Implementation
    protected static boolean isFirstPurchase() {
        return firstPurchase;
    }

    @Implementation
    protected static int getDiamond(boolean flushCache) {
        return diamonds;
    }

    @Implementation
    protected static void checkDiffAccount() {
        record("checkDiffAccount");
    }

    @Implementation
    protected static void checkTencentUrlLogin() {
        record("checkTencentUrlLogin");
    }

    @Implementation
    protected static void sendOrderInfo(String productId, String transactionId, int platformId) {
        record("sendOrderInfo", productId, transactionId, platformId);
    }

    @Implementation
    protected static void payCallback(int result, int platformId) {
        record("payCallback", result, platformId);
    }

    @Implementation
    protected static void onGetPriceCallback(String priceJson) {
        record("onGetPriceCallback", priceJson);
    }

    @Implementation
    protected static String getPlayerInfo() {
        try {
            return new JSONObject().put("data", new JSONObject().put("id", faceBookId).put("name", playerName)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void sendNotifyUpdate() {
        record("sendNotifyUpdate");
    }

    @Implementation
    protected static void sendCheckUpdate(boolean isActive) {
        record("sendCheckUpdate", isActive);
    }

    @Implementation
    protected static void pushDialogNotify(int dialog) {
        record("pushDialogNotify", dialog);
    }

    @Implementation
    protected static void pushTabNotify(int tab) {
        record("pushTabNotify", tab);
    }

    @Implementation
    protected static void onNotificationShow(int notificationId, String extraData) {
        record("onNotificationShow", notificationId, extraData);
    }

    @Implementation
    protected static void scheduleNotification(int notificationId) {
        record("scheduleNotification", notificationId);
    }

    @Implementation
    protected static void showNotificationNative(int notificationId, String title, String content, String extraData) {
        record("showNotificationNative", notificationId, title, content, extraData);
    }

    @Implementation
    protected static int getScoreLevel() {
        return scoreLevel;
    }

    @Implementation
    protected static String getHallLevel() {
        return String.valueOf(hallLevel);
    }

    @Implementation
    protected static void playSoundEffect(String inst, String key) {
        record("playSoundEffect", inst, key);
    }

    @Implementation
    protected static void getPhoneCode(String phoneNum) {
        record("getPhoneCode", phoneNum);
    }

    @Implementation
    protected static void mobileLogin(String phoneNum, String verifyCode) {
        record("mobileLogin", phoneNum, verifyCode);
    }

    @Implementation
    protected static void mobileLoginDialogClose() {
        record("mobileLoginDialogClose");
    }

    @Implementation
    protected static void reportTabshowOfShare(int tab, int action, int value) {
        record("reportTabshowOfShare", tab, action, value);
    }

    @Implementation
    protected static void addEnergys(int count) {
        energys += count;
        record("addEnergys", count);
    }

    @Implementation
    protected static void addGolds(int count) {
        golds += count;
        record("addGolds", count);
    }

    @Implementation
    protected static void addDiamonds(int operateCode, int count) {
        diamonds += count;
        record("addDiamonds", operateCode, count);
    }

    @Implementation
    protected static void addRelives(int count) {
        relives += count;
        record("addRelives", count);
    }

    @Implementation
    protected static void addIPMusic(int musicId) {
        record("addIPMusic", musicId);
    }

    @Implementation
    protected static void addRemoveAds(int removeAds) {
        record("addRemoveAds", removeAds);
    }

    @Implementation
    protected static void addComMusic(int musicId) {
        record("addComMusic", musicId);
    }

    /** The game core names a downloaded message picture after its URL's last path segment. */
    @Implementation
    protected static String getMsgPicNameByUrl(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
