/*
 * Runs in-app update checks: it sends device and version parameters to the update server, turns
 * the reply into an UpdateInfo, caches the newest one under "tag_cache_update_info", and then
 * either passes it to a callback or shows the update dialog. Most other methods read that cached
 * entry back to decide whether a newer version exists, whether its APK is already on disk, or to
 * start the download service from it. Two static flags, set by the host, block every dialog while
 * a game is running or the exit screen is open. Stopping and resuming the download are sent as
 * broadcasts on the "control_service" action.
 */
package com.ixvotec.game.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.http.HttpCallBack;
import com.ixvotec.game.update.http.HttpParams;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.report.UpdateInfocUtil;
import com.ixvotec.game.update.report.UpdateReporter;
import com.ixvotec.game.update.ui.WhilteTileUpdateDialog;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Utils;

public class UpdateManager {

    /**
     * Both showUpdateDialog overloads check this flag and mIsExitGame first; while either is true,
     * no dialog opens and nothing is reported.
     */
    private static boolean mIsPlayGame;
    private static boolean mIsExitGame;

    public interface IUpdateBack {
        void onUpdate(UpdateInfo info);
    }

    /**
     * 设置渠道号
     * @param channelId
     */
    public static void setChannelId(int channelId) {
        // Setting the channel also clears the exit-screen flag, so dialogs are allowed again until
        // setExitGame(true) is called.
        mIsExitGame = false;
        // checkUpdate sends this value as the "channel" parameter.
        Utils.sChannelId = channelId;
    }

    /**
     * 初始化infoc reporter
     * @param reporter
     */
    public static void initReport(UpdateReporter reporter) {
        UpdateInfocUtil.getInstance().initInfoc(reporter);
    }

    /**
     * 设置玩游戏状态
     * @param isPlayGame
     */
    public static void setGameState(boolean isPlayGame) {
        mIsPlayGame = isPlayGame;
    }

    /**
     * 设置当前是否在游戏退出界面
     * @param isExitGame
     */
    public static void setExitGame(boolean isExitGame) {
        mIsExitGame = isExitGame;
    }

    /**
     * 启动下载服务
     * @param context
     * @param isInitiative 是否用户手动点击更新
     * @param isBackground 是否后台运行
     */
    public static void startUpdateService(Context context, boolean isInitiative, boolean isBackground) {
        Bundle data = new Bundle();
        data.putBoolean("is_initiative", isInitiative);
        data.putBoolean("is_background", isBackground);
        UpdateService.startUpdateService(context, data);
    }

