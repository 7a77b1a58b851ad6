/*
 * Runs posted tasks one after another, in order, on a single HandlerThread that is created on
 * first use and shared by every caller.
 */
package com.ixvotec.util.concurrent;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One shared background thread for short work off the main thread.
 */
public class BackgroundThread {
    private static Handler sHandler;

    /**
     * synchronized so that two first callers can't each create a thread.
     */
    public static synchronized void post(Runnable runnable) {
        if (sHandler == null || !sHandler.post(runnable)) { // none yet, or its thread has quit
            HandlerThread thread = new HandlerThread("BackgroundThread");
            thread.start();
            sHandler = new Handler(thread.getLooper());
            sHandler.post(runnable);
        }
    }
}
