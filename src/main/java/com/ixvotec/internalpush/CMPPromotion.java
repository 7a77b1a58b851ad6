/*
 * Static entry points for the game into the promotion SDK. Each method forwards to a placement
 * singleton (OpenScreen, InsertScreen, ResultPage, Setting, Family, Banner), to a video manager or
 * to a util class, and some log the result. Card placements follow a check, fetch, click sequence:
 * a canShow method reports availability, a get method returns the card as a JSON string (or, for
 * the Nt variants, as an object), and the click method rebuilds the card from that same string.
 * The two red-dot methods read each other's module state so that Setting and Family arbitrate a
 * single dot. The listener setters only take effect once the managers' callbacks exist.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.Configure;
import com.ixvotec.base.util.GifIconUtil;
import com.ixvotec.base.util.NotifyUtils;
import com.ixvotec.base.util.webview.ui.WebViewActivity;
import com.ixvotec.internalpush.data.InfoForShow;
import com.ixvotec.internalpush.data.InfoForShowFamily;
import com.ixvotec.internalpush.data.InfoForShowResultPg;
import com.ixvotec.internalpush.data.InfoForShowSetting;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.internalpush.video.InnerPushVideoManager;
import com.ixvotec.internalpush.video.SmallVideoResult;
import com.ixvotec.internalpush.video.SmallVideoSetting;

/**
 * CM联运推广提供的接口类
 */

public class CMPPromotion {
    /**
     * 切换语言
     *
     * @param language
     * @param country
     * @return
     */
    public static boolean changeLanguage(String language, String country) {
        // Pure pass-through; the boolean is whatever CloudHeplerProxy reports.
        return CloudHeplerProxy.changeLanguage(language, country);
    }

    /**
     * 判断是否可以展示开屏推广
     *
     * @param context
     * @param scenes 场景
     * @param isNewPlayer 是否是新玩家
     * @return
     */
    public static boolean canShowOpenScreen(Context context, int scenes, boolean isNewPlayer) {
        // The availability check is kept apart from showOpenScreen, so the caller decides from
        // this result whether to show, and the scene and new-player flag are logged with it for
        // tracing.
        boolean result = OpenScreen.getInst().canShow(context, scenes, isNewPlayer);
        CMLog.d("internal_push", "CMPPromotion.canShowOpenScreen  scenes:" + scenes + "    isNewPlayer:" + isNewPlayer + "   canShowOpenScreen:" + result);
        return result;
    }

    /**
     * 展示开屏推广
     *
     * @param context
     */
    public static void showOpenScreen(Context context) {
        // No availability check is made in this method before forwarding to show.
        OpenScreen.getInst().show(context);
    }

    /**
     * 判断插屏是否可以显示
     * @param context
     * @return
     */
    public static boolean canShowInsertScreen(Context context) {
        // The interstitial has no scene or new-player distinction, so fixed values (scene 0, not a
        // new player) are passed to the shared canShow signature.
        return InsertScreen.getInst().canShow(context, 0, false);
    }

    /**
     * 展示插屏界面,不需要一般接口中的场景
     *
     * @param context
     */
    public static void showInsertScreen(Context context) {
        InsertScreen.getInst().show(context);
    }

    /**
     * 是否可以展示结算页推广
     *
     * @param context
     * @param scenes 场景
     * @param isNewPlayer 是否是新玩家
     * @return true表示有结算页推广可以显示，false表示所有广告都没可以显示的广告
     */
    public static boolean canShowResultCard(Context context, int scenes, boolean isNewPlayer) {
        boolean result = ResultPage.getInst().canShow(context, scenes, isNewPlayer);
        CMLog.d("internal_push", "CMPPromotion.canShowResultCard:" + result);
        return result;
    }

    /**
     * 取得结算卡信息
     *
     * @param context
     * @return 返回结算卡数据json串
     */
    public static String getResultCardData(Context context) {
        // The string returned here is the form clickResultCard parses back, so the game should
        // hand it back unchanged when the card is clicked.
        String json = ResultPage.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getResultCardData  json:" + json);
        return json;
    }

