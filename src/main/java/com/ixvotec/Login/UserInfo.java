/*
 * Immutable pair of an account id and a name, stored exactly as given, so either may be null.
 */
package com.ixvotec.Login;

/**
 * The signed-in player: account id and name.
 */
public class UserInfo {
    private final String mId;
    private final String mName;

    public UserInfo(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
