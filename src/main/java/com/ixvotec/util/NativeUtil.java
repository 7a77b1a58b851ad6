/*
 * The static bridge between Java and the native game core. The Java-side methods give the core
 * device and app facts and localized text. The OnGLThread wrappers carry login and user-info
 * results from any thread onto the engine's GL thread before calling the core. The native
 * declarations are the core's entry points for accounts, payment, notifications, sounds and
 * rewards. Calling a native method before the core's library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.ixvotec.util;

import android.os.Build;

import com.ixvotec.game.LanguageManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.report.KInfocCommon;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The bridge to the game's native core. The native methods are implemented by the core; the others
 * answer from Java, or post to the GL thread and call the core there.
 */
public class NativeUtil {

    /**
     * Reads through GameApp.mContext, so it works before any activity exists but not before
     * GameApp.onCreate.
     */
    public static String getAndroidId() {
        return KInfocCommon.getAndroidId(GameApp.mContext);
    }

    public static String getModel() {
        // Build fields are fixed for the device, so no context is needed.
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionCode() {
        return KInfocCommon.getVersionCode(GameApp.mContext);
    }

    public static String getUUID() {
        return KInfocCommon.getUUID(GameApp.mContext);
    }

    public static String getLanguageTextByKey(String key) {
        // Looks the key up in LanguageManager's current language, which AppActivity.onCreate sets
        // from the saved preferences.
        return LanguageManager.getInstance().getStringByTid(key);
    }

    /**
     * Login results can arrive on the UI thread or an SDK thread. The arguments are captured as
     * finals and the core call is queued on the GL thread. The call is asynchronous: this method
     * returns before the core sees the result.
     */
    public static void loginCallbackOnGLThread(final int platform, final int result, final String addid) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                loginCallback(platform, result, addid);
            }
        });
    }

    /**
     * Queued on the GL thread like the login wrapper, so the core receives the user JSON and the
     * new-user flag later, in posting order.
     */
    public static void reqMeInfoCallbackOnGLThread(final int platform, final String userJson, final boolean isNewUser) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                reqMeInfoCallback(platform, userJson, isNewUser);
            }
        });
    }

    /**
     * Takes no arguments and only moves the core notification onto the GL thread.
     */
    public static void notifyAttentionWechatPulicOnGLThread() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyAttentionWechatPulic();
            }
        });
    }

    /**
     * The direct native entry that the wrapper above calls from inside the GL thread.
     */
    public static native void loginCallback(int platform, int result, String addid);

    public static native void reqMeInfoCallback(int platform, String userJson, boolean isNewUser);

    public static native void notifyAttentionWechatPulic();

    public static native String getNetUUid();

    /**
     * AppActivity asks this on each getPlatformType call of its login platform provider.
     */
    public static native int getPlatformType();

    public static native String getFaceBookId();

    public static native boolean isFirstPurchase();

    /**
     * The flag is handed to the core, which decides whether to reuse a cached value.
     */
    public static native int getDiamond(boolean flushCache);

    public static native void checkDiffAccount();

    public static native void checkTencentUrlLogin();

    public static native void sendOrderInfo(String productId, String transactionId, int platformId);

    public static native void payCallback(int result, int platformId);

    public static native void onGetPriceCallback(String priceJson);

    public static native String getPlayerInfo();

    public static native void sendNotifyUpdate();

    public static native void sendCheckUpdate(boolean isActive);

    public static native void pushDialogNotify(int dialog);

    public static native void pushTabNotify(int tab);

    public static native void onNotificationShow(int notificationId, String extraData);

    public static native void scheduleNotification(int notificationId);

    public static native void showNotificationNative(int notificationId, String title, String content, String extraData);

    public static native int getScoreLevel();

    public static native String getHallLevel();

    public static native void playSoundEffect(String inst, String key);

    public static native void getPhoneCode(String phoneNum);

    public static native void mobileLogin(String phoneNum, String verifyCode);

    public static native void mobileLoginDialogClose();

    public static native void reportTabshowOfShare(int tab, int action, int value);

    public static native void addEnergys(int count);

    public static native void addGolds(int count);

    public static native void addDiamonds(int operateCode, int count);

    public static native void addRelives(int count);

    public static native void addIPMusic(int musicId);

    public static native void addRemoveAds(int removeAds);

    public static native void addComMusic(int musicId);

    /**
     * Answered by the core synchronously on the calling thread, unlike the OnGLThread wrappers.
     */
    public static native String getMsgPicNameByUrl(String url);
}