    /**
     * Returns the InfoForShowResultPg object itself rather than its JSON string, for callers that
     * do not need the string round trip.
     */
    public static InfoForShowResultPg getResultCardDataNt(Context context) {
        return ResultPage.getInst().getInfoForShowNt(context);
    }

    /**
     * 游戏里点击结算卡时调用
     *
     * @param context
     * @param jsonData 结算卡数据json串
     */
    public static void clickResultCard(Context context, String jsonData) {
        // The card is rebuilt from jsonData, so this must be a string obtained from
        // getResultCardData.
        ResultPage.getInst().onClickAd(context, new InfoForShowResultPg(jsonData));
    }


    /**
     * 判断是否存在设置页推广,是否需要在小红点上打戳。
     *
     * @param context
     * @return
     */
    public static boolean canShowSettingCardRedDot(Context context) {

        // Setting's own red-dot state is the starting value; the Family check below can only turn
        // it off, never on.
        boolean ret = Setting.getInst().canShowRedDot(context);
        CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot  设置页是否有红点:" + ret);

        // Family is consulted only when the family-game module is initialised and itself has a
        // dot; otherwise Setting keeps its dot. Trace: both have dots and the priority call
        // returns true, so this returns false and canShowFamilyGamesRedDot returns true; with
        // false the results swap.
        if (ret && InternalPushManager.isFamilyGameInit) {
            if (Family.getInst().canShowRedDot(context)) {
                boolean highEr = Family.getInst().isRedDotPriorityHigherThanSetting(context);
                // ret is already true here, so this reduces to the negation of highEr.
                ret = (ret && (!highEr));
                CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot   家族游戏是否展示红点优先:" + highEr);
            }
        }
        CMLog.d("internal_push", "CMPPromotion.canShowSettingCardRedDot 最终优先级展示红点:" + ret);
        return ret;
    }

    /**
     * 判断设置页推广卡是否可以显示
     *
     */
    public static boolean canShowSettingCard(Context context) {
        return Setting.getInst().canShowSettingCard(context);
    }

    /**
     * The JSON string returned here is the format clickSettingCard parses back into
     * InfoForShowSetting.
     */
    public static String getSettingCardData(Context context) {
        String json = Setting.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getSettingCardData  data:" + json);
        return json;
    }

    /**
     * 新框架的获取设置页推广卡数据方法
     *
     * @param context
     * @return
     */
    public static InfoForShowSetting getSettingCardDataNt(Context context) {
        // Object form of getSettingCardData, skipping the JSON string.
        return Setting.getInst().getInfoForShowNt(context);
    }

    /**
     * 点击设置页推广卡时，调用此方法
     *
     */
    public static void clickSettingCard(Context context, String jsonData) {
        CMLog.d("internal_push", "CMPPromotion.clickSettingCard");
        // jsonData must be a string from getSettingCardData, because it is parsed straight into
        // InfoForShowSetting.
        Setting.getInst().onClickAd(context, new InfoForShowSetting(jsonData));
    }

    /**
     * 判断家族游戏推广卡是否需要在小红点上打戳。
     *
     * @param context
     * @return
     */
    public static boolean canShowFamilyGamesRedDot(Context context) {
        // Family's own dot state is the starting value; Setting can only suppress it.
        boolean ret = Family.getInst().canShowRedDot(context);
        CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot  家族游戏是否有红点:" + ret);

        // Mirrors canShowSettingCardRedDot using the same isRedDotPriorityHigherThanSetting answer
        // with the opposite sense. When both modules are initialised and both report a dot, and
        // these calls answer consistently, exactly one of the two methods returns true.
        if (ret && InternalPushManager.isSettingInit) {
            if (Setting.getInst().canShowRedDot(context)) {
                boolean highEr = Family.getInst().isRedDotPriorityHigherThanSetting(context);
                // ret is true here, so the result equals highEr.
                ret = (ret && (highEr));
                CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot   家族游戏是否展示红点优先:" + highEr);
            }
        }
        CMLog.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot 最终优先级展示红点:" + ret);
        return ret;
    }

