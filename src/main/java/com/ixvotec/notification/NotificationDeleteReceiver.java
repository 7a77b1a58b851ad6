/*
 * Receiver that stamps the current time when a notification is dismissed and saves it through
 * CocosSharedPreferenceHelper under the notification's id.
 */
package com.ixvotec.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Told when the user swipes a notification away: records the removal time for its id, in the
 * time format the game core uses for notifications (yyyy-MM-dd/HH:mm:ss).
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which is still recorded under that id.
        int notificationId = intent.getIntExtra(":notification_id", -1);
        // Uses the default locale and time zone, so the stamp is local wall-clock time with
        // 24-hour hours.
        String time = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss").format(new Date());
        CocosSharedPreferenceHelper.setNotificationRemoveRecord(notificationId, time);
    }
}
