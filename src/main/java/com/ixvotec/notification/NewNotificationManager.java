/*
 * Builds, posts, schedules and clears the game's local notifications through the system
 * NotificationManager and AlarmManager. scheduleNotification arms an alarm whose pending intent
 * starts ReportService with the show command and the title, content and extra data. handleIntent
 * decodes that command and passes the fields to native code rather than posting directly. The
 * public showNotification optionally loads a large icon through Volley, builds the Notification
 * with buildNotificationModel and posts it, then notifies native code and, on KitKat and above,
 * asks it to schedule the next occurrence. Extra data is a JSON string keyed by the EXTRA_
 * constants, reshaped into "notify_*" keys for the activity, the delete receiver and native
 * callbacks. Every method reads GameApp.mContext, which must already be set.
 */
package com.ixvotec.notification;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.FlavorUtil;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.volley.MyVolley;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton with no per-instance state; getInstance is synchronized so concurrent
 * first calls still create a single object.
 */
public class NewNotificationManager {
    private static NewNotificationManager sInstance;

    private NewNotificationManager() {

    }

    public static synchronized NewNotificationManager getInstance() {
        if (null == sInstance) {
            sInstance = new NewNotificationManager();
        }
        return sInstance;
    }

    /**
     * Notification ids are passed to notify/cancel and folded into PendingIntent request codes;
     * only 2000 and 2001 get special handling in enableNotificationBigPictureStyle and
     * getNotificationExtraData, and handleIntent ignores ids of 0 or below.
     */
    public static final int NOTIFICATION_NEW_SONG = 2000;
    public static final int NOTIFICATION_TIMED_ACTIVITY = 2001;
    public static final int NOTIFICATION_SPECIAL_SONG = 2002;


    /**
     * These keys serve both as Intent extras on the scheduled ReportService intent and as key
     * names inside the extra-data JSON.
     */
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
    public static final String EXTRA_NOTIFICATION_EXTRA_DATA = "notification_extra_data";
    public static final String EXTRA_NOTIFICATION_ICON = "notification_icon";
    public static final String EXTRA_NOTIFICATION_SOUND = "notification_sound";

    public static final String EXTRA_CLOUD_TEXT_ID = "notification_cloud_text_id";
    public static final String EXTRA_TEXT_ID = "notification_text_id";

    public static final String COMMAND_SHOW_NOTIFICATION = "command_show_notification";

    public static final String EXTRA_NOTIFICATION_ACTION = "notification_action";
    public static final String EXTRA_ENABLE_BIG_PICTURE = "enable_notification_big_picture";

    public static final int ACTION_SHOW_NEW_SONG_ARRIVAL_DIALOG = 20;
    public static final int ACTION_SHOW_TIMED_ACTIVITY_DIALOG = 21;
    public static final int ACTION_SHOW_SPECIAL_SONG_DIALOG = 22;

