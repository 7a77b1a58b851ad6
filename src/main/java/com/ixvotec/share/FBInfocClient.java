/*
 * Turns the integer scene and channel ids from ShareCommons into report codes and name suffixes.
 * getFunction1 keys off the shared static content type. getArea1BySceneAndType keys off a scene
 * and channel pair, and getTabByScene and getSceneTypeStr key off a scene alone. An unmapped input
 * yields 0, or an empty string for the suffix. The class also holds a lazily built singleton and
 * string constants naming scenes, clicks and share outcomes. The mapping methods are static and
 * need no instance; getFunction1 is the one whose result depends on outside state, namely whatever
 * ShareCommons.sShareContentType holds at the time of the call.
 */
package com.ixvotec.share;

/**
 * share infoc client
 */
public class FBInfocClient {

    /**
     * The single instance, left null until the first getInst call creates it.
     */
    private static FBInfocClient mInst;

    private static final String INFOC_PREFIX = "PT2_";

    private static final String COMMON_RESULT = "result";

    private static final String COMMON_SOURCE = "source";

    private static final String COMMON_ACTIVE = "active";
    private static final String COMMON_PAGE = "page";

    private static final int EVENT_MAX_LENGTH = 40;

    /**
     * Scene suffixes returned by getSceneTypeStr for matching scene ids; SCENE_HW_R and SCENE_HW_M
     * pair with the Halloween result-page and main-page-dialog scene ids.
     */
    public static final String SCENE_MAIN_PAGE = "_main";
    public static final String SCENE_SETTING_PAGE = "_setting";
    public static final String SCENE_RESULT_PAGE = "_result";
    public static final String SCENE_INVITE_FRIENDS_FOR_ENERGY = "_energy";
    public static final String SCENE_TOP_RANK = "_top_rank";
    public static final String SCENE_TOP_RANK_CHANGE = "_top_rank_chg";
    public static final String SCENE_SUB_RANK = "_sub_rank";
    public static final String SCENE_SUB_RANK_NO1 = "_sub_rank_no1";
    public static final String SCENE_MUSIC_HALL_PAGE = "_hall";
    public static final String SCENE_HW_R = "_hw_r";
    public static final String SCENE_HW_M = "_hw_m";


    /**
     * Click event names for buttons that start a share or a cover change, kept apart from the at_
     * action names below that record what happened afterwards.
     */
    public static final String EVENT_CLICK_SHARE_BTN_AT_RESULT_PAGE = "clk_share_btn_result_pg";
    public static final String EVENT_CLICK_QUIT_CHANGE_CD_FRONT_COVER = "clk_quit_chg_cd_cover_pg";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER = "clk_change_cd_cover";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_IMAGE_CAPTURE = "clk_camera";
    public static final String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_GALLERY = "clk_Gallery";

    public static final String EVENT_CLICK_FB_TIMELINE = "clk_fb_timeline";
    public static final String EVENT_CLICK_FB_INVITE = "clk_fb_invite";
    public static final String EVENT_CLICK_FB_MESSENGER = "clk_fb_messenger";
    public static final String EVENT_CLICK_SINA_SHARE = "clk_sina";
    public static final String EVENT_CLICK_WECHAT_SHARE = "clk_wechat";
    public static final String EVENT_CLICK_WECHAT_TIMELINE_SHARE = "clk_wechat_timeline";

    public static final String EVENT_CLICK_SYSTEM_SHARE = "clk_system_share";
    public static final String EVENT_CLICK_TWITTER_SHARE = "clk_twitter_share";

    /**
     * Per-channel outcome names come in request, success, fail and cancel sets; the string values
     * are used as they stand, so renaming a constant is harmless but editing its text changes the
     * reported name.
     */
    public static final String EVENT_ACTION_FB_TIMELINE_REQUEST = "at_fb_timeline_req";
    public static final String EVENT_ACTION_FB_TIMELINE_SUCCESS = "at_fb_timeline_success";
    public static final String EVENT_ACTION_FB_TIMELINE_FAILD = "at_fb_timeline_faild";
    public static final String EVENT_ACTION_FB_TIMELINE_CANCEL = "at_fb_timeline_cancel";

    public static final String EVENT_ACTION_FB_INVITE_REQUEST = "at_fb_invite_req";
    public static final String EVENT_ACTION_FB_INVITE_SUCCESS = "at_fb_invite_success";
    public static final String EVENT_ACTION_FB_INVITE_FAILD = "at_fb_invite_faild";
    public static final String EVENT_ACTION_FB_INVITE_CANCEL = "at_fb_invite_cancel";

