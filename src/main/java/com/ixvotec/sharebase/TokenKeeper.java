/*
 * Stores each record as one JSON string in a private SharedPreferences file, under the key
 * "wechat_" or "qq_" plus the app id. Saves serialize the holder's fields, gets parse them back
 * into a new holder, and clears remove the key. Saves use apply(), which writes to disk
 * asynchronously, but a later get in the same process already sees the new value. The two key
 * prefixes keep the WeChat and QQ records for one app id apart.
 */
package com.ixvotec.sharebase;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeChat token and the QQ user info of the signed-in user, stored per app id (times are
 * epoch milliseconds). A get answers null when nothing is stored.
 */
public class TokenKeeper {
    private static final String PREF_NAME = "sharebase_tokens";
    private static final TokenKeeper sInstance = new TokenKeeper();

    public static class TokenInfo {
        public String openId;
        public String accessToken;
        public long endTime;
        public long refreshTokenEndTime;
    }

    public static class QQUserInfo {
        public String openId;
        public String accessToken;
        public String payToken;
        public long endTime;
    }

    public static TokenKeeper getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private JSONObject read(Context context, String key) {
        String json = prefs(context).getString(key, null);
        try {
            // Returns null both for a missing key and for a string that no longer parses as JSON,
            // so a getter cannot tell a corrupt record from no record.
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveTokenInfo(Context context, String appId, TokenInfo info) {
        try {
            // A null field value makes JSONObject.put drop that key instead of storing null.
            // getTokenInfo then reads the field back as null through its optString fallback.
            prefs(context).edit().putString("wechat_" + appId, new JSONObject().put("openid", info.openId)
                    .put("access_token", info.accessToken).put("end_time", info.endTime)
                    .put("refresh_end_time", info.refreshTokenEndTime).toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TokenInfo getTokenInfo(Context context, String appId) {
        JSONObject json = read(context, "wechat_" + appId);
        if (json == null) {
            return null;
        }
        TokenInfo info = new TokenInfo();
        // optString with a null fallback keeps a missing field null instead of turning it into an
        // empty string.
        info.openId = json.optString("openid", null);
        info.accessToken = json.optString("access_token", null);
        // optLong gives 0 for a missing or non-numeric time. Example: a record saved without
        // end_time reads back with endTime 0, the epoch, which is earlier than any real time.
        info.endTime = json.optLong("end_time");
        info.refreshTokenEndTime = json.optLong("refresh_end_time");
        return info;
    }

    /**
     * Removes only the WeChat record; the QQ record for the same app id stays.
     */
    public void clearToken(Context context, String appId) {
        prefs(context).edit().remove("wechat_" + appId).apply();
    }

    public void saveQQUserInfo(Context context, String appId, QQUserInfo info) {
        try {
            // Same layout as the WeChat record, plus pay_token and without a refresh time.
            prefs(context).edit().putString("qq_" + appId, new JSONObject().put("openid", info.openId)
                    .put("access_token", info.accessToken).put("pay_token", info.payToken)
                    .put("end_time", info.endTime).toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public QQUserInfo getQQUserInfo(Context context, String appId) {
        JSONObject json = read(context, "qq_" + appId);
        if (json == null) {
            return null;
        }
        QQUserInfo info = new QQUserInfo();
        info.openId = json.optString("openid", null);
        info.accessToken = json.optString("access_token", null);
        info.payToken = json.optString("pay_token", null);
        // As with the WeChat record, a missing end_time reads back as 0.
        info.endTime = json.optLong("end_time");
        return info;
    }

    public void clearQQUserInfo(Context context, String appId) {
        prefs(context).edit().remove("qq_" + appId).apply();
    }
}
