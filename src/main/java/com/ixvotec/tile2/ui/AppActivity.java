package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.QQLogin;
import com.ixvotec.Login.WechatLogin;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine runs the game in it, and it joins the platform parts.
 */
public class AppActivity extends Cocos2dxActivity {
    private static WeakReference<Activity> sActivityRef = new WeakReference<Activity>(null);
    public boolean mResume = false;

    public static Activity getActivityRef() {
        return sActivityRef.get();
    }

    public static Context getContext() {
        return sActivityRef.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivityRef = new WeakReference<Activity>(this);
        Helper.initHandleAndGLSurfaceView(getGLSurfaceView());
        LoginedInfoCatcher.getInstance().setWechatLoginedInfoProvider(WechatLogin.getInstance());
        LoginedInfoCatcher.getInstance().setQQLoginedInfoProvider(QQLogin.getInstance());
        LoginedInfoCatcher.getInstance().setLoginedPlatformtypeProvider(NativeUtil::getPlatformType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResume = true;
        CNodeHandler.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResume = false;
        LoginMgr.getInstance().activityOnPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