    /**
     * 启动服务，不主动进行请求检查更新，改为从缓存中获取更新信息
     * @param context
     */
    public static void startUpdateService(Context context) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if(cacheUtils != null) {
            // The service starts only from an existing cached UpdateInfo. If there is no cache or
            // no entry, nothing happens, and no network request is made here.
            UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
            if(info != null) {
                Bundle data = new Bundle();
                data.putSerializable("tag_update_info", info);
                UpdateService.startUpdateService(context, data);
            }
        }
    }

    /**
     * 检查更新
     * @param context
     * @param background
     * @param isInitiative
     * @param httpParams
     * @param iUpdateBack
     */
    public static void checkUpdate(final Context context, final boolean background, final boolean isInitiative, HttpParams httpParams, final IUpdateBack iUpdateBack) {
        // Callers may pass null. The device and version fields below are added to whatever
        // parameters the caller supplied.
        if(httpParams == null){
            httpParams = new HttpParams();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpParams.put("channel", Utils.sChannelId+"");
        httpParams.put("xaid", Utils.getAndroidID(context));
        httpParams.put("pkg", Utils.getPackageName(context));
        httpParams.put("android_ver", Utils.getSDKVersion() + "");
        httpParams.put("ver_name", Utils.getVersionName(context));
        httpParams.put("ver_code", Utils.getVersionCode(context) + "");

        // The request is asynchronous and results arrive only through the callback. onFailure only
        // logs, so on a network error the cache and the local APK stay untouched and no toast is
        // shown.
        httpUtils.get("https://update-server.example/get_upd/", httpParams, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                super.onSuccess(value);

                LogUtil.d("checkUpdate onSuccess----" + value);

                // A newer version on code 0 is cached and then handed on. code 0 with a version
                // that is not newer, code 1, and an unparsable reply all delete the local update.
                // Any other code does nothing. Example: installed ver_code 5 and newVerCode 6
                // caches and shows; newVerCode 5 deletes.
                UpdateInfo info = UpdateInfo.generateUpdateInfo(value);
                if (info != null) {
                    if(info.code == 0) {
                        if(info.newVerCode > Utils.getVersionCode(context)) {
                            //缓存最新的版本信息
                            saveUpdateInfo(context, info);
                            // In background mode this method never shows the dialog. It calls the
                            // callback instead, unless Utils reports either of the two excluded
                            // channels; in that case the info is only cached.
                            if (background) {
                                if (iUpdateBack != null && !Utils.isMIChannel() && !Utils.isYYBChannel()) {
                                    iUpdateBack.onUpdate(info);
                                }
                            } else {
                                // The dialog gets the server's info even when saveUpdateInfo kept
                                // an older, higher cached entry.
                                showUpdateDialog(context, info, isInitiative);
                            }
                        }else{
                            FileUtils.deleteLoaclUpdate(context);
                        }
                    } else if(info.code == 1){
                        if (isInitiative) {
                            Toast.makeText(context, context.getString(R.string.has_new_version) + Utils.getVersionName(context), Toast.LENGTH_SHORT).show();
                        }
                        FileUtils.deleteLoaclUpdate(context);
                    }
                } else {
                    if (isInitiative) {
                        Toast.makeText(context,context.getString(R.string.update_net_error) + Utils.getVersionName(context) , Toast.LENGTH_SHORT).show();
                    }
                    FileUtils.deleteLoaclUpdate(context);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtil.d("checkUpdate onFailure---" + t.getMessage() + "errorNo---" + errorNo + "----" + strMsg);
            }

        });
    }

    /**
     * 立即检查更新
     * @param context
     */
    public static void checkUpdate(Context context) {
        // A downloaded APK for a newer cached version wins: the dialog opens from the cache with
        // no network request. Otherwise a foreground, user-initiated service start is made, or a
        // no-network toast is shown.
        if(hasDownloadApk(context)) {
            showUpdateDialog(context, true);
        } else {
            if(Utils.isNetConnected(context)) {
                UpdateManager.startUpdateService(context, true, false);
            }else{
                Toast.makeText(context, context.getString(R.string.update_no_network), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 显示更新对话框
     * @param context
     * @param info 更新版本信息
     * @param isInitiative
     */
    private static void showUpdateDialog(Context context, UpdateInfo info, boolean isInitiative) {
        if (mIsPlayGame || mIsExitGame) {
            return;
        }
        // Only automatic prompts for optional updates are rate-limited. User-initiated checks and
        // forced updates go to the else branch, skip every limit, and open the dialog with true
        // instead of false.
        if (!isInitiative && !info.forceUpdate) {
            CacheUtils cacheUtils = CacheUtils.get(context);
            if(cacheUtils == null) {
                return;
            }
            // The counters are keyed by newVerName, so a new version name starts with fresh
            // limits.
            String PROMPT_COUNT_Str = cacheUtils.getAsString(info.newVerName + ":PROMPT_COUNT");
            LogUtil.d("showUpdateDialog PROMPT_COUNT---" + PROMPT_COUNT_Str);
            // maxPromptCount 0 turns off automatic prompts and -1 means no count limit. Example:
            // maxPromptCount 3 with a stored "3" fails 3 < 3, so no dialog appears; with no stored
            // value, the check passes.
            if(info.maxPromptCount == 0) {
                return;
            }
            if(info.maxPromptCount == -1 || (Utils.isEmpty(PROMPT_COUNT_Str) || Integer.parseInt(PROMPT_COUNT_Str) < info.maxPromptCount)) {
                String intervalDayStr = cacheUtils.getAsString(info.newVerName + ":INTERVAL_DAY");
                // 同一天内只提示一次
                if (!TextUtils.isEmpty(intervalDayStr)) {
                    // The value compared here is written only after a dialog has actually started,
                    // so a prompt that was blocked earlier does not use up the day.
                    if(intervalDayStr.equals(Utils.getDayConcatYear())) {
                        return;
                    }
                }
                WhilteTileUpdateDialog.startDialog(context, info, false);
                UpdateInfocUtil.reportBackground(context, 1, 1, info.newVerCode,
                        info.forceUpdate ? 1 : 2, 1);
                cacheUtils.put(info.newVerName + ":INTERVAL_DAY", Utils.getDayConcatYear());
            }
        } else {
            WhilteTileUpdateDialog.startDialog(context, info, true);
            // result is 3 for user-initiated checks and 1 otherwise. The next-but-one argument is
            // 1 for forced updates and 2 for optional ones.
            UpdateInfocUtil.reportBackground(context, 1, isInitiative ? 3 : 1, info.newVerCode,
                    info.forceUpdate ? 1 : 2, 1);
        }
    }

    /**
     * 显示更新对话框
     * @param context
     * @param isInitiative 是否用户手动点击更新
     */
    public static void showUpdateDialog(Context context, boolean isInitiative) {
        // Unlike the private overload, this one applies no prompt limits, always opens the dialog
        // with true, and reports only when isInitiative is true. If there is no cached entry, it
        // silently does nothing.
        if (mIsPlayGame || mIsExitGame) {
            return;
        }
        CacheUtils cacheUtils = CacheUtils.get(context);
        if(cacheUtils == null) {
            return;
        }
        UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
        if(info != null) {
            LogUtil.d("showUpdateDialog updateinfo");
            WhilteTileUpdateDialog.startDialog(context, info, true);
            if(isInitiative) {
                UpdateInfocUtil.reportBackground(context, 1, 3, info.newVerCode,
                        info.forceUpdate ? 1 : 2, 1);
            }
        }
    }

    /**
     * 是否有新版本
     * @param context
     * @return true 有新版本, false 无新版本
     */
    public static boolean hasNewVersion(Context context) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if(cacheUtils == null) {
            return false;
        }
        UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
        // A cached entry can outlive an install of that same version. Comparing it with the
        // installed version code makes that case return false.
        return (info != null && info.newVerCode > Utils.getVersionCode(context));
    }

    /**
     * 判断本地是否有最新版
     * @param context
     * @return
     */
    public static boolean hasDownloadApk(Context context) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if(cacheUtils == null) {
            return false;
        }
        UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
        if(info != null && info.newVerCode > Utils.getVersionCode(context)) {
            // The disk is checked only for a cached version newer than the installed one. The path
            // comes from FileUtils.getApkPath with false.
            return checkLocalUpdate(context, info);
        }
        return false;
    }

    /**
     * 检查本地安装包是否存在
     * @param context
     * @param info
     * @return
     */
    public static boolean checkLocalUpdate(Context context, UpdateInfo info) {
        String filePath = FileUtils.getApkPath(context, info, false);
        return FileUtils.isApkExist(filePath);
    }

    /**
     * 停止下载
     * @param context
     */
    public static void stopUpdateService(Context context) {
        Intent intent = new Intent("control_service");
        intent.putExtra("receive_action", 10002);
        // This is an implicit broadcast. Whatever receives "control_service" must handle
        // receive_action 10002; resume sends 10001 the same way.
        context.sendBroadcast(intent);

    }

    /**
     * 恢复下载
     * @param context
     */
    public static void resumeUpdateService(Context context) {
        Intent intent = new Intent("control_service");
        intent.putExtra("receive_action", 10001);
        context.sendBroadcast(intent);
    }

    /**
     * 保存 check_once 标记
     * @param context
     * @param checkOnce
     */
    public static void setCheckUpdateOnce(Context context, boolean checkOnce) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if(cacheUtils == null) {
            return;
        }
        if(checkOnce) {
            // Stored as a string. getCheckUpdateOnce treats anything except exactly "true",
            // including a missing entry or missing cache, as false.
            cacheUtils.put("check_once", "true");
        }else{
            cacheUtils.put("check_once", "false");
        }
    }

    /**
     * 读取 check_once 标记
     * @param context
     * @return
     */
    public static boolean getCheckUpdateOnce(Context context) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if(cacheUtils == null) {
            return false;
        }
        return TextUtils.equals(cacheUtils.getAsString("check_once"), "true");
    }

    /**
     * 缓存最新的版本信息，仅当版本号高于已缓存的版本时覆盖
     * @param context
     */
    private static void saveUpdateInfo(Context context, UpdateInfo info) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if(cacheUtils == null) {
            return;
        }
        UpdateInfo cacheInfo = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
        if(cacheInfo != null) {
            // Only a strictly higher newVerCode replaces the cache. Example: with 7 cached, a
            // reply with 6 or 7 leaves 7 in place.
            if(info.newVerCode > cacheInfo.newVerCode) {
                cacheUtils.put("tag_cache_update_info", info);
            }
        } else {
            cacheUtils.put("tag_cache_update_info", info);
        }
    }

    /**
     * Reports an action for the cached version, passing 0 in the forced/optional slot. With no
     * cached entry, nothing is reported.
     */
    public static void updateReport(Context context, int action, int result, int source) {
        CacheUtils cacheUtils = CacheUtils.get(context);
        if(cacheUtils == null) {
            return;
        }
        UpdateInfo info = (UpdateInfo) cacheUtils.getAsObject("tag_cache_update_info");
        if(info != null) {
            UpdateInfocUtil.reportBackground(context, action, result, info.newVerCode, 0, source);
        }
    }
}
