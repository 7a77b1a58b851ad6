/*
 * Contract for one sign-in platform: session calls (log in, log out, state, token) and requests
 * for the user's own info, friends and pictures.
 */
package com.ixvotec.sharebase;

import android.app.Activity;

/**
 * One sign-in platform as LoginMgr drives it.
 */
public interface ILogin {
    void loginIn(Activity activity);

    void loginOut();

    boolean isLogin();

    String getToken();

    void reqMeInfo();

    void reqMeFriends();

    void reqInviteAbleFriends();

    String getUserPictureById(String id);
}
