package com.ixvotec.sharebase;

/**
 * The app ids the share and pay SDKs are set up with.
 */
public class ShareAppConfig {

    /**
     * The WeChat app id of a package.
     */
    public static String getAppId(String pkgName) {
        return "YOUR_WECHAT_APP_ID";
    }
}
