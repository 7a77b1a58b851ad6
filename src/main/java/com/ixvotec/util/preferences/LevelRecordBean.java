package com.ixvotec.util.preferences;

/**
 * Field order matches the six "@"-separated fields read by getLevel.
 */
public class LevelRecordBean {
    public int mId;// 关卡ID
    public int mMid;// 歌曲ID
    public int score;// 分数
    public int star;// 星星
    public int speed;// 速度
    public int unlockFlag;// 是否解锁
}
