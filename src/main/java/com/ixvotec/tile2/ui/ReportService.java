/*
 * A started service that acts only on intents carrying the extra. START_NOT_STICKY keeps the
 * system from restarting it with a null intent after killing it. onBind returns null, so the
 * service cannot be bound.
 */
package com.ixvotec.tile2.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixvotec.notification.NewNotificationManager;

/**
 * Runs the work started for the notifications (by the game's exit and by their alarms): each intent
 * carrying "command_start_report" goes to NewNotificationManager.handleIntent.
 */
public class ReportService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("command_start_report")) {
            NewNotificationManager.getInstance().handleIntent(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
