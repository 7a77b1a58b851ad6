/*
 * Typed key/value contract. Each getter takes the default to return when no value is stored, in
 * the manner of SharedPreferences.
 */
package com.ixvotec.util;

/**
 * Key/value settings as AppRecommendPreferencesUtils reads and writes them.
 */
public interface ISharedPreferences {
    void setIntValue(String key, int value);

    int getIntValue(String key, int defValue);

    void setStringValue(String key, String value);

    String getStringValue(String key, String defValue);

    void setBooleanValue(String key, boolean value);

    boolean getBooleanValue(String key, boolean defValue);
}
