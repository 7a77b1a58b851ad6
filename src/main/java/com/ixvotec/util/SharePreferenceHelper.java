/*
 * Reads and writes typed values in one private preferences file reached through GameApp.mContext.
 * Every call looks the file up again. Writes go through apply, so they return before the value
 * reaches disk.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.tile2.GameApp;

/**
 * The app's own settings, kept in one SharedPreferences file.
 */
public class SharePreferenceHelper {
    private static final String PREF_NAME = "tiles2_preferences";

    private static SharedPreferences getPreferences() {
        // GameApp.mContext has to be set before any getter or setter here is called; on null this
        // call throws.
        return GameApp.mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory copy at once, so a getString right after sees the new value
        // even before it is on disk.
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
