/*
 * Looks up per-package credentials in a static table whose array slots 0, 1 and 2 are read by the
 * three public getters. The table is filled once, when the class loads.
 */
package com.ixvotec.sharebase;

import java.util.HashMap;
import java.util.Map;

/**
 * The WeChat app id and secret and the QQ app id, by the app's package name; null for a package
 * without keys. The ids the platforms issue are not part of this code: these are placeholders.
 */
public class AppKeys {
    private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

    static {
        // package: WeChat app id, WeChat app secret, QQ app id
        KEYS.put("com.ixvotec.tiles2", new String[]{"YOUR_WECHAT_APP_ID", "wechat-app-secret", "qq-app-id"});
    }

    private static String get(String pkgName, int index) {
        String[] keys = KEYS.get(pkgName);
        // A package with no entry gives null from every getter instead of throwing. The one entry
        // shown fills all three slots, so index 2 stays in range for it.
        return keys == null ? null : keys[index];
    }

    public static String getAppId(String pkgName) {
        return get(pkgName, 0);
    }

    public static String getAppSecret(String pkgName) {
        return get(pkgName, 1);
    }

    public static String getQQAppId(String pkgName) {
        return get(pkgName, 2);
    }
}
