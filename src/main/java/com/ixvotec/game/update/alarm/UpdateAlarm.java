/*
 * Schedules repeating RTC alarms that first fire one interval from now and then every interval.
 * Two methods target a broadcast with the RA_ACTION action at request code 0, and one targets
 * UpdateService directly at request code 1110. RTC alarms do not wake the device; ones that come
 * due while it sleeps are delivered when it next wakes.
 */
package com.ixvotec.game.update.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.utils.LogUtil;

public class UpdateAlarm {

    // Alarms repeat every 6 hours
    private static final long INTERVAL = 6 * 60 * 60 * 1000L;

    /**
     * Always registers. Because the PendingIntent matches any earlier one with the same action and
     * request code, setRepeating replaces the existing alarm and restarts the six-hour countdown
     * from now.
     */
    public static void resetUpdateAlarm(Context context) {
        LogUtil.d("resetAlarmForUpdate");
        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent it = new Intent("com.ixvotec.game.update.action.RA_ACTION");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, it, 0);
        alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL,
                INTERVAL, sender);
    }

    public static void setUpdateAlarm(Context context) {
        LogUtil.d("setAlarmForUpdate");
        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(
                "com.ixvotec.game.update.action.RA_ACTION");
        // Only schedule the alarm if it is not registered yet
        PendingIntent existingSender = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE yields null only when no matching PendingIntent exists, so repeated calls
        // neither duplicate the alarm nor push its first firing back.
        if (existingSender == null) {
            LogUtil.d("sender == null");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                    intent, 0);
            alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL,
                    INTERVAL, sender);
        }


    }

    public static void setUpdateServiceAlarm(Context context) {
        LogUtil.d("setUpdateServiceAlarm");
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context.getApplicationContext(),
                UpdateService.class);
        // FLAG_UPDATE_CURRENT reuses any matching PendingIntent, and setRepeating then replaces
        // its alarm, so every call restarts the countdown.
        PendingIntent pi = PendingIntent.getService(context.getApplicationContext(),
                1110, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL,
                INTERVAL, pi);

    }
}
