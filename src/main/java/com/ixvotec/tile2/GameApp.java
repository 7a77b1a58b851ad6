/*
 * Runs once per process, before any activity or service. It stores the application context in the
 * static mContext, which ShareHelper, HttpUtil and NativeUtil read, then wires the sign-in
 * implementations into ShareBaseHelper and registers the scene listener. Code that reads mContext
 * or those ShareBaseHelper getters before this runs gets null.
 */
package com.ixvotec.tile2;

import android.app.Application;
import android.content.Context;

import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.game.MainSceneListener;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.util.report.LogReporter;

import signin.QQAuth;
import signin.TencentSignIn;
import signin.WechatAuth;

/**
 * The application: keeps the application context for the platform code.
 */
public class GameApp extends Application {
    public static Context mContext;
    private static GameApp sInstance;

    public static GameApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Stores the application context rather than an activity, so holding it in a static field
        // keeps no activity alive.
        mContext = getApplicationContext();
        UpdateManager.initReport(new LogReporter());
        ShareBaseHelper.getInstance().setTencentLogin(new TencentSignIn());
        ShareBaseHelper.getInstance().setAuthQQ(new QQAuth());
        WechatAuth wechatAuth = new WechatAuth();
        ShareBaseHelper.getInstance().setAuthWechat(wechatAuth);
        ShareBaseHelper.getInstance().setWechatLogin(wechatAuth);
        GameSceneHolder.getInstance().addListener(new MainSceneListener());
    }
}
