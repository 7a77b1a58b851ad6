/*
 * Version record parsed from the update server's JSON. It is Serializable so UpdateService and the
 * update dialog can pass it as an intent extra.
 */
package com.ixvotec.game.update.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 更新服务器返回的版本信息
 */
public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 0: 有新版本, 1: 已是最新版本 */
    public int code;
    public int newVerCode;
    public String newVerName;
    public boolean forceUpdate;
    /** 被动提示的最多次数, 0 不提示, -1 不限 */
    public int maxPromptCount;
    public String apkName;
    public String apkUrl;

    /**
     * 解析更新接口的返回, 不是更新接口的返回(没有 code)时返回 null
     * @param json
     * @return
     */
    public static UpdateInfo generateUpdateInfo(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            UpdateInfo info = new UpdateInfo();
            // getInt throws when code is missing or not numeric, which makes the method return
            // null. Every other field falls back to 0, false or an empty string.
            info.code = obj.getInt("code");
            info.newVerCode = obj.optInt("ver_code");
            info.newVerName = obj.optString("ver_name");
            // Only a numeric 1 (or "1") means forced; a JSON true or any other number is not
            // forced.
            info.forceUpdate = obj.optInt("force_update") == 1;
            info.maxPromptCount = obj.optInt("max_prompt_count");
            info.apkName = obj.optString("apk_name");
            info.apkUrl = obj.optString("apk_url");
            return info;
        } catch (Exception e) {
            // Malformed JSON also gives null.
            return null;
        }
    }
}
