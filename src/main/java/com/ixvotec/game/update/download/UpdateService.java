/*
 * Service that downloads an update APK through HttpUtils, either for the UpdateInfo passed in the
 * start intent or for whatever UpdateManager.checkUpdate reports. mDownloading blocks a second
 * concurrent download. mInfo keeps the last version so a resume broadcast can restart it, and
 * mDownload holds the handler used to stop it. All of these are touched only from main-thread
 * callbacks. The service stops itself only after a successful download; after a failure it keeps
 * running, waiting for a resume.
 */
package com.ixvotec.game.update.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixvotec.game.update.HttpUtils;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.http.HttpCallBack;
import com.ixvotec.game.update.http.entityhandler.FileEntityHandler;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Utils;

import java.io.File;

/**
 * 更新服务: 带 tag_update_info 时下载该版本的安装包, 否则按 is_initiative / is_background 检查更新.
 * 广播 control_service: receive_action 10001 恢复下载, 10002 停止下载.
 * 下载完成后 .temp 改名为 .apk 并提示安装.
 */
public class UpdateService extends Service {
    private static final String TAG_UPDATE_INFO = "tag_update_info";
    private static final int ACTION_RESUME = 10001;
    private static final int ACTION_STOP = 10002;

    /**
     * Set when a download starts and kept after failure so ACTION_RESUME knows what to fetch
     * again.
     */
    private UpdateInfo mInfo;
    private FileEntityHandler mDownload;
    private boolean mDownloading;

    /**
     * Stop only flags the current handler. Resume is ignored while a download runs or before any
     * version has been seen.
     */
    private final BroadcastReceiver mControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("receive_action", 0);
            if (action == ACTION_STOP && mDownload != null) {
                mDownload.setStop(true);
            } else if (action == ACTION_RESUME && mInfo != null && !mDownloading) {
                download(mInfo);
            }
        }
    };

    /**
     * The extras in data are copied onto the intent, so they must use the keys onStartCommand
     * reads.
     */
    public static void startUpdateService(Context context, Bundle data) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtras(data);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android 13 起动态注册的广播要说明是否接收其他应用的广播; 这里只收本应用的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mControlReceiver, new IntentFilter("control_service"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mControlReceiver, new IntentFilter("control_service"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Explicit info wins; otherwise the checker decides and hands any version it finds to the
        // same download path.
        UpdateInfo info = (UpdateInfo) intent.getSerializableExtra(TAG_UPDATE_INFO);
        if (info != null) {
            download(info);
        } else {
            UpdateManager.checkUpdate(this, intent.getBooleanExtra("is_background", false),
                    intent.getBooleanExtra("is_initiative", false), null, new UpdateManager.IUpdateBack() {
                        @Override
                        public void onUpdate(UpdateInfo info) {
                            download(info);
                        }
                    });
        }
        // Not restarted after being killed; the next start resumes from the .temp file because it
        // still exists.
        return START_NOT_STICKY;
    }

    /**
     * 下载到 .temp, 已有 .temp 时从它的大小处续传
     */
    private void download(final UpdateInfo info) {
        // true selects the temp path; an empty path aborts without any callback.
        String tempPath = FileUtils.getApkPath(this, info, true);
        // A request arriving during a download is dropped, even for a different version.
        if (mDownloading || TextUtils.isEmpty(tempPath)) {
            return;
        }
        mInfo = info;
        mDownloading = true;
        // Resumes when the temp file already exists; HttpUtils writes from the start instead if
        // the server ignores the Range.
        mDownload = new HttpUtils().download(info.apkUrl, tempPath, new File(tempPath).exists(), new HttpCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                LogUtil.d("download " + current + "/" + count);
            }

            @Override
            public void onSuccess(File file) {
                mDownloading = false;
                // Installs only if the rename to the final apk path succeeded; the service stops
                // either way.
                if (FileUtils.renameTempFile(UpdateService.this, info)) {
                    Utils.install(UpdateService.this, FileUtils.getApkPath(UpdateService.this, info, false));
                }
                stopSelf();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // No stopSelf here, so the service stays up and a later ACTION_RESUME can retry
                // with mInfo.
                mDownloading = false;
                LogUtil.d("download onFailure---" + errorNo + "----" + strMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no resume can start a new download, then flags any running download
        // to stop.
        unregisterReceiver(mControlReceiver);
        if (mDownload != null) {
            mDownload.setStop(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
