/*
 * Asks a remote endpoint whether a newer build exists, sending device and app identifiers, and
 * parses the reply into an UpdateInfo. The newest offered version is cached under
 * "tag_cache_update_info". showUpdateDialog, hasNewVersion, hasDownloadApk, updateReport and
 * startUpdateService(Context) all read that entry, so they act only after a successful check has
 * stored one. The static flags gameStarted and exiting suppress every dialog while either is true.
 * The update service is driven either by UpdateService.startUpdateService with a Bundle or by a
 * "control_service" broadcast carrying a receive_action code.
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
import com.ixvotec.game.update.report.UpdateInfocUtil;
import com.ixvotec.game.update.report.UpdateReporter;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Utils;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.ui.WhilteTileUpdateDialog;

public class UpdateHelper {
    /**
     * While true, showUpdateDialog and showUpdatePrompt return before showing anything.
     */
    private static boolean gameStarted = false;
    /**
     * Blocks dialogs the same way as gameStarted; setExitGame sets it and setChannelId clears it.
     */
    private static boolean exiting = false;

    /**
     * Resolves where this version's APK would be stored, passing false to FileUtils.getApkPath,
     * and reports whether that file exists; hasDownloadApk relies on it.
     */
    public static boolean checkLocalUpdate(Context context, UpdateInfo updateInfo) {
        String enableApkPath = FileUtils.getApkPath(context, updateInfo, false);
        return FileUtils.isApkExist(enableApkPath);
    }

    /**
     * Keeps only the newest offer: it stores when nothing is cached or when the incoming
     * newVerCode is strictly greater. Example: cached 12 and incoming 12 keeps the old entry even
     * if other fields differ, while incoming 13 replaces it.
     */
    private static void cacheUpdateInfo(Context context, UpdateInfo updateInfo) {
        CacheUtils cacheStore = CacheUtils.get(context);
        // Without a cache store the info is dropped silently, and later dialog and status calls
        // then find nothing.
        if (cacheStore == null) return;
        UpdateInfo cachedInfo = (UpdateInfo) cacheStore.getAsObject("tag_cache_update_info");
        if (cachedInfo != null) {
            if (updateInfo.newVerCode > cachedInfo.newVerCode) {
                cacheStore.put("tag_cache_update_info", updateInfo);
            }
        } else {
            cacheStore.put("tag_cache_update_info", updateInfo);
        }
    }

    /**
     * Builds the request (creating requestParams when null), issues an asynchronous GET and leaves
     * every decision to the callback. autoUpdate hands a newer version to the listener instead of
     * prompting. hasToast enables the result toasts and marks the prompt as user-initiated.
     */
    public static void checkUpdate(final Context context, final boolean autoUpdate, final boolean hasToast, HttpParams requestParams, final UpdateListener updateListener) {
        if (requestParams == null) {
            requestParams = new HttpParams();
        }
        HttpUtils httpClient = new HttpUtils();
        // Numeric values are turned into strings by concatenating them with an empty string.
        requestParams.put("channel", Utils.sChannelId + "");
        requestParams.put("xaid", Utils.getAndroidID(context));
        requestParams.put("pkg", Utils.getPackageName(context));
        requestParams.put("android_ver", "" + Utils.getSDKVersion());
        requestParams.put("ver_name", Utils.getVersionName(context));
        requestParams.put("ver_code", Utils.getVersionCode(context) + "");
        httpClient.get("https://updates.example/get_upd/", requestParams, new HttpCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request is only logged, with no toast, cache change or file deletion.
                super.onFailure(t, errorNo, strMsg);
                LogUtil.d("checkUpdate onFailure---" + t.getMessage() + "errorNo---" + errorNo + "----" + strMsg);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.d("checkUpdate onSuccess----" + response);
                // A null result means the response could not be parsed; local update files are
                // then deleted, as they are whenever no newer version is offered.
                UpdateInfo updateInfo = UpdateInfo.generateUpdateInfo(response);
                if (updateInfo == null) {
                    if (hasToast) {
                        Toast.makeText(context, context.getString(R.string.update_net_error) + Utils.getVersionName(context), Toast.LENGTH_SHORT).show();
                    }
                    FileUtils.deleteLoaclUpdate(context);
                    return;
                }

                if (updateInfo.code == 0) {
                    final int versionCode = Utils.getVersionCode(context);
                    // Example: installed code 40 and server code 41 caches the offer and then
                    // notifies or prompts; a server code of 40 or lower deletes local update files
                    // instead.
                    if (updateInfo.newVerCode > versionCode) {
                        // Caching comes before the autoUpdate branch, so later dialog and service
                        // calls see the offer even when no prompt is shown here.
                        cacheUpdateInfo(context, updateInfo);
                        if (autoUpdate) {
                            // In autoUpdate mode nothing is shown. The listener is called only
                            // when it is set and neither isMIChannel nor isYYBChannel is true;
                            // otherwise the offer just stays in the cache.
                            if (updateListener != null && !Utils.isMIChannel() && !Utils.isYYBChannel()) {
                                updateListener.onUpdate(updateInfo);
                                return;
                            }
                            return;
                        }
                        showUpdatePrompt(context, updateInfo, hasToast);
                    } else {
                        FileUtils.deleteLoaclUpdate(context);
                    }
                } else if (updateInfo.code == 1) {
                    if (hasToast) {
                        Toast.makeText(context, context.getString(R.string.has_new_version) + Utils.getVersionName(context), Toast.LENGTH_SHORT).show();
                    }
                    FileUtils.deleteLoaclUpdate(context);
                }
            }
        });
    }

    /**
     * Stores the flag as the string "true" or "false"; getCheckUpdateOnce compares against "true",
     * so a missing value or a missing store reads as false.
     */
    public static void setCheckUpdateOnce(Context context, boolean isChecked) {
        CacheUtils cacheStore = CacheUtils.get(context);
        if (cacheStore == null) return;
        if (isChecked) {
            cacheStore.put("check_once", "true");
        } else {
            cacheStore.put("check_once", "false");
        }
    }

    public static boolean getCheckUpdateOnce(Context context) {
        CacheUtils cacheStore = CacheUtils.get(context);
        if (cacheStore == null) return false;
        String checkedOnce = cacheStore.getAsString("check_once");
        return TextUtils.equals(checkedOnce, "true");
    }


    public static void initReport(UpdateReporter reporter) {
        UpdateInfocUtil.getInstance().initInfoc(reporter);
    }

    /**
     * Only broadcasts the "control_service" action with receive_action 10001; the receiver does
     * the work. stopUpdateService sends the same action with 10002.
     */
    public static void resumeUpdateService(Context context) {
        Intent intent = new Intent("control_service");
        intent.putExtra("receive_action", 10001);
        context.sendBroadcast(intent);
    }

    /**
     * Also clears exiting, so dialogs are allowed again after setExitGame(true), provided
     * gameStarted is false.
     */
    public static void setChannelId(int channelId) {
        exiting = false;
        Utils.sChannelId = channelId;
    }

    public static void setExitGame(boolean exitState) {
        exiting = exitState;
    }

    public static void setGameState(boolean gameState) {
        gameStarted = gameState;
    }

    /**
     * Shows the cached offer with the dialog's third argument true and ignores prompt-count and
     * daily limits. reportFlag decides whether a report is sent, with forceUpdate mapped to 1 and
     * otherwise 2.
     */
    public static void showUpdateDialog(Context context, boolean reportFlag) {
        if (gameStarted || exiting) return;
        CacheUtils cacheStore = CacheUtils.get(context);
        if (cacheStore == null) return;
        UpdateInfo updateinfo = (UpdateInfo) cacheStore.getAsObject("tag_cache_update_info");
        if (updateinfo != null) {
            LogUtil.d("showUpdateDialog updateinfo");
            WhilteTileUpdateDialog.startDialog(context, updateinfo, true);
            if (reportFlag) {
                UpdateInfocUtil.reportBackground(context, 1, 3, updateinfo.newVerCode, updateinfo.forceUpdate ? 1 : 2, 1);
            }
        }
    }

    /**
     * User-initiated checks (hasToast) and forced updates skip all limits and report mode 3 or 1
     * respectively; only passive, non-forced offers reach the counting logic.
     */
    private static void showUpdatePrompt(Context context, UpdateInfo updateinfo, boolean isInitiative) {
        if (gameStarted || exiting) {
            return;
        }
        if (isInitiative || updateinfo.forceUpdate) {
            WhilteTileUpdateDialog.startDialog(context, updateinfo, true);
            UpdateInfocUtil.reportBackground(context, 1, isInitiative ? 3 : 1, updateinfo.newVerCode, updateinfo.forceUpdate ? 1 : 2, 1);
            return;
        }

        // Passive prompts are limited by maxPromptCount and shown at most once per day
        CacheUtils cacheStore = CacheUtils.get(context);
        if (cacheStore == null) return;
        // The counter and the last-shown day are keyed by newVerName, so each new version starts
        // with fresh limits.
        String promptCountStr = cacheStore.getAsString(updateinfo.newVerName + ":PROMPT_COUNT");
        LogUtil.d("showUpdateDialog PROMPT_COUNT---" + promptCountStr);
        // A maxPromptCount of 0 disables passive prompts, and -1 removes the count limit.
        if (updateinfo.maxPromptCount == 0) {
            return;
        }
        // Example: maxPromptCount 3 with stored "2" passes because 2 < 3, while stored "3" stops.
        // A stored value that is not an integer makes Integer.parseInt throw.
        if (updateinfo.maxPromptCount == -1 || Utils.isEmpty(promptCountStr) || Integer.parseInt(promptCountStr) < updateinfo.maxPromptCount) {
            String intervalDay = cacheStore.getAsString(updateinfo.newVerName + ":INTERVAL_DAY");
            if (!TextUtils.isEmpty(intervalDay)) {
                // If the prompt was already shown on a day whose Utils.getDayConcatYear() string
                // equals today's, it waits for a different day.
                if (intervalDay.equals(Utils.getDayConcatYear())) {
                    return;
                }
            }
            WhilteTileUpdateDialog.startDialog(context, updateinfo, false);
            UpdateInfocUtil.reportBackground(context, 1, 1, updateinfo.newVerCode, updateinfo.forceUpdate ? 1 : 2, 1);
            // The day is recorded after showing, so a second passive prompt the same day is
            // suppressed.
            cacheStore.put(updateinfo.newVerName + ":INTERVAL_DAY", Utils.getDayConcatYear());
        }
    }

    /**
     * Passes only the two flags, with no UpdateInfo; the one-argument overload passes the cached
     * info instead.
     */
    public static void startUpdateService(Context context, boolean isInitiative, boolean isBackground) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_initiative", isInitiative);
        bundle.putBoolean("is_background", isBackground);
        UpdateService.startUpdateService(context, bundle);
    }

    public static void stopUpdateService(Context context) {
        Intent intent = new Intent("control_service");
        intent.putExtra("receive_action", 10002);
        context.sendBroadcast(intent);
    }

    /**
     * Unlike the other reports, this one sends 0 where the forceUpdate mapping would go. Nothing
     * is sent when no offer is cached.
     */
    public static void updateReport(Context context, int actionId, int updateMode, int showId) {
        CacheUtils cacheStore = CacheUtils.get(context);
        if (cacheStore == null) return;
        UpdateInfo updateInfo = (UpdateInfo) cacheStore.getAsObject("tag_cache_update_info");
        if (updateInfo != null) {
            UpdateInfocUtil.reportBackground(context, actionId, updateMode, updateInfo.newVerCode, 0, showId);
        }
    }

    /**
     * Receives the parsed offer when checkUpdate runs with autoUpdate and the channel checks pass.
     */
    public interface UpdateListener {
        void onUpdate(UpdateInfo updateInfo);
    }

    /**
     * True only when the cached newVerCode exceeds the installed code, so a stale entry stops
     * counting once the app has been updated.
     */
    public static boolean hasNewVersion(Context context) {
        CacheUtils cacheStore = CacheUtils.get(context);
        if (cacheStore == null) return false;

        UpdateInfo updateInfo = (UpdateInfo) cacheStore.getAsObject("tag_cache_update_info");
        if (updateInfo != null) {
            if (updateInfo.newVerCode > Utils.getVersionCode(context)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Also requires the APK file for the cached version to exist on disk.
     */
    public static boolean hasDownloadApk(Context context) {
        CacheUtils cacheStore = CacheUtils.get(context);
        if (cacheStore == null) return false;

        UpdateInfo updateInfo = (UpdateInfo) cacheStore.getAsObject("tag_cache_update_info");
        if (updateInfo != null) {
            int versionCode = Utils.getVersionCode(context);
            if (updateInfo.newVerCode > versionCode) {
                return checkLocalUpdate(context, updateInfo);
            }
        }

        return false;
    }

    /**
     * Passes the whole cached UpdateInfo as a Serializable under "tag_update_info", and does
     * nothing when none is cached.
     */
    public static void startUpdateService(Context context) {
        CacheUtils cacheStore = CacheUtils.get(context);
        if (cacheStore == null) return;

        UpdateInfo updateInfo = (UpdateInfo) cacheStore.getAsObject("tag_cache_update_info");
        if (updateInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("tag_update_info", updateInfo);
            UpdateService.startUpdateService(context, bundle);
        }
    }

    /**
     * Prefers an APK that is already downloaded and shows its dialog with a report. Otherwise it
     * starts a user-initiated foreground service run when online, or shows a no-network toast.
     */
    public static void checkUpdate(Context context) {
        if (hasDownloadApk(context)) {
            showUpdateDialog(context, true);
        } else if (Utils.isNetConnected(context)) {
            startUpdateService(context, true, false);
        } else {
            Toast.makeText(context, context.getString(R.string.update_no_network), Toast.LENGTH_SHORT).show();
        }
    }

}