    /**
     * 判断家族游戏推广卡是否可以显示。
     *
     */
    public static boolean canShowFamilyGamesCard(Context context) {
        return Family.getInst().canShowFamilyCard(context);
    }

    public static String getFamilyGamesData(Context context) {
        // The returned JSON is the string clickFamilyGameCard expects back to identify which card
        // was tapped.
        String json = Family.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getFamilyGamesData  json:" + json);
        return json;
    }

    /**
     * 点击家族推广卡时调用，带jsonData标志是哪一张
     *
     */
    public static void clickFamilyGameCard(Context context, String jsonData) {
        CMLog.d("internal_push", "CMPPromotion.clickFamilyGameCard");
        // jsonData is parsed into InfoForShowFamily, so it must be a card string from
        // getFamilyGamesData.
        Family.getInst().onClickAd(context, new InfoForShowFamily(jsonData));
    }

    /**
     * 判断游戏是否已安装
     * @param jsonDataForShow
     * @return
     */
    public static boolean isInnerPushAppInstalled(Context context, String jsonDataForShow) {
        CMLog.d("internal_push", "CMPPromotion.isInnerPushAppInstalled  jsonDataForShow:" + jsonDataForShow);
        // A null or empty string returns false without any parsing.
        if (TextUtils.isEmpty(jsonDataForShow)) {
            return false;
        }
        // The JSON is loaded into a plain InfoForShow, and CommonUtil decides from it whether the
        // promoted app is installed.
        InfoForShow infoForShow = new InfoForShow();
        infoForShow.fromJson(jsonDataForShow);
        boolean installed = CommonUtil.isInnerPushAppInstalled(context, infoForShow);
        CMLog.d("internal_push", "CMPPromotion.isInnerPushAppInstalled  isInstalled:" + installed);
        return installed;
    }

    /**
     * 用于设置炫屏的一些属性
     */
    public static void setSmallVideoAttributes(float orientation, String btnNavigation, String statusNavigation, String alignGravity) {
        // The attributes are stored on the shared VideoPopManager instance, which both hide
        // methods below also act on.
        VideoPopManager.getInstance().setAttributes(orientation, btnNavigation, statusNavigation, alignGravity);
    }

    /**
     * 判断设置页炫屏是否可播放
     * @param maxCountPerDay 每天的最大可播放个数
     */
    public static boolean canShowSettingSmallVideo(int maxCountPerDay, boolean maxCountPerGame) {
        // The per-day limit and the per-game flag are passed through to SmallVideoSetting
        // unchanged.
        return SmallVideoSetting.isPlayable(maxCountPerDay, maxCountPerGame);
    }

    /**
     * 播放设置页炫屏
     * @param activity 当前Activity
     * @param maxCountPerDay 每天的最大可播放个数
     * @param BtnX
     * @param BtnY
     * @param width
     * @param height
     * @return
     */
    public static boolean showSettingSmallVideo(Activity activity, int maxCountPerDay, int BtnX, int BtnY, int width, int height) {
        CMLog.d("internal_push", "CMPPromotion showSettingSmallVideo");
        // The button position and size are passed through unchanged, and the boolean reports
        // whether SmallVideoSetting started playback.
        return SmallVideoSetting.startPlay(activity, maxCountPerDay, BtnX, BtnY, width, height);
    }

    /**
     * 关闭 InnerPush 设置页炫屏
     * @param activity
     */
    public static void hideSettingSmallVideo(Activity activity) {
        // The hide flag is set before hide is called. hideResultSmallVideo has the identical body,
        // so either method closes whatever VideoPopManager currently shows.
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(activity);
    }