    public static final String EVENT_ACTION_FB_MESSENGER_REQUEST = "at_fb_messenger_req";
    public static final String EVENT_ACTION_FB_MESSENGER_SUCCESS = "at_fb_messenger_success";
    public static final String EVENT_ACTION_FB_MESSENGER_FAILD = "at_fb_messenger_faild";
    public static final String EVENT_ACTION_FB_MESSENGER_CANCEL = "at_fb_messenger_cancel";

    public static final String EVENT_ACTION_FB_GAME_REQ_SUCCESS = "at_fb_game_req_success";
    public static final String EVENT_ACTION_FB_GAME_REQ_FAILD = "at_fb_game_req_faild";
    public static final String EVENT_ACTION_FB_GAME_REQ_CANCEL = "at_fb_game_req_cancel";

    public static final String EVENT_ACTION_SINA_SUCCESS = "at_sina_success";
    public static final String EVENT_ACTION_SINA_FAILD = "at_sina_faild";
    public static final String EVENT_ACTION_SINA_CANCEL = "at_sina_cancel";

    public static final String EVENT_ACTION_TWITTER_SHARE_SUCCESS = "at_twitter_share_success";
    public static final String EVENT_ACTION_TWITTER_SHARE_FAILD = "at_twitter_share_faild";

    public static final String EVENT_ACTION_SYSTEM_SHARE_VALID = "at_sys_share_valid";
    public static final String EVENT_ACTION_SYSTEM_SHARE_INVALID = "at_sys_share_invalid";

    public static final String EVENT_ACTION_WECHAT_SUCCESS = "at_wechat_success";
    public static final String EVENT_ACTION_WECHAT_FAILD = "at_wechat_faild";
    public static final String EVENT_ACTION_WECHAT_CANCEL = "at_wechat_cancel";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_SUCCESS = "at_wechat_timeline_success";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_FAILD = "at_wechat_timeline_faild";
    public static final String EVENT_ACTION_WECHAT_TIMELINE_CANCEL = "at_wechat_timeline_cancel";

    public static final String EVENT_ACTION_UPLOAD_IMAGE_FINISH_WHEN_CLICK_SHARE = "at_upload_img_finish";
    public static final String EVENT_ACTION_UPLOAD_IMAGE_NOT_FINISH_WHEN_CLICK_SHARE = "at_upload_img_not_finish";
    public static final String EVENT_ACTION_USE_DEFAULT_COVER = "at_use_default_cover";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_SUCCESS = "at_change_cd_cover_success";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_FAILD = "at_change_cd_cover_fail";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_SUCCESS_GALLERY = "at_change_cd_cover_success_ga";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_FAILD_GALLERY = "at_change_cd_cover_fail_ga";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_SUCCESS_CAMERA = "at_change_cd_cover_success_ca";
    public static final String EVENT_ACTION_CHANGE_CD_FRONT_COVER_FAILD_CAMERA = "at_change_cd_cover_fail_ca";

    /**
     * Activation event names, separate from the share click and outcome names.
     */
    public static final String EVENT_ACTION_MAIN_ACTIVE = "active_main";
    public static final String EVENT_ACTION_SHARE_ACTIVE = "active_share_activity";
    public static final String EVENT_ACTION_SERVICE_ACTIVE = "active_service";

    /**
     * Private so that instances can come only from getInst.
     */
    private FBInfocClient() {

    }

    /**
     * Returns the existing instance without locking once it is set; otherwise it locks the class
     * and checks again, so two threads racing on the first call still end up with one instance.
     */
    public static FBInfocClient getInst() {
        if (mInst != null) {
            return mInst;
        }
        synchronized (FBInfocClient.class) {
            if (mInst == null) {
                mInst = new FBInfocClient();
            }
        }
        return mInst;
    }

    /**
     * Maps the current global content type to a code: H5 (0) gives 6300, picture (1) 6200, invite
     * (2) 6100 and red package (4) 6356. H5 picture (3) and any other value give 0, so set
     * sShareContentType before calling.
     */
    public static int getFunction1() {
        switch (ShareCommons.sShareContentType) {
            case ShareCommons.SHARE_CONTENT_TYPE_H5:
                return 6300;
            case ShareCommons.SHARE_CONTENT_TYPE_PICTURE:
                return 6200;
            case ShareCommons.SHARE_CONTENT_INVITE:
                return 6100;
            case ShareCommons.SHARE_CONTENT_TYPE_RED_PACKAGE:
                return 6356;
            default:
                return 0;
        }
    }

