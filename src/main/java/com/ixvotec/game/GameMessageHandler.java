/*
 * Routes callbacks onto the Android main thread in two hops: each post first runs on the Cocos2d-x
 * GL thread through runOnGLThread, and from there a Message carrying the callback goes to a
 * Handler bound to the main Looper. That Handler's handleMessage then invokes the callback. The
 * one shared singleton owns this Handler.
 */
package com.ixvotec.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GameMessageHandler {

    private Handler mHandler;
    private static GameMessageHandler sInstance;

    private GameMessageHandler() {
        // Bound to the main Looper, so callbacks run on the UI thread whichever thread posted
        // them.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                // Messages whose obj is not a MessageHandleCallback, including null, are dropped
                // without effect.
                if (obj instanceof MessageHandleCallback) {
                    ((MessageHandleCallback) obj).handleMessage();
                }
            }
        };
    }

    public synchronized static GameMessageHandler getInstance() {
        if (sInstance == null) {
            sInstance = new GameMessageHandler();
        }
        return sInstance;
    }

    public void postMessage(final MessageHandleCallback callback) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Message.obtain(mHandler, 0, callback).sendToTarget();
            }
        });

    }

    public void postMessageDelayed(final MessageHandleCallback callback, final int delay) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain(mHandler, 0, callback);
                // The delay is in milliseconds and counts from when the GL thread runs this
                // runnable, not from the postMessageDelayed call.
                mHandler.sendMessageDelayed(msg, delay);
            }
        });
    }

    public interface MessageHandleCallback {
        public void handleMessage();
    }
}