    /**
     * 判断游戏结算页炫屏是否可播放
     * @param maxCountPerDay 每天的最大可播放个数
     */
    public static boolean canShowResultSmallVideo(int maxCountPerDay, boolean maxCountPerGame) {
        // This is the same kind of check as canShowSettingSmallVideo, but it goes through
        // SmallVideoResult.
        return SmallVideoResult.isPlayable(maxCountPerDay, maxCountPerGame);
    }

    /**
     * 播放游戏结算页炫屏
     * @param activity 当前Activity
     * @param maxCountPerDay 每天的可播放的最大次数
     * @param BtnX 炫屏按钮X坐标
     * @param BtnY 炫屏按钮Y坐标
     * @param width 炫屏按钮宽
     * @param height 炫屏按钮高
     */
    public static boolean showResultSmallVideo(Activity activity, int maxCountPerDay, int BtnX, int BtnY, int width, int height) {
        CMLog.d("internal_push", "CMPPromotion showResultSmallVideo");
        // Parameters and result mirror showSettingSmallVideo, routed to SmallVideoResult.
        return SmallVideoResult.startPlay(activity, maxCountPerDay, BtnX, BtnY, width, height);
    }

    /**
     * 关闭 InnerPush 结算页炫屏
     * @param activity
     */
    public static void hideResultSmallVideo(Activity activity) {
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(activity);
    }

    /**
     * 视频是否可播放
     *
     * @param maxCountPerDay  每天最多播放次数
     * @return
     */
    public static boolean canShowRewardedVideo(int maxCountPerDay, boolean maxCountPerGame) {
        // The boolean comes straight from InnerPushVideoManager.isPlayable.
        return InnerPushVideoManager.isPlayable(maxCountPerDay, maxCountPerGame);
    }

    /**
     * 播放视频广告
     *
     * @param maxCountPerDay
     * @return
     */
    public static boolean showRewardedVideo(int maxCountPerDay) {
        // Returns InnerPushVideoManager's report of whether playback started.
        return InnerPushVideoManager.startPlay(maxCountPerDay);
    }

    /**
     * 是否可播放HitTop奖励视频
     *
     * @param maxCountPerDay  每天最多播放次数
     * @return
     */
    public static boolean canShowHitTopRewardedVideo(int maxCountPerDay, boolean maxCountPerGame) {
        // Only this availability check differs from the regular rewarded video.
        return InnerPushVideoManager.isHitTopPlayable(maxCountPerDay, maxCountPerGame);
    }

    /**
     * 播放HitTop奖励视频
     *
     * @param maxCountPerDay
     */
    public static void showHitTopRewardedVideo(int maxCountPerDay) {
        // Playback goes through the regular rewarded-video path, and its boolean result is
        // discarded.
        showRewardedVideo(maxCountPerDay);
    }

    /**
     * 设置视频关闭监听器
     *
     * @param listener
     */
    public static void setVideoClosedListener(OnVideoClosedListener listener) {
        // If InnerPushVideoManager has no callback yet, the listener is not stored anywhere, so
        // this must be called after that callback is set. The cast also requires the callback to
        // be a CMPPromotionVideoCallBack.
        if (InnerPushVideoManager.mInnerPushVideoCallBack != null) {
            ((CMPPromotionVideoCallBack) InnerPushVideoManager.mInnerPushVideoCallBack).setVideoClosedListener(listener);
        }
    }

    /**
     * 设置设置页推广更新监听器。
     */
    public static void setSettingsPushUpdateListener(OnPushUpdateListener listener) {
        // Same rule as setVideoClosedListener: with no registered callback the listener is
        // dropped, and the callback must be a CMPPromotionCallBack.
        if (InternalPushManager.getInnerPushCallBack() != null) {
            ((CMPPromotionCallBack) InternalPushManager.getInnerPushCallBack()).setSettingsPushUpdateListener(listener);
        }
    }

    /**
     * 设置家族游戏推广更新监听器。
     */
    public static void setFamilyGamesPushUpdateListener(OnPushUpdateListener listener) {
        // Shares the callback with setSettingsPushUpdateListener and keeps the same null guard and
        // cast requirement.
        if (InternalPushManager.getInnerPushCallBack() != null) {
            ((CMPPromotionCallBack) InternalPushManager.getInnerPushCallBack()).setFamilyGamesPushUpdateListener(listener);
        }
    }

