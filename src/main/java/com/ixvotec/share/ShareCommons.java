/*
 * Holds share constants and mutable static state that share code reads and writes: channel type
 * ids, content type ids, scene ids, and the current share's score, song, content type, result
 * scene and UUID. The base host name is read from cloud config when the class loads, and several
 * share URLs are built from it. getUrl chooses a URL from the build flavor, the channel type and
 * the scene, and for some channels from the current sShareContentType and share UUID. Set those
 * statics before asking for a URL. getCurrentShareUUID creates the UUID on first need, and
 * getSceneTypeOfResultPage turns the result share scene into a scene id.
 */
package com.ixvotec.share;

import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.FlavorUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.util.UUID;

public class ShareCommons {
    /**
     * Channel type ids; getUrl and the FBInfocClient mappings switch on these values.
     */
    public static final int TYPE_FB_INVITE = 1;
    public static final int TYPE_FB_TIMELINE = 2;
    public static final int TYPE_FB_MESSENGER = 3;
    public static final int TYPE_TWITTER_SHARE = 4;
    public static final int TYPE_SYSTEM_SHARE = 5;
    public static final int TYPE_WECHAT = 6;
    public static final int TYPE_WECHAT_TIMELINE = 7;
    public static final int TYPE_SINA = 8;
    public static final int TYPE_FB_GAME_REQUEST = 9;
    public static final int TYPE_QQ = 10;
    public static final int TYPE_QQZONE = 11;

    /**
     * Content type ids; sShareContentType holds one of them, and both getUrl and
     * FBInfocClient.getFunction1 branch on it.
     */
    public static final int SHARE_CONTENT_TYPE_H5 = 0;
    public static final int SHARE_CONTENT_TYPE_PICTURE = 1;
    public static final int SHARE_CONTENT_INVITE = 2;
    public static final int SHARE_CONTENT_TYPE_H5_PICTURE = 3;
    public static final int SHARE_CONTENT_TYPE_RED_PACKAGE = 4;

    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;

    /**
     * Scene ids; 12 is not used.
     */
    public static final int SCENE_MAIN_PAGE = 1;
    public static final int SCENE_RESULT_PAGE = 2;
    public static final int SCENE_SETTING_PAGE = 3;
    public static final int SCENE_INVITE_FRIENDS_FOR_ENERGY = 4;
    public static final int SCENE_MUSIC_HALL = 5;
    public static final int SCENE_TOP_CHARTS = 6;
    public static final int SCENE_SINGLES_RANKING = 7;
    public static final int SCENE_TOP_CHARTS_CHANGE = 8;
    public static final int SCENE_SINGLES_RANKING_NO1 = 9;
    public static final int SCENE_SPRING_RED_PACKET = 10;
    public static final int SCENE_SPRING_RIGHT_CLICK = 11;
    public static final int SCENE_HALLOWEEN_RESULT_PG = 13;
    public static final int SCENE_HALLOWEEN_MAIN_PG_DLG = 14;
    public static final int SCENE_COPY_CHALLENGE = 15;

    public static String sScore;
    public static int sMid;
    public static float sRankPercent;
    public static String sSongName;
    public static String sTrackJson;
    /**
     * Starts as H5. Changing it alters what getUrl returns for system share and timeline, and what
     * getFunction1 returns.
     */
    public static int sShareContentType = SHARE_CONTENT_TYPE_H5;
    /**
     * Defaults to 0, which getSceneTypeOfResultPage treats the same as a normal result-page share.
     */
    public static int sResultShareScene;
    // 1: normal music genre share; 2:hall normal music genre share;
    // 3:hall music master genre share; 4:merry christmas result copy share;
    // 5: single task copy share result; 6: accumulative task copy share result;
    public static final int RESULT_SHARE_SCENE_NORMAL_MUSIC = 1;
    public static final int RESULT_SHARE_SCENE_HALL_NORMAL = 2;
    public static final int RESULT_SHARE_SCENE_HALL_MASTER = 3;
    public static final int RESULT_SHARE_SCENE_CHRISTMAS_COPY = 4;
    public static final int RESULT_SHARE_SCENE_COPY_SINGLE_TASK = 5;
    public static final int RESULT_SHARE_SCENE_COPY_ACCUMULATIVE_TASK = 6;

    /**
     * Blank final assigned in the static block below; static initializers run in textual order, so
     * BASE_HOSTNAME has to be declared above that block.
     */
    public static final String SHARE_HOST_URL;

    /**
     * Fetched once when the class loads, with a fixed fallback; being static final, it does not
     * change afterwards, even if the cloud config does.
     */
    private static final String BASE_HOSTNAME = CloudConfigGetter.getInstance().getStringValue(2, "section_common", "cloud_key_spring_red_packet_hostname", "http://p2.studio.example");

