/*
 * Process-wide holder for host-supplied callbacks that return login info for WeChat and QQ, and
 * the current login platform type. Callers register providers through the setters, and each getter
 * forwards to its provider. While no provider is set, the info getters return null and the
 * platform getter returns -1, so results depend on registration having happened first.
 */
package com.ixvotec;

import java.util.HashMap;

public class LoginedInfoCatcher {
    /**
     * Platform type codes. Nothing in this class compares them with what the provider returns.
     */
    public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;;
    public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;;

    public static LoginedInfoCatcher sInstance;
    private IWechatLoginedInfoProvider mWechatLoginedInfoProvider;
    private IQQLoginedInfoProvider mQQLoginedInfoProvider;
    private ILoginedPlatformTypeProvider mLoginedPlatformTypeProvider;

    private LoginedInfoCatcher() {
    }

    /**
     * Lazily creates the one instance. The outer check skips the lock once the instance exists,
     * and the inner check stops a thread that waited on the lock from creating a second one.
     */
    public static LoginedInfoCatcher getInstance() {
        if (sInstance == null) {
            synchronized (LoginedInfoCatcher.class) {
                if (sInstance == null) {
                    sInstance = new LoginedInfoCatcher();
                }
            }
        }
        return sInstance;
    }

    public void setWechatLoginedInfoProvider(IWechatLoginedInfoProvider wechatLoginedInfoProvider) {
        mWechatLoginedInfoProvider = wechatLoginedInfoProvider;
    }

    public void setQQLoginedInfoProvider(IQQLoginedInfoProvider QQLoginedInfoProvider) {
        mQQLoginedInfoProvider = QQLoginedInfoProvider;
    }

    /**
     * A later call replaces the previous provider. Passing null makes getLoginedPlatformType
     * return -1 again, and the other setters behave the same way.
     */
    public void setLoginedPlatformtypeProvider(ILoginedPlatformTypeProvider provider) {
        mLoginedPlatformTypeProvider = provider;
    }

    public HashMap<String, String> getWechatLoginedInfo() {
        if (mWechatLoginedInfoProvider == null) {
            return null;
        }
        return mWechatLoginedInfoProvider.getWechatLoginedInfo();
    }

    public HashMap<String, String> getQQLoginedInfo() {
        if (mQQLoginedInfoProvider == null) {
            return null;
        }
        return mQQLoginedInfoProvider.getQQLoginedInfo();
    }

    public int getLoginedPlatformType() {
        if (mLoginedPlatformTypeProvider == null) {
            return -1;
        }
        return mLoginedPlatformTypeProvider.getPlatformType();
    }


    public interface IWechatLoginedInfoProvider {
        HashMap<String, String> getWechatLoginedInfo();
    }

    public interface IQQLoginedInfoProvider {
        HashMap<String, String> getQQLoginedInfo();
    }

    public interface ILoginedPlatformTypeProvider {
        int getPlatformType();
    }
}
