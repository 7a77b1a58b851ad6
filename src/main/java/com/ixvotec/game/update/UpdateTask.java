/*
 * Provides one lazily created background HandlerThread plus a Handler on its Looper, so posted
 * Runnables run one by one on a single thread. Every static accessor creates and starts the thread
 * under the class lock on first use, so callers never have to set it up first.
 */
package com.ixvotec.game.update;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.ixvotec.game.update.utils.Utils;

/**
 * 更新任务线程
 */
public class UpdateTask extends HandlerThread {

    private static UpdateTask sInstance;
    private static Handler sHandler;

    public UpdateTask() {
        super("UpdateTask", Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Callers must hold the UpdateTask.class lock. start() must come before getLooper(), which
     * waits until the looper exists.
     */
    private static void ensureThreadLocked() {
        if (sInstance == null) {
            sInstance = new UpdateTask();
            sInstance.start();
            sHandler = new Handler(sInstance.getLooper());
        }
    }

    public static UpdateTask get() {
        synchronized (UpdateTask.class) {
            ensureThreadLocked();
            return sInstance;
        }
    }

    public static Handler getHandler() {
        synchronized (UpdateTask.class) {
            ensureThreadLocked();
            return sHandler;
        }
    }

    public static void post(Runnable runnable) {
        synchronized (UpdateTask.class) {
            ensureThreadLocked();
            sHandler.post(runnable);
        }
    }

    //设置线程优先级，background 为 true 时降为后台优先级
    public static void changePriority(boolean background) {
        synchronized (UpdateTask.class){
            ensureThreadLocked();
            // When Utils.bIsMultiProc is set, the thread is still created but its priority is
            // never changed.
            if (Utils.bIsMultiProc)
                return;

            if (background) {
                // Posting at the front of the queue applies the change before any tasks already
                // waiting. setThreadPriority with no thread id affects the calling thread, which
                // here is the UpdateTask thread itself.
                sHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    }
                });
            } else {
                sHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                    }
                });
            }
        }
    }

}