    /**
     * one event only register once, for use switch to statistics,especially
     * click event.
     *
     * @param scene            share scene
     * @param share_type       share type
     */
    public static int getArea1BySceneAndType(int scene, int share_type) {
        // Scenes fall into three groups, each with its own channel set. For example
        // (SCENE_RESULT_PAGE 2, TYPE_FB_TIMELINE 2) gives 7001, but (SCENE_MAIN_PAGE 1,
        // TYPE_FB_TIMELINE 2) matches no case and gives 0.
        switch (scene) {
            // Main, setting and both spring scenes list no case for FB timeline or Twitter, so
            // those channels give 0 here.
            case ShareCommons.SCENE_MAIN_PAGE:
            case ShareCommons.SCENE_SETTING_PAGE:
            case ShareCommons.SCENE_SPRING_RED_PACKET:
            case ShareCommons.SCENE_SPRING_RIGHT_CLICK:
                switch (share_type) {
                    case ShareCommons.TYPE_FB_INVITE:
                        return 7001;
                    case ShareCommons.TYPE_FB_MESSENGER:
                        return 7002;
                    case ShareCommons.TYPE_SYSTEM_SHARE:
                        return 7004;
                    case ShareCommons.TYPE_WECHAT:
                        return 7006;
                    case ShareCommons.TYPE_WECHAT_TIMELINE:
                        return 7007;
                    case ShareCommons.TYPE_SINA:
                        return 7010;
                    case ShareCommons.TYPE_QQ:
                        return 7009;
                    case ShareCommons.TYPE_QQZONE:
                        return 7008;
                }
                // Reached for any channel not listed above, including TYPE_FB_GAME_REQUEST (9),
                // which no group maps.
                return 0;
            // Result, hall, chart, ranking, Halloween and copy-challenge scenes share the widest
            // channel set, adding Twitter (7003) and FB timeline.
            case ShareCommons.SCENE_RESULT_PAGE:
            case ShareCommons.SCENE_MUSIC_HALL:
            case ShareCommons.SCENE_TOP_CHARTS:
            case ShareCommons.SCENE_SINGLES_RANKING:
            case ShareCommons.SCENE_TOP_CHARTS_CHANGE:
            case ShareCommons.SCENE_SINGLES_RANKING_NO1:
            case ShareCommons.SCENE_HALLOWEEN_RESULT_PG:
            case ShareCommons.SCENE_HALLOWEEN_MAIN_PG_DLG:
            case ShareCommons.SCENE_COPY_CHALLENGE:
                switch (share_type) {
                    case ShareCommons.TYPE_FB_INVITE:
                    // Timeline gets the same 7001 as invite, so these two channels cannot be told
                    // apart by this code.
                    case ShareCommons.TYPE_FB_TIMELINE:
                        return 7001;
                    case ShareCommons.TYPE_FB_MESSENGER:
                        return 7002;
                    case ShareCommons.TYPE_TWITTER_SHARE:
                        return 7003;
                    case ShareCommons.TYPE_SYSTEM_SHARE:
                        return 7004;
                    case ShareCommons.TYPE_WECHAT:
                        return 7006;
                    case ShareCommons.TYPE_WECHAT_TIMELINE:
                        return 7007;
                    case ShareCommons.TYPE_SINA:
                        return 7010;
                    case ShareCommons.TYPE_QQ:
                        return 7009;
                    case ShareCommons.TYPE_QQZONE:
                        return 7008;
                }
                return 0;
            // The energy scene matches the result-page group except that QQ (10) and QQ zone (11)
            // are absent: (4, 10) gives 0 while (2, 10) gives 7009.
            case ShareCommons.SCENE_INVITE_FRIENDS_FOR_ENERGY:
                switch (share_type) {
                    case ShareCommons.TYPE_FB_INVITE:
                    case ShareCommons.TYPE_FB_TIMELINE:
                        return 7001;
                    case ShareCommons.TYPE_FB_MESSENGER:
                        return 7002;
                    case ShareCommons.TYPE_TWITTER_SHARE:
                        return 7003;
                    case ShareCommons.TYPE_SYSTEM_SHARE:
                        return 7004;
                    case ShareCommons.TYPE_WECHAT:
                        return 7006;
                    case ShareCommons.TYPE_WECHAT_TIMELINE:
                        return 7007;
                    case ShareCommons.TYPE_SINA:
                        return 7010;
                }
                return 0;
            // Unknown scene ids, including the unused 12, give 0 whatever the channel.
            default:
                return 0;
        }
    }