    static {
        CMLog.debug("HOSTNAME", BASE_HOSTNAME);
        SHARE_HOST_URL = BASE_HOSTNAME + "/shares";
    }

    /**
     * Built from the configured host; getUrl appends a uuid query to it when no stored H5 URL
     * exists.
     */
    public static final String RESULT_SHARE_H5_URL = BASE_HOSTNAME + "/statics/share.html";
    /**
     * Fixed and not derived from the configured host, so changing the cloud host does not move it.
     */
    public static final String RESULT_SHARE_PICTURE_H5_URL = "http://s.p2.studio.example/download.html";

    // messenger分享渠道
    public static final String MAIN_PAGE_MESSENGER_SHARE_CHANNEL = "https://goo.gl/790EWX";
    public static final String RESULT_MESSENGER_SHARE_CHANNEL = "https://goo.gl/RDPQBZ";
    // 系统分享渠道
    public static final String SETTING_SYSTEM_SHARE_CHANNEL = "https://goo.gl/7iBRcJ";
    public static final String RESULT_SYSTEM_SHARE_CHANNEL = "https://goo.gl/Y1tEhl";
    // 时间线分享
    public static final String RESULT_TIMELINE_SHARE_CHANNEL = "https://goo.gl/UJBTXS";
    public static final String RESULT_TIMELINE_SHARE_A_CHANNEL = "https://goo.gl/gcgMtg";
    public static final String RESULT_TIMELINE_SHARE_B_CHANNEL = "https://goo.gl/FWpzY1";
    // twetter分享
    public static final String RESULT_TWITTER_SHARE_CHANNEL = "https://goo.gl/b6QjZF";
    // fb app 邀请 分享渠道
    public static final String SETTING_FB_APP_INVITE_CHANNEL = "https://goo.gl/tGEp2M";

    public static final String PREVIEW_IMAGE_URL_A = "http://board.studio.example/beta/tmp/001-1.png";
    public static final String PREVIEW_IMAGE_URL_RESULT_SHARE_DEFAULT = "http://board.studio.example/beta/tmp/003-1.jpg";
    // result picture share pre url image after share
    public static final String PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT = "http://board.studio.example/beta/tmp/005.jpg";

    // 跳转通道
    public static final String LINK_URL = "https://fb.me/1638125309768167";
    // result picture url link
    public static final String LINK_INBOUND_URI_PREFIX = "pianotiles2share://story/";
    public static final String LINK_ID_MAIN_PAGE = "1000";
    public static final String LINK_ID_RESULT_PAGE = "1001";

    // 邀请好友的排行榜父地址
    public static final String RANKING_H5_URL = "http://board.studio.example/dttwt2/add_friends.html";
    // messenger分享的预览图
    public static final String MESSENGER_PREVIEW_IMAGE_URL = "http://board.studio.example/beta/tmp/005.png";
    // FB InviteDialog分享的预览图
    public static final String INVITE_PREVIEW_IMAGE_URL = "http://board.studio.example/beta/tmp/006.jpg";

    // For动态结果页的结果图片分享的展示图
    public static final String RESULT_SHARE_CONTENT_PICTURE = "http://content.studio.example/d";
    public static final String RESULT_SHARE_CONTENT_PICTURE_FB = "http://content.studio.example/bb";
    public static final String RESULT_SHARE_CONTENT_PICTURE_TW = "http://content.studio.example/tw";
    public static final String RESULT_SHARE_CONTENT_PICTURE_SY = "http://content.studio.example/sy";
    public static final String RESULT_SHARE_CONTENT_PICTURE_MS = "http://content.studio.example/ms";
    /**
     * Null until generateNewShareUUID or getCurrentShareUUID sets it.
     */
    public static String sUUID;
    public static boolean sHaveUpdateImg = false;
    public static boolean sHaveUpdateAudio = true;
    public static boolean sUploadImgFinish = true;
    public static boolean sShareAddDiamond = false;
    public static int BLESS_SENTENCES_INDEX = -1;

    /**
     * Replaces any earlier id with a fresh random one, so later getCurrentShareUUID calls and H5
     * URLs built by getUrl carry the new value.
     */
    public static void generateNewShareUUID() {
        sUUID = UUID.randomUUID().toString();
    }

    /**
     * Compares the app's package name with a fixed one; it reads GameApp.mContext, so that context
     * has to be set before this is called.
     */
    public static boolean isXiaoMiChannel() {
        return "com.ixvotec.tiles2_cn.mi".equals(GameApp.mContext.getPackageName());
    }


    /**
     * Creates an id only when sUUID is null or empty; otherwise repeated calls return the same id
     * until generateNewShareUUID replaces it.
     */
    public static String getCurrentShareUUID() {
        if (TextUtils.isEmpty(sUUID)) {
            generateNewShareUUID();
        }
        return sUUID;
    }

