/*
 * Holds one process-wide registry. GameApp.onCreate fills the fields for the ITLogin
 * implementation, the QQ and WeChat auth implementations and the WeChat session, and the login
 * objects fill the callback fields. Each side then reads the other back through the getters.
 * Nothing is synchronized and no getter checks for null, so a caller that runs before its
 * counterpart registers gets null.
 */
package com.ixvotec.sharebase;

import com.ixvotec.sharebase.auth.IAuthCallback;
import com.ixvotec.sharebase.auth.IAuthQQ;
import com.ixvotec.sharebase.auth.IAuthWechat;
import com.ixvotec.sharebase.auth.IWechatLogin;
import com.ixvotec.sharebase.tencent.ILoginCallback;
import com.ixvotec.sharebase.tencent.ITLogin;

/**
 * Where the sign-in SDK side and the app's login objects meet: the app registers the SDK
 * implementations, the login objects register their callbacks, and each side looks up the other.
 * One of each; a new registration replaces the old one, and null removes it.
 */
public class ShareBaseHelper {
    private static final ShareBaseHelper sInstance = new ShareBaseHelper();

    /**
     * Set in GameApp.onCreate; getTencentLogin returns null until then.
     */
    private ITLogin mTencentLogin;
    private ILoginCallback mTencentLoginCallback;
    private IAuthQQ mAuthQQ;
    private IAuthCallback mQQAuthCallback;
    private ITencentLogin mQQLoginImpl;
    private IAuthWechat mAuthWechat;
    private IAuthCallback mWechatAuthCallback;
    private ITencentLogin mWechatLoginImpl;
    private IWechatLogin mWechatLogin;

    public static ShareBaseHelper getInstance() {
        return sInstance;
    }

    public void setTencentLogin(ITLogin login) {
        mTencentLogin = login;
    }

    public ITLogin getTencentLogin() {
        return mTencentLogin;
    }

    /**
     * Replaces rather than adds: registering a second callback drops the first, so only one
     * listener hears results.
     */
    public void addTencentLoginCallback(ILoginCallback callback) {
        mTencentLoginCallback = callback;
    }

    public ILoginCallback getTencentLoginCallback() {
        return mTencentLoginCallback;
    }

    public void setAuthQQ(IAuthQQ auth) {
        mAuthQQ = auth;
    }

    public IAuthQQ getAuthQQ() {
        return mAuthQQ;
    }

    /**
     * The QQ and WeChat callbacks sit in separate fields, so one listener can register for each
     * platform without either replacing the other.
     */
    public void addQQAuthCallback(IAuthCallback callback) {
        mQQAuthCallback = callback;
    }

    public IAuthCallback getQQAuthCallback() {
        return mQQAuthCallback;
    }

    public void setQQLoginImpl(ITencentLogin login) {
        mQQLoginImpl = login;
    }

    public void setAuthWechat(IAuthWechat auth) {
        mAuthWechat = auth;
    }

    public IAuthWechat getAuthWechat() {
        return mAuthWechat;
    }

    public void addWechatAuthCallback(IAuthCallback callback) {
        mWechatAuthCallback = callback;
    }

    public IAuthCallback getWechatAuthCallback() {
        return mWechatAuthCallback;
    }

    public void setWechatLoginImpl(ITencentLogin login) {
        mWechatLoginImpl = login;
    }

    /**
     * GameApp passes the same WechatAuth object here and to setAuthWechat, so getWechatLogin and
     * getAuthWechat return one object.
     */
    public void setWechatLogin(IWechatLogin login) {
        mWechatLogin = login;
    }

    public IWechatLogin getWechatLogin() {
        return mWechatLogin;
    }
}
