/*
 * Reads per-song lock state from the game's stored level record and answers unlock questions about
 * a song id. getSongLockFlag parses the string saved under "LevelRecord" through Cocos2dxHelper,
 * and the three boolean checks compare its result with the flag constants below. Nothing is
 * cached, so each check re-reads and re-parses the record.
 */
package com.ixvotec.util;

import android.text.TextUtils;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Info: 音乐解锁辅助类
 */
public class MusicUnlockHelper {
    private static final String SHARE_PREF_NAME = "Cocos2dxPrefsFile";
    private static final String GAME_MUSIC_RECORD = "LevelRecord";

    private static final int FLAG_LOCKED_GOLD = 2;
    private static final int FLAG_UNLOCK_GOLD_SHOWN = 8;
    private static final int FLAG_UNLOCK_LV_SHOWN = 6;
    private static final int FLAG_UNLOCK_LV = 5;
    private static final int FLAG_UNLOCK_VIP_SHOWN = 15;
    private static final int FLAG_UNLOCK_STAR_SHOWN = 10;
    private static final int FLAG_UNLOCK_DIAMOND_SHOWN = 12;
    private static final int FLAG_LOCKED_DIAMOND = 13;
    private static final int FLAG_UNLOCK_FBSHOWN = 17;
    private static final int FLAG_LOCKED_VIDEO = 18;
    private static final int FLAG_UNLOCKED = 4;

    /**
     * Entries are separated by '*' and fields by '@'; field 1 is the song id and field 5 the flag.
     * Entries with fewer than six fields or a non-numeric id are skipped. The first entry with a
     * matching id ends the search even when its flag is not numeric, which leaves 0. Example:
     * "a@7@b@c@d@5" gives 5 for song 7.
     */
    public static int getSongLockFlag(int songId) {
        int flag = 0;
        String musicRecord = Cocos2dxHelper.getStringForKey(GAME_MUSIC_RECORD, "");
        if (TextUtils.isEmpty(musicRecord)) {
            // With no stored record, every song id gets flag 0.
            return 0;
        }
        try {
            String[] songInfoList = musicRecord.split("\\*");
            if (songInfoList == null || songInfoList.length < 1) {
                return 0;
            }
            for (String songInfoStr : songInfoList) {
                String[] songInfoArray = songInfoStr.split("@");
                if (songInfoArray != null && songInfoArray.length >= 6) {
                    try {
                        int recordSongId = Integer.valueOf(songInfoArray[1]);
                        if (recordSongId == songId) {
                            Log.d("JsInterface", "level " + songId + " = " + songInfoStr);
                            try {
                                flag = Integer.valueOf(songInfoArray[5]);//确保兼容性
                            } catch (NumberFormatException ex) {
                                //非本版本生成的记录
                            }
                            break;
                        }
                    } catch (NumberFormatException ex) {
                        //非本版本生成的记录
                    }
                }
            }
        } catch (Exception ex) {
            //非本版本生成的记录
        }
        return flag;
    }

    public static boolean hasSongBeenPlayed(int songId) {
        return MusicUnlockHelper.getSongLockFlag(songId) == FLAG_UNLOCKED;
    }

    public static boolean isSongUnlocked(int songId) {
        int flag = MusicUnlockHelper.getSongLockFlag(songId);
        return flag == FLAG_UNLOCKED || flag == FLAG_UNLOCK_LV
                || flag == FLAG_UNLOCK_LV_SHOWN
                || flag == FLAG_UNLOCK_GOLD_SHOWN
                || flag == FLAG_UNLOCK_STAR_SHOWN
                || flag == FLAG_UNLOCK_DIAMOND_SHOWN
                || flag == FLAG_UNLOCK_VIP_SHOWN
                || flag == FLAG_UNLOCK_FBSHOWN;
    }
    /**
     * True only for a diamond-locked song with mask 4, or a gold-locked song with mask 1; any
     * other pair, including a song with no record, returns false.
     */
    public static boolean canMusicUnlocked(int songId, int musicMaskValue) {
        int flag = MusicUnlockHelper.getSongLockFlag(songId);
        if (flag == FLAG_LOCKED_DIAMOND && musicMaskValue == FLAG_UNLOCKED) {
            return true;
        } else if (flag == FLAG_LOCKED_GOLD && musicMaskValue == 1) {
            return true;
        }
        return false;

    }

}