    /**
     * URL for a share, or null for any channel and scene pair not listed; callers get null rather
     * than a default. scene is matched against scene ids. The Tencent flavor always gets the
     * picture download page, whatever the arguments.
     */
    public static String getUrl(int scene, int type) {
        // The Tencent flavor short-circuits the switches and always gets the picture download
        // page.
        if (FlavorUtil.isTencentFlavor()) { // 腾讯应用宝渠道
            return RESULT_SHARE_PICTURE_H5_URL;
        } else {
            // The channel type picks a branch and the scene or content type then picks the URL. An
            // inner switch that finds no match breaks out to the final return null.
            switch (type) {
                // Invite and messenger have a URL only for the scenes listed;
                // getUrl(SCENE_RESULT_PAGE, TYPE_FB_MESSENGER) returns null.
                case ShareCommons.TYPE_FB_INVITE:
                case ShareCommons.TYPE_FB_MESSENGER:
                    switch (scene) {
                        case ShareCommons.SCENE_MAIN_PAGE:
                        case ShareCommons.SCENE_SETTING_PAGE:
                        case ShareCommons.SCENE_MUSIC_HALL:
                        case ShareCommons.SCENE_TOP_CHARTS:
                        case ShareCommons.SCENE_SINGLES_RANKING:
                        case ShareCommons.SCENE_TOP_CHARTS_CHANGE:
                        case ShareCommons.SCENE_SPRING_RED_PACKET:
                        case ShareCommons.SCENE_SPRING_RIGHT_CLICK:
                            return RESULT_SHARE_PICTURE_H5_URL;
                        default:
                            break;
                    }
                    break;
                // WeChat, WeChat timeline, Sina and FB game request get the ranking page for the
                // listed scenes, and null for any other scene, such as the Halloween ones.
                case ShareCommons.TYPE_WECHAT:
                case ShareCommons.TYPE_WECHAT_TIMELINE:
                case ShareCommons.TYPE_SINA:
                case ShareCommons.TYPE_FB_GAME_REQUEST:
                    switch (scene) {
                        case ShareCommons.SCENE_MAIN_PAGE:
                        case ShareCommons.SCENE_RESULT_PAGE:
                        case ShareCommons.SCENE_SETTING_PAGE:
                        case ShareCommons.SCENE_INVITE_FRIENDS_FOR_ENERGY:
                        case ShareCommons.SCENE_MUSIC_HALL:
                        case ShareCommons.SCENE_TOP_CHARTS:
                        case ShareCommons.SCENE_SINGLES_RANKING:
                        case ShareCommons.SCENE_SPRING_RED_PACKET:
                        case ShareCommons.SCENE_SPRING_RIGHT_CLICK:
                            return RANKING_H5_URL;
                        default:
                            break;
                    }
                    break;
                // For this branch the URL depends on sShareContentType rather than on the scene.
                case ShareCommons.TYPE_SYSTEM_SHARE:
                case ShareCommons.TYPE_FB_TIMELINE:
                case ShareCommons.SCENE_SPRING_RED_PACKET:
                case ShareCommons.SCENE_SPRING_RIGHT_CLICK:
                case ShareCommons.SCENE_HALLOWEEN_RESULT_PG:
                case ShareCommons.SCENE_HALLOWEEN_MAIN_PG_DLG:
                    switch (sShareContentType) {
                        case SHARE_CONTENT_TYPE_H5:
                            // A stored URL takes priority. If none is stored, one is built and not
                            // saved back: with sUUID "abc" the result is RESULT_SHARE_H5_URL
                            // followed by "?uuid=abc".
                            String urlPre = SharePreferenceHelper.getString("key_share_h5_url", "");
                            if (TextUtils.isEmpty(urlPre)) {
                                urlPre = ShareCommons.RESULT_SHARE_H5_URL + "?uuid=" + ShareCommons.getCurrentShareUUID();
                            }
                            return urlPre;
                        case SHARE_CONTENT_TYPE_PICTURE:
                            return RESULT_SHARE_PICTURE_H5_URL;
                        // Invite, H5 picture and red package content types end here and make
                        // getUrl return null.
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Only RESULT_SHARE_SCENE_HALL_NORMAL (2) maps to the music hall scene. Every other value,
     * including the unset 0 and hall master (3), gives SCENE_RESULT_PAGE.
     */
    public static int getSceneTypeOfResultPage() {
        if (sResultShareScene == RESULT_SHARE_SCENE_NORMAL_MUSIC) {
            return SCENE_RESULT_PAGE;
        } else if (sResultShareScene == RESULT_SHARE_SCENE_HALL_NORMAL) {
            return SCENE_MUSIC_HALL;
        }
        return SCENE_RESULT_PAGE;
    }
}
