/*
 * Dialog-styled Activity that offers an UpdateInfo to the user. startDialog can bump a per-version
 * prompt counter kept in CacheUtils, then launches the dialog in a new task so a service can open
 * it. The update button first asks UpdateManager.checkLocalUpdate whether the apk is already on
 * disk and installs it. Otherwise it hands the same info to UpdateService to download. Any click
 * closes the dialog.
 */
package com.ixvotec.game.update.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvotec.game.update.R;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.Utils;

/**
 * 更新提示框(对话框样式的 Activity, 服务里也能弹出): 新版本号, 更新 / 以后再说; 强制更新没有以后再说.
 * 更新: 本地已有安装包时安装, 否则开始下载.
 */
public class WhilteTileUpdateDialog extends Activity implements View.OnClickListener {
    private static final String TAG_UPDATE_INFO = "tag_update_info";

    private UpdateInfo mInfo;

    /**
     * @param context
     * @param info 更新版本信息
     * @param noLimit false: 被动提示, 计入该版本的提示次数(PROMPT_COUNT); true: 主动检查、强制更新等不计次数的提示
     */
    public static void startDialog(Context context, UpdateInfo info, boolean noLimit) {
        if (!noLimit) {
            CacheUtils cacheUtils = CacheUtils.get(context);
            if (cacheUtils != null) {
                // The count is stored as text under "<newVerName>:PROMPT_COUNT": an absent value
                // becomes "1" and "2" becomes "3". Builds sharing a version name share one count.
                String count = cacheUtils.getAsString(info.newVerName + ":PROMPT_COUNT");
                // If the cache directory cannot be created, nothing is counted but the dialog
                // still opens.
                cacheUtils.put(info.newVerName + ":PROMPT_COUNT", (Utils.isEmpty(count) ? 1 : Integer.parseInt(count) + 1) + "");
            }
        }
        Intent intent = new Intent(context, WhilteTileUpdateDialog.class);
        // Required because context may be a Service or the application, which cannot start an
        // activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TAG_UPDATE_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        // Read back under the same key startDialog writes.
        mInfo = (UpdateInfo) getIntent().getSerializableExtra(TAG_UPDATE_INFO);
        ((TextView) findViewById(R.id.update_title)).setText(getString(R.string.update_new_version, mInfo.newVerName));
        findViewById(R.id.update_now).setOnClickListener(this);
        findViewById(R.id.update_later).setOnClickListener(this);
        if (mInfo.forceUpdate) {
            findViewById(R.id.update_later).setVisibility(View.GONE);
            // A forced update also cannot be dismissed by touching outside the dialog.
            setFinishOnTouchOutside(false);
        }
    }

    @Override
    public void onBackPressed() {
        // When the update is forced, back is swallowed, so the update button is the only way out.
        if (!mInfo.forceUpdate) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_now) {
            if (UpdateManager.checkLocalUpdate(this, mInfo)) {
                Utils.install(this, FileUtils.getApkPath(this, mInfo, false));
            } else {
                Bundle data = new Bundle();
                data.putSerializable(TAG_UPDATE_INFO, mInfo);
                // Uses the key UpdateService reads, so it downloads this version instead of
                // checking again.
                UpdateService.startUpdateService(this, data);
            }
        }
        // Both buttons close the dialog; a download started here goes on in the service
        // afterwards.
        finish();
    }
}
