/*
 * Builds one report row for the table "whitetile2_active". Each setter stores one field under a
 * fixed key and returns this, so calls chain, for example new
 * Tracker().setResolution("1080x1920").setMemory(m).buildToReportStr().
 */
package com.ixvotec.util.report;

public class Tracker extends BaseTracker {

    private static final String TABLE_NAME = "whitetile2_active";
    private static final String KEY_UPTIME = "uptime"; // 上次游戏时间
    private static final String KEY_PLAYER_TIME = "player_time"; // 玩游戏次数
    private static final String KEY_NETWORK = "network"; // 当前网络状态
    private static final String KEY_FIRST_PLAY = "firstplay"; // 是否第一次上报(0,1)
    private static final String KEY_INSTALL_TIME = "installtime"; // 安装至今第几天
    private static final String KEY_SURVIVAL = "survival"; // 存活的天数
    private static final String KEY_X86 = "x86"; // 是否x86
    private static final String KEY_RESOLUTION = "resolution"; // 设备尺寸(1920x1080)
    private static final String KEY_MEM = "mem";
    private static final String KEY_USE_NUN = "use_nun";
    private static final String KEY_CHILD_CHANNEL = "cn1";

    public Tracker() {
        // Fixes the table name, so getTableName yields "whitetile2_active" for every Tracker.
        super(TABLE_NAME);
    }

    public Tracker setUpdateTime(int time) {
        setValue(KEY_UPTIME, time);
        return this;
    }

    public Tracker setPlayerTime(String playTimes) {
        setValue(KEY_PLAYER_TIME, playTimes);
        return this;
    }

    public Tracker setNetworkState(byte state) {
        // Uses the byte overload, so the value is stored as a Byte and printed as a decimal
        // number.
        setValue(KEY_NETWORK, state);
        return this;
    }

    public Tracker setFirstPlay(byte firstPlay) {
        setValue(KEY_FIRST_PLAY, firstPlay);
        return this;
    }

    public Tracker setInstallTime(int days) {
        setValue(KEY_INSTALL_TIME, days);
        return this;
    }

    public Tracker setSurvivalDays(short days) {
        // There is no short overload, so the short widens to int and is stored as an Integer.
        setValue(KEY_SURVIVAL, days);
        return this;
    }

    public Tracker setIsX86(byte isX86) {
        setValue(KEY_X86, isX86);
        return this;
    }

    public Tracker setResolution(String res) {
        setValue(KEY_RESOLUTION, res);
        return this;
    }

    public Tracker setMemory(String memory) {
        setValue(KEY_MEM, memory);
        return this;
    }

    public Tracker setUseNun(String use_num) {
        setValue(KEY_USE_NUN, use_num);
        return this;
    }

    public Tracker setChildChannel(String childChanel) {
        // Stored under "cn1"; calling any setter twice keeps only the last value.
        setValue(KEY_CHILD_CHANNEL, childChanel);
        return this;
    }
}
