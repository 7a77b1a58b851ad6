/*
 * Eagerly created singleton; the private constructor makes every message-box image request go
 * through getInstance and so share one pool.
 */
package com.ixvotec.messagebox;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.game.update.utils.ImagePool;

/**
 * The message box's image loader: the update package's ImagePool, as one shared instance whose
 * callbacks run on the main thread.
 */
public class MessageBoxImageLoader extends ImagePool {
    private static final MessageBoxImageLoader sInstance = new MessageBoxImageLoader();

    private MessageBoxImageLoader() {
        // Built from the main looper, so this works even when getInstance is first called on a
        // background thread.
        super(1, new Handler(Looper.getMainLooper()));
    }

    public static MessageBoxImageLoader getInstance() {
        return sInstance;
    }
}
