/*
 * Runs a single process-wide HandlerThread named "UpdateTask" for update work, created and started
 * on first use by any static accessor. Every accessor holds the class lock while calling
 * ensureStarted, so the thread is created once and its handler is set before anyone receives it.
 * changePriority posts the priority change to the front of the queue so it runs on the update
 * thread itself, ahead of pending work.
 */
package com.ixvotec.game.update;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.ixvotec.game.update.utils.Utils;

public class UpdateThread extends HandlerThread {
    private static UpdateThread instance;
    private static Handler handler;

    public UpdateThread() {
        super("UpdateTask", Process.THREAD_PRIORITY_DEFAULT);
    }

    // Lazily starts the shared thread and its handler
    private static void ensureStarted() {
        // Callers must hold the class lock. getLooper blocks until the started thread has prepared
        // its looper, so the Handler is bound to a live queue.
        if (instance == null) {
            instance = new UpdateThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static void changePriority(boolean background) {
        synchronized (UpdateThread.class) {
            ensureStarted();
            // With bIsMultiProc set, the call still starts the thread but leaves its priority
            // unchanged.
            if (!Utils.bIsMultiProc) {
                if (background)
                    handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            // setThreadPriority without a thread id applies to the calling thread,
                            // which here is the update thread running this Runnable.
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        }
                    });
                else
                    handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                        }
                    });
            }
        }
    }

    public static UpdateThread get() {
        synchronized (UpdateThread.class) {
            ensureStarted();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (UpdateThread.class) {
            ensureStarted();
            return handler;
        }
    }

    public static void post(Runnable r) {
        synchronized (UpdateThread.class) {
            ensureStarted();
            handler.post(r);
        }
    }
}
