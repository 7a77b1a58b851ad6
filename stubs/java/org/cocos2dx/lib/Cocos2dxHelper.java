/*
 * STAND-IN for the Cocos2d-x engine's helper (org.cocos2dx.lib), which is not part of this project.
 * runOnGLThread runs work on one "GLThread" thread, the stand-in for the engine's GL thread; the
 * key/value calls read and write the SharedPreferences file "Cocos2dxPrefsFile", where the engine
 * keeps its UserDefault values.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Context sContext;
    private static Handler sGLHandler;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void runOnGLThread(Runnable r) {
        if (sGLHandler == null || !sGLHandler.post(r)) { // none yet, or its thread has quit
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            sGLHandler = new Handler(glThread.getLooper());
            sGLHandler.post(r);
        }
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static long getLongForKey(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void setLongForKey(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
