package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.game.MainSceneListener;
import com.ixvotec.util.CNodeHandler;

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
        GameSceneHolder.getInstance().addListener(new MainSceneListener());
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
    }
}