    /**
     * Starts at 0 and keeps it for the energy scene and for unknown ids; each other listed scene
     * sets a fixed value, e.g. SCENE_TOP_CHARTS (6) gives 600 and SCENE_SPRING_RIGHT_CLICK (11)
     * gives 902.
     */
    public static int getTabByScene(int scene) {
        int tab = 0;
        switch (scene) {
            case ShareCommons.SCENE_MAIN_PAGE:
                tab = 200;
                break;
            case ShareCommons.SCENE_RESULT_PAGE:
                tab = 300;
                break;
            case ShareCommons.SCENE_SETTING_PAGE:
                tab = 500;
                break;
            case ShareCommons.SCENE_INVITE_FRIENDS_FOR_ENERGY:
                break;
            case ShareCommons.SCENE_MUSIC_HALL:
                tab = 400;
                break;
            case ShareCommons.SCENE_TOP_CHARTS:
                tab = 600;
                break;
            case ShareCommons.SCENE_SINGLES_RANKING:
                tab = 601;
                break;
            case ShareCommons.SCENE_TOP_CHARTS_CHANGE:
                tab = 602;
                break;
            case ShareCommons.SCENE_SINGLES_RANKING_NO1:
                tab = 603;
                break;
            case ShareCommons.SCENE_SPRING_RED_PACKET:
                tab = 901;
                break;
            case ShareCommons.SCENE_SPRING_RIGHT_CLICK:
                tab = 902;
                break;
            case ShareCommons.SCENE_HALLOWEEN_RESULT_PG:
                tab = 921;
                break;
            case ShareCommons.SCENE_HALLOWEEN_MAIN_PG_DLG:
                tab = 922;
                break;
            // Falls through into default, which only breaks, so 925 is still what gets returned.
            case ShareCommons.SCENE_COPY_CHALLENGE:
                tab = 925;
            default:
                break;
        }
        return tab;
    }

    /**
     * Returns one of the suffix constants above. Spring red packet (10), spring right click (11),
     * copy challenge (15) and unknown ids have no case, so they keep the initial empty string.
     */
    public static String getSceneTypeStr(int scene) {
        String sceneTypeStr = "";
        switch (scene) {
            case ShareCommons.SCENE_MAIN_PAGE:
                sceneTypeStr = SCENE_MAIN_PAGE;
                break;
            case ShareCommons.SCENE_RESULT_PAGE:
                sceneTypeStr = SCENE_RESULT_PAGE;
                break;
            case ShareCommons.SCENE_SETTING_PAGE:
                sceneTypeStr = SCENE_SETTING_PAGE;
                break;
            case ShareCommons.SCENE_INVITE_FRIENDS_FOR_ENERGY:
                sceneTypeStr = SCENE_INVITE_FRIENDS_FOR_ENERGY;
                break;
            case ShareCommons.SCENE_MUSIC_HALL:
                sceneTypeStr = SCENE_MUSIC_HALL_PAGE;
                break;
            case ShareCommons.SCENE_TOP_CHARTS:
                sceneTypeStr = SCENE_TOP_RANK;
                break;
            case ShareCommons.SCENE_TOP_CHARTS_CHANGE:
                sceneTypeStr = SCENE_TOP_RANK_CHANGE;
                break;
            case ShareCommons.SCENE_SINGLES_RANKING:
                sceneTypeStr = SCENE_SUB_RANK;
                break;
            case ShareCommons.SCENE_SINGLES_RANKING_NO1:
                sceneTypeStr = SCENE_SUB_RANK_NO1;
                break;
            case ShareCommons.SCENE_HALLOWEEN_RESULT_PG:
                sceneTypeStr = SCENE_HW_R;
                break;
            case ShareCommons.SCENE_HALLOWEEN_MAIN_PG_DLG:
                sceneTypeStr = SCENE_HW_M;
                break;
            default:
                break;
        }
        return sceneTypeStr;
    }
}
