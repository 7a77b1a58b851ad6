/*
 * Writes messages and optional stack traces to the Android log under one tag, and only while isLog
 * is set.
 */
package com.ixvotec.game.update.utils;

import android.util.Log;

public class LogUtil {
    /**
     * Defaults to false, so every method does nothing until the flag is set.
     */
    private static boolean isLog;
    private static final String TAG = "GameUpdate";

    private static void log(int level, String message, Throwable th) {
        if (isLog) {
            try {
                StringBuilder sb = new StringBuilder();
                // The stack trace text follows the message directly, with no separator.
                sb.append(message).append(th == null ? "" : Log.getStackTraceString(th));
                Log.println(level, TAG, sb.toString());
            } catch (Exception e) {
                Log.e(TAG, "Failed to log: " + e.getMessage());
            }
        }
    }

    public static void d(Throwable tr, String message) {
        if (isLog) {
            try {
                log(Log.DEBUG, message, tr);
            } catch (Exception e) {
                Log.e(TAG, "Failed to d: " + e.getMessage());
            }
        }
    }

    public static void d(String message) {
        d(null, message);
    }

    public static void e(Throwable tr, String message) {
        if (isLog) {
            try {
                log(Log.ERROR, message, tr);
            } catch (Exception e) {
                Log.e(TAG, "Failed to e: " + e.getMessage());
            }
        }
    }

    public static void e(Throwable tr) {
        // A throwable with no message logs the text "null" before its trace.
        e(tr, tr.getMessage());
    }

    public static void i(String message) {
        if (isLog) {
            try {
                log(Log.INFO, message, null);
            } catch (Exception e) {
                // A failure here is reported through e, which checks the same flag.
                e(e);
            }
        }
    }
}
