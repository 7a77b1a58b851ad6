/*
 * Answers whether the QQ app, the WeChat app and the package in Helper.WEIBO_PKG_NAME are
 * installed, by passing each package name to PackageUtil with the static GameApp.mContext. Because
 * of that, these checks only work after GameApp.onCreate has set the context. Share events leave
 * through LogReporter.
 */
package com.ixvotec.share;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.Helper;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.report.BaseTracker;
import com.ixvotec.util.report.LogReporter;

/**
 * Which sharing apps are installed, and the share report.
 */
public class ShareHelper {
    private static final ShareHelper sInstance = new ShareHelper();

    public static ShareHelper getInstance() {
        return sInstance;
    }

    public boolean isSupportQQ() {
        return PackageUtil.isHasPackage(GameApp.mContext, EPlatform.QQ.getPkgName());
    }

    public boolean isSupportWechat() {
        return PackageUtil.isHasPackage(GameApp.mContext, EPlatform.WeChat.getPkgName());
    }

    public boolean isSupportSina() {
        return PackageUtil.isHasPackage(GameApp.mContext, Helper.WEIBO_PKG_NAME);
    }

    /**
     * One "whitetile2_share" row: the tab, the share function, the action and its value.
     */
    public void reportShareData(final int tab, final int function1, final int action, final int value) {
        // The anonymous subclass's instance initializer sets the four fields before
        // LogReporter.report receives the tracker. The parameters are final so that the
        // initializer can capture them.
        LogReporter.report(new BaseTracker("whitetile2_share") {
            {
                setValue("tab", tab);
                setValue("function1", function1);
                setValue("action", action);
                setValue("value", value);
            }
        });
    }
}
