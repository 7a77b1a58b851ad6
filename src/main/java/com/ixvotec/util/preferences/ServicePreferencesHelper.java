/*
 * Binds ISharedPreferences to one named private preferences file, opened once in the constructor
 * and kept for the object's life. Reads return the default when the key is absent, and writes are
 * applied without waiting for disk.
 */
package com.ixvotec.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.util.ISharedPreferences;

/**
 * ISharedPreferences on one named SharedPreferences file.
 */
public class ServicePreferencesHelper implements ISharedPreferences {
    private final SharedPreferences mPreferences;

    public ServicePreferencesHelper(Context context, String name) {
        // Helpers built with the same name share one file, and within a process the platform hands
        // back the same SharedPreferences object for a name, so one helper's writes are seen by
        // another.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void setIntValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    @Override
    public int getIntValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    @Override
    public void setStringValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public String getStringValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    @Override
    public void setBooleanValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBooleanValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }
}
