/*
 * A single-method callback, so a request can pass an anonymous class for it.
 */
package com.ixvotec.sharebase.auth;

/**
 * The answer to a user info request: the user JSON, or on failure a message.
 */
public interface IUserInfoResp {
    void onResp(boolean result, String userJson);
}
