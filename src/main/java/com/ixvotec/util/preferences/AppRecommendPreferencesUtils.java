/*
 * Static wrappers that read and write int, string and boolean values under string keys through a
 * single ISharedPreferences instance, created lazily as a ServicePreferencesHelper on the store
 * named by PREF_NAME. Every accessor goes through getSharedPreferences, so callers need no setup
 * call before use.
 */
package com.ixvotec.util.preferences;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.ISharedPreferences;

/**
 * 应用推荐偏好存储，通过ISharedPreferences接口读写。
 */
public class AppRecommendPreferencesUtils {

    public static final String PREF_NAME = "preferences";

    private static ISharedPreferences sPreferencesImpl = null;

    /**
     * The null check is repeated inside the class lock so that threads arriving together on first
     * use do not each construct a helper; later calls skip the lock.
     */
    private static ISharedPreferences getSharedPreferences() {
        if (sPreferencesImpl == null) {
            synchronized (AppRecommendPreferencesUtils.class) {
                if (sPreferencesImpl == null) {
                    sPreferencesImpl = new ServicePreferencesHelper(GameApp.mContext, PREF_NAME);
                }
            }
        }
        return sPreferencesImpl;
    }

    public static void putInt(final String key, final int value) {
        getSharedPreferences().setIntValue(key, value);
    }

    /**
     * 未设置时返回-1
     */
    public static int getInt(final String key) {
        // -1 doubles as the not-set marker, so a stored -1 reads the same as a missing key.
        return getSharedPreferences().getIntValue(key, -1);
    }

    public static void putString(final String key, final String value) {
        getSharedPreferences().setStringValue(key, value);
    }

    /**
     * 未设置时返回空字符串
     */
    public static String getString(final String key) {
        return getSharedPreferences().getStringValue(key, "");
    }

    public static void putBoolean(final String key, final boolean value) {
        getSharedPreferences().setBooleanValue(key, value);
    }

    public static boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(final String key, final boolean defValue) {
        return getSharedPreferences().getBooleanValue(key, defValue);
    }

}