    /**
     * Names of the AppOpsManager field and method that areNotificationsEnabled looks up by
     * reflection.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";


    /**
     * Returns null for a negative id or when both title and content are empty, so callers must
     * null-check. Otherwise tapping opens AppActivity and dismissing broadcasts to
     * NotificationDeleteReceiver.
     */
    private Notification buildNotificationModel(final int notificationId, final String notificationTitle,
                                                final String notificationContent, final String notificationExtraData, Bitmap bitmap) {

        if (notificationId < 0) {
            return null;
        }

        if (TextUtils.isEmpty(notificationTitle) && TextUtils.isEmpty(notificationContent)) {
            return null;
        }

        int notificationAction = 0;
        int cloudTextId = 0;
        int localTextId = 0;
        String notificationSound = "";
        // Extra data that is not valid JSON is ignored, leaving action and both text ids at 0 and
        // no custom sound.
        try {
            JSONObject jsonObject = new JSONObject(notificationExtraData);
            cloudTextId = jsonObject.optInt(EXTRA_CLOUD_TEXT_ID);
            notificationAction = jsonObject.optInt(EXTRA_NOTIFICATION_ACTION);
            localTextId = jsonObject.optInt(EXTRA_TEXT_ID, 0);
            notificationSound = jsonObject.optString(EXTRA_NOTIFICATION_SOUND);
        } catch (JSONException e) {
        }

        // The activity receives the raw extra data plus derived fields; notify_img_style is 2 when
        // the big-picture rules pass and 1 otherwise.
        Intent appIntent = new Intent(GameApp.mContext, AppActivity.class);
        appIntent.putExtra("notify_action", notificationAction);
        appIntent.putExtra("notification", true);
        appIntent.putExtra("notify_data", notificationExtraData);
        appIntent.putExtra("notify_cloud_id", cloudTextId);
        appIntent.putExtra("notify_img_style", enableNotificationBigPictureStyle(notificationId, notificationExtraData) ? 2 : 1);
        appIntent.putExtra("notify_text_id", localTextId);

        Intent intent = new Intent(GameApp.mContext, NotificationDeleteReceiver.class);
        intent.putExtra(":notification_id", notificationId);
        // The receiver gets the reshaped "notify_*" JSON from convertNotificationExtraData, not
        // the raw data.
        intent.putExtra(":extra_data", convertNotificationExtraData(notificationExtraData));

        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(GameApp.mContext,
                intent.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The request code is the hash of a per-id string, for example "notification_2000_action"
        // for id 2000, so each id has its own content intent. FLAG_CANCEL_CURRENT discards any
        // earlier one with that code so the new extras take effect.
        PendingIntent pendingIntent = PendingIntent.getActivity(GameApp.mContext, ("notification_" + notificationId + "_action").hashCode(),
                appIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        // An empty title or content is shown as an empty string. setAutoCancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(GameApp.mContext)
                .setContentTitle(TextUtils.isEmpty(notificationTitle) ? "" : notificationTitle)
                .setContentText(TextUtils.isEmpty(notificationContent) ? "" : notificationContent)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(deletePendingIntent);


        // The sound name is resolved as a raw resource in the app's own package; getIdentifier
        // returns 0 for an unknown name, so the sound is left unset.
        if (!TextUtils.isEmpty(notificationSound)) {
            int notificationSoundResId = GameApp.mContext.getResources().getIdentifier(notificationSound, "raw", GameApp.mContext.getPackageName());
            if (notificationSoundResId > 0) {
                builder.setSound(Uri.parse("android.resource://" + GameApp.mContext.getPackageName() + "/" + notificationSoundResId));
            }
        }

        // The GP flavor uses a dedicated small icon with an accent colour; other flavors reuse the
        // app logo.
        if (FlavorUtil.isGpFlavor()) {
            builder.setSmallIcon(R.drawable.notification_icon).setColor(0xFF2B4D62);
        } else {
            builder.setSmallIcon(R.drawable.app_logo);
        }

        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        return builder.build();
    }

    /**
     * True only for NOTIFICATION_NEW_SONG when the JSON flag is on (it defaults to true when
     * missing, empty or unparsable), the MCC is "234" or "255", and Helper.getABTestType() returns
     * 0. For example, id 2000 with empty data, MCC "234" and type 0 gives true. The same case with
     * any other MCC gives false, and id 2001 always gives false.
     */
    private boolean enableNotificationBigPictureStyle(int notificationId, String extraData) {
        boolean enableBigPicture = true;
        if (!TextUtils.isEmpty(extraData)) {
            try {
                JSONObject jsonObject = new JSONObject(extraData);
                enableBigPicture = jsonObject.optBoolean(EXTRA_ENABLE_BIG_PICTURE, true);
            } catch (JSONException e) {

            }
        }


        if (notificationId == NOTIFICATION_NEW_SONG) {
            if (enableBigPicture) {
                String mcc = NetUtil.getMCC(GameApp.mContext);
                if ((TextUtils.equals(mcc, "234") || TextUtils.equals(mcc, "255"))
                        && (Helper.getABTestType() == 0)) {
                    enableBigPicture = true;
                } else {
                    enableBigPicture = false;
                }
            }
        } else {
            enableBigPicture = false;
        }

        return enableBigPicture;
    }

    /**
     * Reads the "notification_icon" URL from the extra data. Without a URL, the notification is
     * built and posted at once. With one, the bitmap is loaded through the shared Volley
     * ImageLoader and posting happens in its callback; a load error still posts, just without a
     * large icon.
     */
    public void showNotification(final int notificationId, final String notificationTitle,
                                 final String notificationContent, final String notificationExtraData) {
        JSONObject dataObject = null;

        String iconUrl = null;

        try {
            dataObject = new JSONObject(notificationExtraData);
            iconUrl = dataObject.optString(EXTRA_NOTIFICATION_ICON);
        } catch (JSONException e) {
        }
        // Captured by the listener below; it stays null when the extra data is not valid JSON.
        final JSONObject dataObjectFinal = dataObject;

        if (TextUtils.isEmpty(iconUrl)) {
            Notification notification = buildNotificationModel(notificationId, notificationTitle,
                    notificationContent, notificationExtraData, null);
            if (notification != null) {
                showNotification(notificationId, notification, dataObjectFinal);
            }
        } else {
            Log.d("mys", "notification " + notificationId + " icon url = " + iconUrl);
            ImageLoader loader = MyVolley.getInstance().getImageLoader();
            loader.get(iconUrl, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can call onResponse immediately with a null bitmap while the request
                    // is still loading. That first empty call is skipped. A later non-immediate
                    // call posts even if its bitmap is null.
                    if (response.getBitmap() != null || !isImmediate) {
                        Log.d("mys", "notification " + notificationId + " icon load successfully");
                        Bitmap icon = response.getBitmap();
                        Notification notification = buildNotificationModel(notificationId, notificationTitle,
                                notificationContent, notificationExtraData, icon);
                        if (notification != null) {
                            showNotification(notificationId, notification, dataObjectFinal);
                        }
                        return;
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("mys", "notification " + notificationId + " icon load failed");
                    Notification notification = buildNotificationModel(notificationId, notificationTitle,
                            notificationContent, notificationExtraData, null);
                    if (notification != null) {
                        showNotification(notificationId, notification, dataObjectFinal);
                    }
                }
            });
        }
    }

    /**
     * Posting under notificationId replaces any notification already shown with that id. Native
     * code is informed only when app notifications are allowed. On KitKat and above, the
     * reschedule request still runs even if the manager was unavailable.
     */
    private void showNotification(int notificationId, Notification notification, JSONObject dataObject) {
        if (notification != null) {
            Context context = GameApp.mContext;
            android.app.NotificationManager nm = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify(notificationId, notification);

                if (areNotificationsEnabled(context)) {

                    String extraData = null;
                    if (dataObject != null) {
                        try {
                            // This adds "notify_*" keys into the shared dataObject; the
                            // big-picture check then re-parses the enlarged JSON, where the
                            // original enable_notification_big_picture key is still present.
                            dataObject.put("notify_cloud_id", dataObject.optInt(EXTRA_CLOUD_TEXT_ID));
                            dataObject.put("notify_text_id", dataObject.optInt(EXTRA_TEXT_ID));
                            dataObject.put("notify_img_style", enableNotificationBigPictureStyle(notificationId, dataObject.toString()) ? 2 : 1);
                            extraData = dataObject.toString();
                        } catch (JSONException e) {

                        }
                    }

                    // extraData stays null when there was no parsable extra data or a put failed.
                    NativeUtil.onNotificationShow(notificationId, extraData);

                } else {
                    Log.d("mys", "notification " + notificationId + " is forbidden to show by system");
                }

            }

            // 下一次最晚启动时间
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, scheduleNotification sets a one-shot exact alarm, so the next
                // occurrence has to be requested again after each post. Below KitKat the repeating
                // alarm already covers it.
                Log.d("mys", "Notification " + notificationId + " set next schedule");
                NativeUtil.scheduleNotification(notificationId);
            }
        }
    }

    /**
     * Parses timeString with pattern "yyyy-MM-dd/HH:mm:ss" in the device's default time zone. It
     * returns silently on a parse failure or an empty title or content. interval is used only by
     * the pre-KitKat repeating alarm.
     */
    public void scheduleNotification(final int notificationId, final String notificationTitle,
                                     final String notificationContent, final String notificationExtraData, String timeString,
                                     int interval) {
        Log.d("mys", "android scheduleNotification " + notificationId + " at " + timeString + ", interval = " + interval);
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
        try {
            date = format.parse(timeString);
        } catch (ParseException e) {
            return;
        }

        if (TextUtils.isEmpty(notificationTitle)
                || TextUtils.isEmpty(notificationContent)) {
            return;
        }

        long nextCreateTime = date.getTime();
        AlarmManager alarmManager = (AlarmManager)GameApp.mContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            return;
        }

        // Cancelling first clears any alarm already armed for this id before the new pending
        // intent is created with FLAG_UPDATE_CURRENT.
        cancelNotificationSchedule(notificationId);

        PendingIntent operation = buildNotificationSchedulePendingIntent(notificationId, notificationTitle,
                notificationContent, notificationExtraData);


        // On M and above, setExactAndAllowWhileIdle lets the alarm fire during Doze; on KitKat to
        // L, setExact is needed because set became inexact. Older versions fall back to a
        // repeating alarm. Failures are only logged.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextCreateTime, operation);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextCreateTime, operation);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextCreateTime, interval,
                        operation);
            }
            Log.d("mys", "android set notification " + notificationId + " schedule");
        } catch (Exception e) {
            Log.d("mys", "scheduleNotification exception: " + e.toString());
        }
    }

    /**
     * Arms a one-shot alarm that starts ReportService with "command_clear_notification", which
     * handleIntent maps to clearNotification. The request code hashes id + "_clear", so it cannot
     * overwrite the show alarm keyed by "notification_" + id. A parse failure returns early and
     * alarm errors are swallowed.
     */
    public void scheduleClearNotification(int notificationId, String time) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            return;
        }

        Context context = GameApp.mContext;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            return;
        }

        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("command_start_report", "command_clear_notification");
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        PendingIntent operation = PendingIntent.getService(context, (notificationId + "_clear").hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Log.d("mys", "set clear schedule of notification " + notificationId + " at " + date.toString());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.getTime(), operation);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), operation);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), operation);
            }
        } catch (Exception e) {

        }
    }

    public void clearNotification(int notificationId) {
        Context context = GameApp.mContext;
        android.app.NotificationManager nm = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // This removes only the posted notification; any alarm still armed for the id is left
            // in place.
            nm.cancel(notificationId);
        }
    }


    public void cancelNotificationSchedule(int notificationId) {
        Log.d("mys", "cancelNotificationSchedule " + notificationId);
        AlarmManager alarmManager = (AlarmManager)GameApp.mContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            return;
        }

        // The empty strings do not prevent a match: AlarmManager.cancel compares intents by
        // Intent.filterEquals, which ignores extras, so this still cancels the alarm created with
        // the real title and content.
        PendingIntent operation = buildNotificationSchedulePendingIntent(notificationId, "",
                "", "");
        alarmManager.cancel(operation);
    }


    private PendingIntent buildNotificationSchedulePendingIntent(final int notificationId, final String notificationTitle,
                                                                 final String notificationContent, final String notificationExtraData) {
        Context context = GameApp.mContext;
        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("command_start_report", COMMAND_SHOW_NOTIFICATION);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, notificationTitle);
        intent.putExtra(EXTRA_NOTIFICATION_CONTENT, notificationContent);
        intent.putExtra(EXTRA_NOTIFICATION_EXTRA_DATA, notificationExtraData);

        // The request code hashes "notification_" + id, so each id holds at most one pending show
        // alarm, and a later schedule overwrites its extras.
        return PendingIntent.getService(context, ("notification_" + notificationId).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Dispatches on the "command_start_report" extra. A missing id reads as -1, and every branch
     * that uses an id skips ids of 0 or below. Rescheduling runs on BackgroundThread with
     * exceptions swallowed. The show command hands title, content and extra data to native code.
     */
    public void handleIntent(Intent intent) {
        String command = intent.getStringExtra("command_start_report");
        final int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);

        Log.d("mys", "NewNotificationManager handleIntent " + command);

        if (TextUtils.equals(command, "command_schedule_notification")) {
            if (notificationId > 0) {
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NativeUtil.scheduleNotification(notificationId);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } else if (TextUtils.equals(command, "command_schedule_all_notifications")) {
            // nothing is done for this command
        } else if (TextUtils.equals(command, "command_clear_notification")) {
            if (notificationId > 0) {
                clearNotification(notificationId);
            }
        } else if (TextUtils.equals(command, COMMAND_SHOW_NOTIFICATION)) {
            if (notificationId > 0) {
                Log.d("mys", "android show notification " + notificationId);
                NativeUtil.showNotificationNative(notificationId,
                        intent.getStringExtra(EXTRA_NOTIFICATION_TITLE),
                        intent.getStringExtra(EXTRA_NOTIFICATION_CONTENT), intent.getStringExtra(EXTRA_NOTIFICATION_EXTRA_DATA));
            }
        }
    }

    /**
     * For NEW_SONG and TIMED_ACTIVITY, returns the cloud-config text's "id" as notify_cloud_id,
     * using 0 when the text is empty; NEW_SONG also adds notify_img_style. Any other id, or cloud
     * text that is not valid JSON, returns null.
     */
    public JSONObject getNotificationExtraData(int notificationId) {
        JSONObject jsonObject = new JSONObject();

        if (notificationId == NOTIFICATION_NEW_SONG) {
            String cloudText = CloudConfigGetter.getInstance().getStringValue(2, "section_notification_text",
                    "cloud_tnewsongarrive_text", null);

            Log.d("mys", "cloudText  = " + cloudText);
            try {
                int cloudTextId = 0;
                boolean enableBigPicture = false;
                if (!TextUtils.isEmpty(cloudText)) {
                    // The cloud text itself is the extra data here, so its own big-picture flag
                    // applies. That check swallows parse errors, but the constructor on the next
                    // line throws, which leads to the null result.
                    enableBigPicture = enableNotificationBigPictureStyle(notificationId, cloudText);
                    JSONObject cloudTextObject = new JSONObject(cloudText);
                    cloudTextId = cloudTextObject.optInt("id", 0);
                    Log.d("mys", "cloudTextId  = " + cloudTextId);
                }

                jsonObject.put("notify_cloud_id", cloudTextId);
                jsonObject.put("notify_img_style", enableBigPicture ? 2 : 1);

                return jsonObject;
            } catch (JSONException e) {
                Log.d("mys", e.toString());
            }
        } else if (notificationId == NOTIFICATION_TIMED_ACTIVITY) {
            String cloudText = CloudConfigGetter.getInstance().getStringValue(2, "section_notification_text",
                    "cloud_timedactivity_text", null);

            try {
                int cloudTextId = 0;
                if (!TextUtils.isEmpty(cloudText)) {
                    JSONObject cloudTextObject = new JSONObject(cloudText);
                    cloudTextId = cloudTextObject.optInt("id", 0);
                }
                jsonObject.put("notify_cloud_id", cloudTextId);
                return jsonObject;
            } catch (JSONException e) {

            }
        }

        return null;
    }


    /**
     * Below KitKat this returns true. Otherwise it calls AppOpsManager.checkOpNoThrow by
     * reflection for this app's uid and package, and returns true only for MODE_ALLOWED. Any
     * reflection or runtime failure also returns true, so an unknown state counts as enabled.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the argument to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (NoSuchFieldException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        } catch (RuntimeException e) {
        }

        return true;
    }

    /**
     * Unlike enableNotificationBigPictureStyle, a missing big picture flag maps to style 1 here,
     * with no MCC or A/B check. Input that can't be parsed gives "{}".
     */
    public String convertNotificationExtraData(String extraData) {
        // Produces the same "notify_*" key shape that showNotification builds for native code, for
        // the delete receiver's ":extra_data".
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject dataObject = new JSONObject(extraData);
            jsonObject.put("notify_cloud_id", dataObject.optInt(EXTRA_CLOUD_TEXT_ID));
            jsonObject.put("notify_text_id", dataObject.optInt(EXTRA_TEXT_ID));
            jsonObject.put("notify_img_style", dataObject.optBoolean(EXTRA_ENABLE_BIG_PICTURE) ? 2 : 1);
        } catch (Exception e) {

        }

        return jsonObject.toString();

    }
}
