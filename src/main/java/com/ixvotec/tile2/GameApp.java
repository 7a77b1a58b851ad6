package com.ixvotec.tile2;

import android.app.Application;
import android.content.Context;

import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.util.report.LogReporter;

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
        mContext = getApplicationContext();
        UpdateManager.initReport(new LogReporter());
    }
}
