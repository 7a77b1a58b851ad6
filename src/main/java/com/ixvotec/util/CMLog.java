/*
 * Wraps android.util.Log. String.valueOf turns a null message into the text "null", because
 * passing a null message to Log throws.
 */
package com.ixvotec.util;

import android.util.Log;

/**
 * The app's log calls.
 */
public class CMLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