    /**
     * 传入true表示：开发者模式；传入false表示：生产模式。
     *
     * @param isDebugmodel
     */
    public static void setDebugModel(boolean isDebugmodel) {
        // This only toggles CMLog, which controls the internal_push debug lines logged throughout
        // this class.
        CMLog.setDebugModel(isDebugmodel);
    }

    /**
     * 上报数据
     * @param tableName
     * @param eventData
     */
    public static void reportData(String tableName, String eventData) {
        // Table names containing the product prefix are routed to reportNeituiSdkApp with the flag
        // true; all other names go to the generic reportData. tableName must be non-null, since
        // contains is called on it.
        if (tableName.contains(Configure.getProductTableNamePrefix())) {
            IxvoTecSDK.reportNeituiSdkApp(tableName, eventData, true);
        } else {
            IxvoTecSDK.reportData(tableName, eventData);
        }
    }

    /**
     * 打开一个WebView
     * @param url
     */
    public static void startWebView(String url) {
        // This opens from the SDK's stored context, not a caller context, so IxvoTecSDK.mContext
        // must already be set.
        WebViewActivity.StartWebViewActivity(IxvoTecSDK.mContext, url, 0);
    }

    /**
     * 推送
     *
     * @param context
     * @param enablePush
     * @param msgId
     * @param iconUrl
     * @param contentText
     * @param triggerMillis
     * @param interval
     * @param deepUrl
     */
    public static void setNotify(Context context, boolean enablePush, int msgId, String iconUrl, String contentText, long triggerMillis, long interval, String deepUrl) {
        // Pure pass-through; the same msgId is what cancelNotify takes to cancel this
        // notification.
        NotifyUtils.setNotify(context, enablePush, msgId, iconUrl, contentText, triggerMillis, interval, deepUrl);
    }

    /**
     * 取消推送
     *
     * @param context
     * @param msgId
     */
    public static void cancelNotify(Context context, int msgId) {
        // Pass-through to NotifyUtils with the msgId given to setNotify.
        NotifyUtils.cancelNotify(context, msgId);
    }

    /***
     * 显示Gif图标
     *
     * @param activity
     * @param x
     * @param y
     * @param width
     * @param height
     * @param gifUrl 动画图标地址
     * @param imoocBtnHitParam 点击统计参数
     */
    public static void showGifIcon(Activity activity, int x, int y, int width, int height, String gifUrl, String imoocBtnHitParam) {
        // Position, size, GIF address and click-statistics parameter go to GifIconUtil unchanged;
        // hideGifIcon takes the activity to remove the icon from.
        GifIconUtil.show(activity, x, y, width, height, gifUrl, imoocBtnHitParam);
    }

    /**
     * 删除gif动画的显示
     *
     * @param activity
     */
    public static void hideGifIcon(Activity activity) {
        GifIconUtil.hide(activity);
    }

    /**
     * 判断Banner推广是否可以显示
     *
     * @param context
     * @return
     */
    public static boolean canShowBanner(Context context) {

        // The check is separate from getBannerData, so callers should check availability before
        // fetching.
        return Banner.getInst().canShowBanner(context);
    }

    public static String getBannerData(Context context) {
        // The returned JSON is what clickBanner parses back on a click.
        String json = Banner.getInst().getInfoForShow(context);
        CMLog.d("internal_push", "getBannerData  json:" + json);
        return json;
    }

    /**
     * 点击Banner推广卡时，调用此方法
     *
     */
    public static void clickBanner(Context context, String jsonData) {
        // Banner JSON is parsed as InfoForShowSetting, the same type used for setting cards, so
        // jsonData must be the unchanged string from getBannerData.
        Banner.getInst().onClickAd(context, new InfoForShowSetting(jsonData));
    }
}
