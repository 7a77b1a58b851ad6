/*
 * Static helpers for the game's Android side: posting work to the UI thread or the GL render
 * thread, opening store or web links, building and sending a feedback email, and reading small
 * pieces of stored or native state. initHandleAndGLSurfaceView sets the shared Handler and surface
 * view that the two run methods depend on, and until it is called they drop their runnables. The
 * feedback path goes from showFeedBackDialog to onSendGmail, which gathers device and account
 * details, then to sendEmail, which calls feedbackByGmail up to three times. The share background
 * image is tracked by a stored MD5 that saveFileMD5 writes and isCDBgModified compares.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.UserInfo;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

import java.io.File;
import java.util.zip.CRC32;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Helper {

    public static final String MESSENGER_PKG_NAME = "com.facebook.orca";
    public static final String WEIBO_PKG_NAME = "com.sina.weibo";
    public static final String TWITTER_PKG_NAME = "com.twitter.android";
    public static final String FACEBOOK_PKG_NAME = "com.facebook.katana";
    public static final String WECHAT_PKG_NAME = "com.tencent.mm";
    public static final String SHARE_CD_BG_NAME = "share_CD_bg.jpg";
    public static final String GOOGLE_PLAY_STR = "https://play.google.com/store/apps/details?id=";

    /**
     * Created only on the first init call and bound to the main looper, so posted runnables run on
     * the UI thread.
     */
    protected static Handler sMainThreadHandler = null;
    /**
     * Replaced on every init call, so runOnGLThread queues onto whichever view was set last.
     */
    protected static GLSurfaceView sGLSurfaceView;

    public static void initHandleAndGLSurfaceView(GLSurfaceView v) {
        if (sMainThreadHandler == null) {
            sMainThreadHandler =
                    new Handler(Looper.getMainLooper());
        }
        sGLSurfaceView = v;
    }

    /**
     * Runnables are dropped without any error while no surface view has been set.
     */
    public static void runOnGLThread(final Runnable r) {
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(r);
        }
    }

    /**
     * The delay is in milliseconds; with no handler yet, the runnable is dropped rather than kept
     * for later.
     */
    public static void runOnMainThread(Runnable runnable, long delayTime) {
        if (sMainThreadHandler == null) {
            return;
        }
        sMainThreadHandler.postDelayed(runnable, delayTime);
    }

    /**
     * Store links open the store app directly and fall back to a web store page; any other link
     * goes to a generic view intent.
     */
    public static void openUrl(String url) {
        String prefixURL = "http://play.google.com/store/apps/details?id=";
        // The marker is searched in a lowercase copy so mixed-case links still match, while the id
        // is cut from the original string to keep its case.
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.contains("details?id=")) // 跳转至GOOGLE Play
        {
            // 11 is the length of "details?id=". For "...details?id=com.x&hl=en", appId is
            // "com.x&hl=en", including any extra parameters.
            String appId = url.substring(lowerUrl.indexOf("details?id=") + 11);
            try {
                Intent intent = Cocos2dxActivity.getContext().getPackageManager().getLaunchIntentForPackage("com.android.vending");
                // A missing store app is treated like a failed launch, so the catch below opens
                // the web page instead.
                if (intent == null) {
                    throw new ActivityNotFoundException();
                }
                intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + appId));
                Cocos2dxActivity.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Cocos2dxActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefixURL + appId)));
            }
        } else {
            // Any failure to parse or launch a non-store link is swallowed, so the caller gets no
            // signal.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Cocos2dxActivity.getContext().startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public static void showFeedBackDialog() {
        // Building and showing the dialog is posted to the UI thread, as Android dialogs require.
        final Activity activity = (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.feedback_dialog_title);
                builder.setMessage(R.string.feedback_dialog_ask);
                // The positive button carries the "no" label and only closes the dialog; the
                // negative button carries "yes" and starts the mail flow.
                builder.setPositiveButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onSendGmail();
                    }
                });
                AlertDialog feedbackDialog = builder.create();
                // Taps outside the dialog do not dismiss it.
                feedbackDialog.setCanceledOnTouchOutside(false);
                feedbackDialog.show();
            }
        });
    }

    /**
     * The body is laid out as the header string, the device lines, an optional account line, three
     * newlines, then the localized feedback text and two newlines.
     */
    public static void onSendGmail() {
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        String to = activity.getResources().getString(R.string.email_address);
        String subject = NativeUtil.getLanguageTextByKey("title_feedback");
        String content = NativeUtil.getLanguageTextByKey("text_feedback");
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getResources().getString(R.string.email_content_ex_info));
        sb.append("\nModel:" + NativeUtil.getModel());
        sb.append("\nAndroid Ver:" + NativeUtil.getOSVersion());
        sb.append("\nGame Ver:" + NativeUtil.getVersionCode());
        UserInfo userInfo = LoginMgr.getInstance().getMeInfo();
        // The account line appears only when the login manager returns user info.
        if (userInfo != null) {
            sb.append("\nAccount ID:" + userInfo.getId());
        }
        sb.append("\nA_ID:" + NativeUtil.getAndroidId());
        sb.append("\nX_ID:" + NativeUtil.getUUID());
        sb.append("\nService_ID:" + NativeUtil.getNetUUid());
        sb.append("\n\n\n");
        content = sb.toString() + content + "\n\n";
        // 2000 is the request code handed through to the activity launch.
        sendEmail(to, subject, content, 2000);
    }

    /**
     * Tries the first composer class, then the second, then an unpinned chooser; each step runs
     * only if the previous one returned false, and any exception is printed and dropped.
     */
    public static void sendEmail(String to, String subject, String content, int requestCode) {
        String gmailComposer = "com.google.android.gm.ComposeActivityGmail";
        String mailComposer = "com.android.mail.compose.ComposeActivityGmail";
        boolean isSuccess = false;
        try {
            isSuccess = feedbackByGmail(gmailComposer, to, subject, content, requestCode);
            if (!isSuccess) {
                isSuccess = feedbackByGmail(mailComposer, to, subject, content, requestCode);
            }
            if (!isSuccess) {
                feedbackByGmail("", to, subject, content, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty class name pins the intent to that composer inside the mail app's package; an
     * empty one wraps it in a chooser over any app that accepts message/rfc822.
     */
    public static boolean feedbackByGmail(String className, String mailTo, String subject, String content, int requestCode) {
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(className)) {
            intent.setComponent(new ComponentName("com.google.android.gm", className));
        }
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        boolean isStartOk = false;
        if (!TextUtils.isEmpty(className)) {
            isStartOk = Commons.startActivityForResult(activity, intent, requestCode);
        } else {
            // The MIME type is set only in the chooser case, so the system lists apps that handle
            // mail.
            intent.setType("message/rfc822");
            isStartOk = Commons.startActivityForResult(activity, Intent.createChooser(intent, NativeUtil.getLanguageTextByKey("send_email")), requestCode);
        }

        return isStartOk;
    }

    /**
     * The two values getABTestType can return.
     */
    public static final int AB_TEST_TYPE_A = 0;
    public static final int AB_TEST_TYPE_B = 1;

    /**
     * Splits users into two groups by a CRC32 of the Android ID.
     *
     * @return
     */
    public static int getABTestType() {
        // The same Android ID always gives the same group; a missing or empty ID falls into group
        // A.
        String deviceUid = Commons.getAndroidID(GameApp.mContext);
        if (TextUtils.isEmpty(deviceUid))
            return AB_TEST_TYPE_A;
        CRC32 crc32 = new CRC32();
        crc32.update(deviceUid.getBytes());
        // getValue returns an unsigned 32-bit value in a long, so it is never negative and the
        // remainder is 0 or 1, which matches the two type constants.
        return (int) (crc32.getValue() % 2);
    }

    /**
     * 获取CD图路径
     *
     * @return
     */
    public static String getCDbgImagePath() {
        // Returns null when no background has been written under this name in the app's private
        // files.
        File bgFile = GameApp.mContext.getFileStreamPath(SHARE_CD_BG_NAME);
        if (bgFile.exists())
            return bgFile.getAbsolutePath();
        return null;
    }

    /**
     * Returns true when no hash was ever stored, false when the file is gone or its hash matches,
     * and true when the contents differ from the stored hash.
     */
    public static boolean isCDBgModified() {
        File bgFile = ((AppActivity) AppActivity.getContext()).getFileStreamPath(SHARE_CD_BG_NAME);
        //没有被设置过，为初始状态
        String bgFileMd5 = SharePreferenceHelper.getString("key_share_bg_file_md5", null);
        if (bgFileMd5 == null)
            return true;
        if (!bgFile.exists())
            return false;
        if (bgFileMd5.equals(MD5Util.fileToMD5(bgFile.getAbsolutePath())))
            return false;
        return true;
    }

    /**
     * Stores the hash that isCDBgModified compares against; a missing file leaves any earlier hash
     * unchanged.
     */
    public static void saveFileMD5(File f) {
        if (!f.exists())
            return;
        SharePreferenceHelper.setString("key_share_bg_file_md5", MD5Util.fileToMD5(f.getAbsolutePath()));
    }

    public static int getScoreLevel() {
        // Share scenes RESULT_SHARE_SCENE_HALL_NORMAL and RESULT_SHARE_SCENE_HALL_MASTER always
        // report level 0.
        if (ShareCommons.sResultShareScene == ShareCommons.RESULT_SHARE_SCENE_HALL_NORMAL
                || ShareCommons.sResultShareScene == ShareCommons.RESULT_SHARE_SCENE_HALL_MASTER)
            return 0;
        return NativeUtil.getScoreLevel();
    }

    /**
     * 获得等级，出错前默认1级
     *
     * @return
     */
    public static int getHallLevel() {
        // Stays 1 when the native value is missing or is not a number.
        int level = 1;
        try {
            level = Integer.parseInt(NativeUtil.getHallLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * The market string is fixed and matches one of the listed values, so the result depends only
     * on the stored flag, which reads true until closeGdpr sets it to false.
     */
    public static boolean isShowCnGdpr() {
        String currentMarket = "taptap".toLowerCase();
        boolean isOtherMartet = currentMarket.equals("huawei") || currentMarket.equals("vivo")
                || currentMarket.equals("oppo") || currentMarket.equals("xiaomi") || currentMarket.equals("yyb") || currentMarket.equals("qqb") || currentMarket.equals("taptap") || currentMarket.equals("cnpromot")
                || currentMarket.contains("baidu") || currentMarket.equals("meizu") || currentMarket.equals("lenovo") || currentMarket.equals("sisanjj") || currentMarket.equals("txphone");

        return isOtherMartet && SharePreferenceHelper.getBoolean("aBoolean_CNGDPR", true);
    }

    /**
     * Saves the flag so that isShowCnGdpr returns false from then on.
     */
    public static void closeGdpr() {
        SharePreferenceHelper.setBoolean("aBoolean_CNGDPR", false);
    }
}
