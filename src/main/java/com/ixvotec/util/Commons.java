/*
 * Static helpers that wrap platform calls which can throw, turning the failure into a false result
 * or a logged stack trace. They also look up the Android id and the screen height.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.util.report.KInfocCommon;

/**
 * Small helpers shared by the platform code.
 */
public class Commons {

    public static String getAndroidID(Context context) {
        return KInfocCommon.getAndroidId(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns whether the activity was started; false when no app handles the intent.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
