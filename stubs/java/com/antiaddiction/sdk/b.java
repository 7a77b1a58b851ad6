/*
 * STAND-IN for the anti-addiction SDK (com.antiaddiction.sdk.b and its callback b.a), which can't
 * be had here. init keeps the callback and login answers it that the player entered the game
 * (500). No real-name check is made, so restrictCheck has nothing to answer and no play-time or
 * pay limit is lifted or set.
 */
package com.antiaddiction.sdk;

import android.app.Activity;

public class b {
    private static a sCallback;

    public interface a {
        void onAntiAddictionResult(int code, String msg);
    }

    public static void init(Activity activity, String serverUrl, String appId, a callback) {
        sCallback = callback;
    }

    public static void login(String userId, int userType) {
        if (sCallback != null) {
            sCallback.onAntiAddictionResult(500, "login " + userId);
        }
    }

    public static void restrictCheck() {
    }
}
