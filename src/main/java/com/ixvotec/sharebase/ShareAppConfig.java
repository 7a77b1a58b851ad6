/*
 * Delegates to AppKeys, so both classes return the same WeChat id for a given package.
 */
package com.ixvotec.sharebase;

/**
 * The WeChat app id by package name, as AppKeys keeps it.
 */
public class ShareAppConfig {

    public static String getAppId(String pkgName) {
        return AppKeys.getAppId(pkgName);
    }
}
