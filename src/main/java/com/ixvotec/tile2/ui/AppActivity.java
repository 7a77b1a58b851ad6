/*
 * Hosts the game engine and passes lifecycle events on to the payment, ad, login and picture
 * parts. onCreate first publishes the activity through a weak reference. It then sets up the
 * engine helpers, payment, ads, language from saved preferences and the login info providers. A
 * notification tap is handled both on first start and on later intents. Resume and pause toggle
 * mResume and notify payment and login, and activity results go to payment, QQ login and the
 * picture selector.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.QQLogin;
import com.ixvotec.Login.TencentLogin;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.PublicMethodImpt;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.ad.AdManager;
import com.ixvotec.ad.DefaultAdInstance;
import com.ixvotec.game.LanguageManager;
import com.ixvotec.notification.NotificationManager;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PictureSelector;
import com.ixvotec.util.SharePreferenceHelper;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine runs the game in it, and it joins the platform parts.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Weak, so the static field does not keep a destroyed activity alive. getActivityRef and
     * getContext return null before onCreate and once the activity is collected.
     */
    private static WeakReference<Activity> sActivityRef = new WeakReference<Activity>(null);
    public boolean mResume = false;
    public PictureSelector mPictureSelector;

    public static Activity getActivityRef() {
        return sActivityRef.get();
    }

    public static Context getContext() {
        return sActivityRef.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the other setup calls, so any of them that look up the activity find this
        // one.
        sActivityRef = new WeakReference<Activity>(this);
        Helper.initHandleAndGLSurfaceView(getGLSurfaceView());
        PublicMethodUtil.getInst().setiPublicMethod(new PublicMethodImpt());
        PayAgentHolder.createInstance().init();
        PayAgentHolder.createInstance().onCreate(this);
        AdManager.getAdInstance(this, DefaultAdInstance.TYPE_AD_VIDEO, null).onCreate(this);
        AdManager.getAdInstance(this, DefaultAdInstance.TYPE_AD_IMAGE, null).onCreate(this);
        // The empty defaults stand for no saved language or country, and LanguageManager receives
        // them as they are.
        LanguageManager.getInstance().init(this, SharePreferenceHelper.getString("key_language_selected", ""),
                SharePreferenceHelper.getString("key_country_selected", ""));
        LoginedInfoCatcher.getInstance().setWechatLoginedInfoProvider(TencentLogin.getInstance());
        LoginedInfoCatcher.getInstance().setQQLoginedInfoProvider(TencentLogin.getInstance());
        // The platform type is asked of the native core on every call and never cached.
        LoginedInfoCatcher.getInstance().setLoginedPlatformtypeProvider(new LoginedInfoCatcher.ILoginedPlatformTypeProvider() {
            @Override
            public int getPlatformType() {
                return NativeUtil.getPlatformType();
            }
        });
        mPictureSelector = new PictureSelector(this);
        // getIntent covers a cold start from a notification; onNewIntent covers taps while the
        // activity already exists.
        handleNotificationTap(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only passes the new intent on: without setIntent, getIntent() still returns the launch
        // intent.
        handleNotificationTap(intent);
    }

    /**
     * A tapped notification starts the activity with its action and data.
     */
    private void handleNotificationTap(Intent intent) {
        // Intents without the extra, such as a normal launch, are ignored. A missing action reads
        // as 0, and the data may be null.
        if (intent != null && intent.hasExtra("notify_action")) {
            NotificationManager.getInstance().setNotification(intent.getIntExtra("notify_action", 0),
                    intent.getStringExtra("notify_data"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Public, so other code can check whether the activity is in the foreground.
        mResume = true;
        CNodeHandler.execute();
        PayAgentHolder.createInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResume = false;
        PayAgentHolder.createInstance().onPause(this);
        LoginMgr.getInstance().activityOnPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every handler receives every result, so each one must ignore request codes that are not
        // its own.
        super.onActivityResult(requestCode, resultCode, data);
        PayAgentHolder.createInstance().onActivityResult(requestCode, resultCode, data);
        QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        mPictureSelector.onActivityResult(requestCode, resultCode, data);
    }
}
