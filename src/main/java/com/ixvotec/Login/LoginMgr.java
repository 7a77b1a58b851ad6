/*
 * Gives the app one entry point for social login and for ranking data. Login calls take a platform
 * constant. WeChat and QQ both resolve to the TencentLogin singleton, and other constants resolve
 * to nothing, so those calls do nothing or return false or null. Player info comes from native
 * code as JSON. The two ranking parsers refill lists that the singleton owns and keeps returning,
 * so each parse replaces what earlier callers were handed; getRankUserForSharePic then cuts a
 * window of up to three entries from such a list.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.sharebase.ILogin;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.NativeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr {

    /**
     * Local platform ids, written to the "key_login_platform" preference by TencentLogin and
     * QQLogin; NONE (0) means no platform is signed in.
     */
    public static final int TYPE_LOGIN_PLATFORM_NONE = 0;
    public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;
    public static final int TYPE_LOGIN_PLATFORM_PHONE = 1002;
    public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;
    public static final int TYPE_LOGIN_PLATFORM_FACEBOOK = 1;

    private static LoginMgr instance;
    /**
     * Each list is created once and reused: the parsers clear and refill it in place and return
     * this same object.
     */
    private List<RankUserInfo> topChartsList = new ArrayList<RankUserInfo>();
    private List<RankUserInfo> singlesRankingList = new ArrayList<RankUserInfo>();

    /**
     * QQLogin.onLoginResult compares its resp against LOGIN_SUCCESS before storing QQ as the
     * platform.
     */
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_CACEL = 1;
    public static final int LOGIN_FAIL = 2;

    private LoginMgr() {
        super();
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static LoginMgr getInstance() {
        if (instance == null) {
            synchronized (LoginMgr.class) {
                if (instance == null) {
                    instance = new LoginMgr();
                }
            }
        }
        return instance;
    }

    /**
     * WeChat (1001) and QQ (1003) both go to the same TencentLogin object. PHONE, FACEBOOK, NONE
     * or any other value gives null, which every caller here treats as a silent no-op or a false
     * or null result.
     */
    private ILogin getLoginPlatform(int platform) {
        switch (platform) {
            case TYPE_LOGIN_PLATFORM_WECHAT:
            case TYPE_LOGIN_PLATFORM_QQ:
                return TencentLogin.getInstance();
            default:
                return null;
        }
    }

    /**
     * Platforms without a handler are ignored without feedback. WeChat and QQ use login(int),
     * since TencentLogin.loginIn(Activity) does nothing.
     */
    public void loginIn(Activity activity, int platform) {
        ILogin login = getLoginPlatform(platform);
        if (login != null) {
            CMLog.debug("DL", "click login");
            if (platform == TYPE_LOGIN_PLATFORM_QQ || platform == TYPE_LOGIN_PLATFORM_WECHAT) {
                // SDK platform ids: 1 = WeChat, 2 = QQ
                TencentLogin.getInstance().login(
                platform == TYPE_LOGIN_PLATFORM_WECHAT ? 1 : 2);
            } else {
                login.loginIn(activity);
            }
        }
    }

    /**
     * Dismisses the loading dialogs of TencentLogin, WechatLogin and QQLogin. TencentLogin also
     * calls this once a login result arrives.
     */
    public void activityOnPause() {
        TencentLogin.getInstance().onPause();
        WechatLogin.getInstance().onPause();
        QQLogin.getInstance().onPause();
    }

    public void loginOut(int platform) {
        ILogin login = getLoginPlatform(platform);
        if (login != null) {
            login.loginOut();
        }
    }


    /**
     * Because WeChat and QQ share one handler, asking about either one tells whether any platform
     * is stored, not whether that one is.
     */
    public boolean isLogin(int platform) {
        ILogin login = getLoginPlatform(platform);
        if (login != null) {
            return login.isLogin();
        }
        return false;
    }


    public String getToken(int platform) {
        ILogin login = getLoginPlatform(platform);
        if (login != null) {
            return login.getToken();
        }
        return null;
    }


    public void reqMeInfo(int platform) {
        ILogin login = getLoginPlatform(platform);
        if (login != null) {
            login.reqMeInfo();
        }
    }
    
    public void reqMeFriends(int platform) {
        ILogin login = getLoginPlatform(platform);
        if (login != null) {
            login.reqMeFriends();
        }
    }
    
    public void reqInviteAbleFriends(int platform) {
        ILogin login = getLoginPlatform(platform);
        if (login != null) {
            login.reqInviteAbleFriends();
        }
    }


    public String getUserPictureById(String fbid) {
    	return WechatLogin.getInstance().getUserPictureById(fbid);
    }
    

    /**
     * Returns null when the native info has no non-null "data" object, or when the JSON fails to
     * parse or lacks "id" or "name", since the thrown exception is caught. For example,
     * {"data":{"id":"7","name":"A"}} gives a UserInfo built from "7" and "A".
     */
    public UserInfo getMeInfo() {
		UserInfo info = null;

		String strInfo = NativeUtil.getPlayerInfo();
		try {
			JSONObject jsonObject = new JSONObject(strInfo);
			if (!jsonObject.isNull("data")) {
				JSONObject data =  jsonObject.getJSONObject("data");
				String fbid = data.getString("id");
				String userName = data
						.getString("name");
				info = new UserInfo(fbid, userName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return info;
	}

	/**
	 * An empty or null string returns the cleared list. Missing or null fields keep RankUserInfo's
	 * initial values. A parse error stops the loop but keeps the entries already added. For
	 * example, {"rank_list":[{"fbid":"a","crown":2},{"nickname":"b"}]} gives two entries: the
	 * first has fbid "a" and crown 2, the second has nickname "b".
	 */
	public List<RankUserInfo> getTopChartsFromJson(String jsonStr) {
		topChartsList.clear();
		if (TextUtils.isEmpty(jsonStr)) {
			return topChartsList;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (!jsonObject.isNull("rank_list")) {
				JSONArray arrayRankList = jsonObject.getJSONArray("rank_list");
				for (int i = 0; i < arrayRankList.length(); i++) {
					JSONObject rankObject = arrayRankList.getJSONObject(i);
					RankUserInfo user = new RankUserInfo();
					if (!rankObject.isNull("fbid")) {
						user.fbid = rankObject.getString("fbid");
					}
					if (!rankObject.isNull("nickname")) {
						user.nickname = rankObject.getString("nickname");
					}
					if (!rankObject.isNull("crown")) {
						user.crown = rankObject.getInt("crown");
					}
					if (!rankObject.isNull("star")) {
						user.star = rankObject.getInt("star");
					}
					if (!rankObject.isNull("level")) {
						user.level = rankObject.getInt("level");
					}
					// getUserPictureByIdWithNoToken returns null, so pic ends up null.
					user.pic = getUserPictureByIdWithNoToken(user.fbid);
					topChartsList.add(user);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topChartsList;
	}

	/**
	 * Follows the same rules as getTopChartsFromJson, but reads score instead of crown and fills
	 * the separate singles list.
	 */
	public List<RankUserInfo> getSinglesRankingFromJson(String jsonStr) {
		singlesRankingList.clear();
		if (TextUtils.isEmpty(jsonStr)) {
			return singlesRankingList;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (!jsonObject.isNull("rank_list")) {
				JSONArray arrayRankList = jsonObject.getJSONArray("rank_list");
				for (int i = 0; i < arrayRankList.length(); i++) {
					JSONObject rankObject = arrayRankList.getJSONObject(i);
					RankUserInfo user = new RankUserInfo();
					if (!rankObject.isNull("fbid")) {
						user.fbid = rankObject.getString("fbid");
					}
					if (!rankObject.isNull("nickname")) {
						user.nickname = rankObject.getString("nickname");
					}
					if (!rankObject.isNull("star")) {
						user.star = rankObject.getInt("star");
					}
					if (!rankObject.isNull("score")) {
						user.score = rankObject.getInt("score");
					}
					if (!rankObject.isNull("level")) {
						user.level = rankObject.getInt("level");
					}
					user.pic = getUserPictureByIdWithNoToken(user.fbid);
					singlesRankingList.add(user);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return singlesRankingList;
	}
	
	/**
	 * Finds the first entry whose fbid matches, ignoring case. Returns -1 when fbId is empty, the
	 * list is null or empty, or nothing matches; a null fbid never matches.
	 */
	public int getPositionAtRank(String fbId, List<RankUserInfo> rankList) {
		int position = -1;
		if (!TextUtils.isEmpty(fbId) && rankList != null && !rankList.isEmpty() ) {
			for (int i = 0, len = rankList.size(); i <len; i++) {
				if (fbId.equalsIgnoreCase(rankList.get(i).fbid)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}
	
	/**
	 * Takes indices 0 to 2 for the top player and the last three for the bottom player; anyone
	 * else gets one neighbour above and one below. With five entries, positions 0, 4 and 2 give
	 * indices 0-2, 2-4 and 1-3. With two entries and the player last, i starts at -1 and the
	 * bounds check keeps 0 and 1. A player who is not found gives an empty list.
	 */
	public List<RankUserInfo> getRankUserForSharePic(String fbId, List<RankUserInfo> rankList) {
		List<RankUserInfo> dataList = new ArrayList<RankUserInfo>();
		int pos = getInstance().getPositionAtRank(fbId, rankList);
		int len = rankList.size();
		if (pos >= 0) {
			if (pos == 0) {
				for (int i = 0; i < 3; i++) {
					if (len > i) {
						dataList.add(rankList.get(i));
					}
				}
			} else if (pos == len - 1) {
				for (int i = len - 3; i < len; i++) {
					if (i >= 0 && len > i) {
						dataList.add(rankList.get(i));
					}
				}
			} else {
				for (int i = pos - 1; i < pos + 2; i++) {
					if (i >= 0 && len > i) {
						dataList.add(rankList.get(i));
					}
				}
			}
		}
		return dataList;
	}

	public List<RankUserInfo> getTopChartsList() {
		return topChartsList;
	}

	public List<RankUserInfo> getSinglesRankingList() {
		return singlesRankingList;
	}

	public String getUserPictureByIdWithNoToken(String fbid) {
        return null;
	}

}
