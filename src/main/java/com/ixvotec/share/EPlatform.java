/*
 * Maps each platform to the package name of its app, which ShareHelper checks to see whether that
 * app is installed.
 */
package com.ixvotec.share;

/**
 * The sharing and sign-in platforms, with their apps' package names.
 */
public enum EPlatform {
    WeChat("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    private final String mPkgName;

    EPlatform(String pkgName) {
        mPkgName = pkgName;
    }

    public String getPkgName() {
        return mPkgName;
    }
}
