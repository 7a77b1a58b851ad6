/*
 * Plain mutable holder of one ranked player's fields, filled directly with no validation or
 * defaults.
 */
package com.ixvotec.Login;

/**
 * One player in a ranking list, as LoginMgr parses it from the game's rank JSON.
 */
public class RankUserInfo {
    public String fbid;
    public String nickname;
    public int crown;
    public int star;
    public int score;
    public int level;
    public String pic;
}
