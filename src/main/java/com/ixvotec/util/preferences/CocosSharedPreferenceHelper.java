/*
 * Static accessors over the Cocos2dxHelper key-value store for game timing, notification and level
 * data. Timestamps and counters live under plain long or int keys. The recommend-song notification
 * time is kept as one "id|time" string, so only the most recently written id has a time. Level
 * records are read from a "*"-separated list of "@"-separated numeric fields. When a key is
 * missing, getters fall back to -1, 0, 1, an empty list or null, so callers must handle those
 * values.
 */
package com.ixvotec.util.preferences;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CocosSharedPreferenceHelper {

    private CocosSharedPreferenceHelper() {

    }

    private static final String IS_NEW_PLAYER = "is_new_player";

    private static final String LAST_ENTER_GAME_TIME = "last_enter_game_time";
    private static final String LAST_EXIT_GAME_TIME = "last_exit_game_time";
    private static final String RECOMMEND_SONG_NOTIFICATION_SHOW_TIME = "recommend_song_notification_show_time";

    private static final String LEVEL_RECORD = "LevelRecord";
    private static final String USER_LEVEL = "UserLevel";

    private static final String PLAY_MID_IDS = "play_mid_id_count";
    private static final String PLAY_ONCE_COUNT = "play_once_count";


    public static boolean isNewPlayer() {
        // InstallTime is stored in seconds. When it is missing, the current time in seconds is the
        // default, so isNewPlayer returns true. Multiplying by 1000L converts to milliseconds in
        // long arithmetic, e.g. 86400 becomes 86400000, with no int overflow.
        long installTime = Cocos2dxHelper.getIntegerForKey("InstallTime",
            (int) (System.currentTimeMillis() / 1000)) * 1000L;
        return isToday(installTime);
    }

    private static boolean isToday(long when) {
        boolean isToday = false;
        Calendar c = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(when);
        c.setTimeInMillis(System.currentTimeMillis());
        // Calendar fields are compared in the device's default time zone, so 23:59 yesterday and
        // 00:01 today count as different days although they are two minutes apart.
        if (date.get(Calendar.YEAR) == c.get(Calendar.YEAR)
            && date.get(Calendar.MONTH) == c.get(Calendar.MONTH)
            && date.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
            isToday = true;
        }
        return isToday;
    }

    public static void setLastEnterGameTime(long time) {
        Cocos2dxHelper.setLongForKey(LAST_ENTER_GAME_TIME, time);
    }


    public static long getLastEnterGameTime() {
        return Cocos2dxHelper.getLongForKey(LAST_ENTER_GAME_TIME, -1);
    }
    public static long getLastExitGameTime() {
        return Cocos2dxHelper.getLongForKey(LAST_EXIT_GAME_TIME, -1);
    }

    public static void setLastExitGameTime(long lastExitGameTime) {
        Cocos2dxHelper.setLongForKey(LAST_EXIT_GAME_TIME, lastExitGameTime);
    }

    /**
     * 设置推荐歌曲show的notification显示时间
     */
    public static void setRecommendSongNotificationShowTime(int id, long showTime) {
        // Each call overwrites the previous record, e.g. id 7 shown at 5000 stores "7|5000" and
        // replaces any other id's entry.
        Cocos2dxHelper.setStringForKey(RECOMMEND_SONG_NOTIFICATION_SHOW_TIME, id + "|"
            + showTime);
    }

    /**
     * 获取推荐歌曲show的notification显示时间，id不匹配或无记录时返回-1
     */
    public static long getRecommendSongNotificationShowTime(int id) {
        String value = Cocos2dxHelper
            .getStringForKey(RECOMMEND_SONG_NOTIFICATION_SHOW_TIME, "");
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            // split takes a regex, so the pipe is escaped. "7|5000" gives ["7","5000"], and a
            // lookup for id 8 falls through to -1. A parse failure is logged and also yields -1.
            String[] values = value.split("\\|");
            if (values == null || values.length < 2) {
                return -1;
            }
            int recordId = Integer.parseInt(values[0]);
            long lastShowTime = Long.parseLong(values[1]);
            if (recordId == id) {
                return lastShowTime;
            }
        } catch (Exception e) {
        	Log.d("mys", e.toString());
        }
        return -1;
    }

    /**
     * 获取notification的移除记录
     */
    public static String getNotificationRemoveRecord(int id) {
        // Each notification id has its own key, e.g. id 3 uses notification_3_remove_record. null
        // is returned when it is unset.
        return Cocos2dxHelper.getStringForKey("notification_" + id + "_remove_record", null);
    }

    /**
     * 设置notification的移除记录
     */
    public static void setNotificationRemoveRecord(int id, String time) {
        Cocos2dxHelper.setStringForKey("notification_" + id + "_remove_record", time);
    }


    /**
     * Returns null when nothing is stored, but an empty list when records exist and none of them
     * parse.
     */
    public static ArrayList<LevelRecordBean> getLevel() {
        long time = System.currentTimeMillis();
        String levelRecord = Cocos2dxHelper.getStringForKey(LEVEL_RECORD, "");
        if (TextUtils.isEmpty(levelRecord)) {
            return null;
        }
        String[] records = levelRecord.split("\\*");
        ArrayList<LevelRecordBean> levelList = new ArrayList<LevelRecordBean>();
        if (records != null && records.length > 0) {
            for (String record : records) {
                LevelRecordBean recordBean = new LevelRecordBean();
                String[] recordAll = record.split("@");
                // A record with fewer than six "@" fields is skipped, and fields beyond the sixth
                // are ignored. For example, "1@12@900@3@2@1" gives mId 1, mMid 12, score 900, star
                // 3, speed 2 and unlockFlag 1. A field that fails to parse drops only its own
                // record through the catch below.
                if (recordAll.length < 6) {
                    continue;
                }
                try {
                    recordBean.mId = Integer.valueOf(recordAll[0]);
                    recordBean.mMid = Integer.valueOf(recordAll[1]);
                    recordBean.score = Integer.valueOf(recordAll[2]);
                    recordBean.star = Integer.valueOf(recordAll[3]);
                    recordBean.speed = Integer.valueOf(recordAll[4]);
                    recordBean.unlockFlag = Integer.valueOf(recordAll[5]);
                    levelList.add(recordBean);
                } catch (NumberFormatException e) {
                }
            }

        }
        // Logs how many milliseconds the parse took.
        Log.e("ymymym", " over : " + (System.currentTimeMillis() - time));

        return levelList;
    }

    public static int getUserLevel() {
        // Defaults to level 1 when unset.
        return Cocos2dxHelper.getIntegerForKey(USER_LEVEL, 1);
    }


    public static int getPlayCount() {
        return Cocos2dxHelper.getIntegerForKey(PLAY_ONCE_COUNT, 0);
    }

    public static int getPlayMidIdCount() {
        return Cocos2dxHelper.getIntegerForKey(PLAY_MID_IDS, 0);
    }
}
