/*
 * Reacts to game scene changes only while the main page is shown. On the first such change it may
 * queue a check for a differing account; on every such change it sends the update notification,
 * requests an update check unless one has already run, and may trigger the WeChat public-account
 * prompt.
 */
package com.ixvotec.game;

import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

public class MainSceneListener implements GameSceneHolder.GameSceneListener{

	private boolean mIsFirst = true;


    @Override
	public void onGameSceneChanged(GameSceneHolder.GameScene scene) {
		if(!GameSceneHolder.getInstance().isMainPageShow()){
			return ;
		}
		// mIsFirst is cleared only once the main page has been shown, so the account check is
		// queued at most once per listener instance.
		if (mIsFirst) {
			if(SharePreferenceHelper.getBoolean("key_login_select_account",false)) {
				CNodeHandler.addTask(new CNodeHandler.HandleTask() {
					@Override
					public void execute() {
						// 账号与游戏账号不一致需要弹确认
						NativeUtil.checkDiffAccount();
					}
				});
			}

			mIsFirst = false;
        }

		NativeUtil.sendNotifyUpdate();
		
		// 按照更新逻辑，弹更新对话框
		if(!UpdateManager.getCheckUpdateOnce(GameApp.mContext))
		{
			NativeUtil.sendCheckUpdate(false);
		}
		
		// 判断是否显示关注公众号功能
		if(SharePreferenceHelper.getBoolean("key_open_wechat_public", false)){
			NativeUtil.notifyAttentionWechatPulicOnGLThread();
		}
	}

	public void showGiftSuccess(){

	}
}
