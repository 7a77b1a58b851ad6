/*
 * Decides whether to show a floating gift icon on an Activity and where its image and click target
 * come from, keyed by a channel name hardcoded in each method. ShowGiftIcon is the entry point. It
 * stores the Activity weakly and sizes the icon from the screen width. It then either shows a GIF
 * icon through InternalPushIcon with per-channel image and click URLs, or runs an
 * AdMaterialFetcher that downloads an image and redirect URL as JSON. giftIconShown and
 * activityRef are shared with the fetcher, so calling hideGiftIcon before a download finishes
 * keeps its result hidden.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.internalpush.InternalPushIcon;
import com.ixvotec.util.NativeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdControlUtil
{

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static AdControlUtil instance;
    /**
     * The fetcher from the latest fallback request, or null. ShowGiftIcon stops and replaces it
     * before each new fetch, so at most one tracked connection belongs to this object.
     */
    private AdControlUtil.AdMaterialFetcher iconTask;
    /**
     * Held weakly so the singleton does not keep a finished Activity alive. The fetcher reads it
     * when its result arrives and gets null once the Activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    private boolean logEnabled;
    /**
     * True from ShowGiftIcon until hideGiftIcon. The fetcher checks it before showing anything, so
     * a result that arrives after a hide is dropped.
     */
    private boolean giftIconShown;
    /**
     * -1 means not yet measured. It is measured on the first ShowGiftIcon call and then cached for
     * the life of the singleton, so later size changes are not picked up.
     */
    private int screenWidth;

    public AdControlUtil()
    {
        iconTask = null;
        logEnabled = false;
        giftIconShown = false;
        screenWidth = -1;
    }

    /**
     * Double-checked creation: the lock is only taken while no instance exists yet, and the inner
     * check stops two racing callers from each creating one.
     */
    public static AdControlUtil getInstance()
    {
        if (instance == null) {
            synchronized (AdControlUtil.class) {
                if (instance == null) {
                    instance = new AdControlUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The caller's x is used only on the fetcher path. The GIF path positions itself from
     * screenWidth and ignores width and height, which only size the icon the fetcher shows.
     */
    public void ShowGiftIcon(final Activity activity, final int x, final int y, int width, int height)
    {
        Log.e("getIconUrl", "ShowGiftIcon ");
        giftIconShown = true;
        activityRef = new WeakReference<Activity>(activity);
        // getSystemService("window") is the window manager; the width in pixels is read once and
        // reused on later calls.
        if (screenWidth == -1) {
            WindowManager manager = (WindowManager)activity.getSystemService("window");
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        // Scales a 150 px icon sized for a 1080 px wide screen. For example, 1080 gives 150, 720
        // gives 100 and 1440 gives 200; the float result is truncated by the int cast.
        int iconWidth = (int)(screenWidth / 1080F * 150f);

        //渠道过滤
        String curChannelName = "taptap";
        // For the listed channels, type 2 suppresses the icon entirely. With the hardcoded channel
        // string none of them match, so this return is not taken.
        if ((curChannelName.toLowerCase().equals("yyb") || curChannelName.toLowerCase().equals("qqb") || curChannelName.toLowerCase().equals("txphone"))
                && getIconType() == 2) {
            return;
        }

        // The GIF path needs type 1, the local switch on, and both URLs non-empty. An empty URL,
        // which any unlisted channel produces, falls through to the fallback check.
        if (getIconType() == 1 && isGifIconEnabled() && !TextUtils
                .isEmpty(getIconImageUrl()) && !TextUtils.isEmpty(getIconClickUrl())) {
            logDebug("showGifIcon");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The x passed is screenWidth - iconWidth / 2; on a 1080 px screen that is
                    // 1080 - 75 = 1005. The y and the square size iconWidth x iconWidth come from
                    // the code above. Both URL getters are called again here on the UI thread.
                    InternalPushIcon.showGifIcon(activity, screenWidth - iconWidth / 2, y, iconWidth, iconWidth, getIconImageUrl(), getIconClickUrl());
                }
            });
        } else if (getIconType() == 0 && this.isAdFallbackMode() && !TextUtils.isEmpty(getAdPositionId())) {
            // Disconnecting the previous fetcher's connection before dropping the reference keeps
            // two requests from both reaching the show step.
            if (iconTask != null) {
                iconTask.stopTask();
                iconTask = null;
            }
            if (iconTask == null) {
                iconTask =  new AdControlUtil.AdMaterialFetcher(x, y, width, height);
                iconTask.run();
            }
        }
    }

    /**
     * Returns 1 whatever value the cloud config holds. The value read here only appears in the
     * debug log, so callers always see type 1.
     */
    public int getIconType()
    {
        int result = CloudConfigGetter.getInstance().getIntValue(2, "section_ad_priority", "switch_interad_sdk", 0);
        logDebug("getIconType = " + result);
        return 1;
    }

    /**
     * Maps the lowercased channel to an interstitial page URL. Channels with an empty case, and
     * any unlisted channel, return the empty string.
     */
    public String getIntersitialUrl(){
        String  url = "";
        String channel = "taptap".toLowerCase();
        switch (channel){
            case "yyb":
            case "txphone":
            case "qqb":
                url= "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196261";
                break;
            case "huawei":
            case "oppo":
                break;
            case "vivo":
                break;
            case "xiaomi":
                url= "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200239";
                break;
            case "wandoujia":
            case "aliplay":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201552";
                break;
            case "sisanjj":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201536";
                break;
            case "baidu_91":
            case "baidu_zhushou":
            case "baidu_duoku":
            case "baidu_tieba":
                break;
            default:
                break;
        }
        logDebug("getIntersitialUrl = " + url);
        return url;
    }

    /**
     * Clears the flag before posting the hide, so a fetcher that finishes in between already sees
     * false and does not show the icon again.
     */
    public void hideGiftIcon(final Activity activity)
    {
        giftIconShown = false;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                InternalPushIcon.hideGifIcon(activity);
            }
        });
    }

    /**
     * True only when the configured value is exactly 1; any other value gives false.
     */
    public boolean isCloudOpen(){
        int result = CloudConfigGetter.getInstance().getIntValue(2, "section_ad_priority", "switch_taptap_sdk", 0);
        logDebug("isCloudOpen = " + (result == 1));
        return result == 1;
    }

    /**
     * Click target per channel; the slot id for each channel matches the one used in
     * getIconImageUrl. An unlisted channel yields the empty string, which makes ShowGiftIcon skip
     * the GIF path.
     */
    private String getIconClickUrl()
    {
        String curChannel = "taptap";
        curChannel = curChannel.toLowerCase();

        String url = "";
        switch (curChannel){
            case "txphone":
            case "yyb":
            case "qqb":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "huawei":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200238";
                break;
            case "oppo":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200236";
                break;
            case "vivo":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200237";
                break;
            case "aliplay":
            case "wandoujia":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            case "sisanjj":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201525";
                break;
            case "baidu_zhushou":
            case "baidu_91":
            case "baidu_duoku":
            case "baidu_tieba":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=201535";
                break;
            case "xiaomi":
                url = "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200235";
                break;
            default:
                break;
        }
        this.logDebug("getIconToUrl = " + url);
        return url;
    }

    /**
     * Same per-channel slot ids as the click URL, but on the image endpoint.
     */
    private String getIconImageUrl() {
        String curChannel = "taptap";
        curChannel = curChannel.toLowerCase();
        String url = "";
        switch (curChannel){
            case "txphone":
            case "yyb":
            case "qqb":
                url = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=196280";
                break;
            case "huawei":
                url = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200238";
                break;
            case "oppo":
                url = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200236";
                break;
            case "vivo":
                url = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200237";
                break;
            case "aliplay":
            case "wandoujia":
                url = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201526";
                break;
            case "sisanjj":
                url = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201525";
                break;
            case "baidu_zhushou":
            case "baidu_91":
            case "baidu_duoku":
            case "baidu_tieba":
                url = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=201535";
                break;
            case "xiaomi":
                url = "http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=200235";
                break;
            default:
                break;
        }
        // The device id is appended only when a URL was found, so an unknown channel still returns
        // exactly the empty string that the TextUtils check in ShowGiftIcon tests for.
        if(!TextUtils.isEmpty(url)){
            url+= "&deviceId="+ NativeUtil.getAndroidId();
        }
        this.logDebug("getIconUrl = " + url);
        return url;
    }

    /**
     * Always false, which keeps the fetcher branch of ShowGiftIcon from running.
     */
    private boolean isAdFallbackMode()
    {
        logDebug("isBianXianMaoModel = " + false);
        return false;
    }

    /**
     * Returns the empty string, which AdMaterialFetcher URL-encodes into its query as an empty
     * adPositionId value.
     */
    private String getAdPositionId() {
        String adId = "";
        this.logDebug("getIconToUrl = " + adId);
        return adId;
    }

    /**
     * Writes to logcat only when logEnabled is true; the constructor sets it to false.
     */
    private void logDebug(String str)
    {
        if (logEnabled) {
            Log.d("AdControlUtil", str);
        }
    }

    /**
     *
     * 获取本地开关
     */
    private boolean isGifIconEnabled()
    {
        return true;
    }

    /**
     * Requests ad material for the position id and, if an image and redirect URL come back, shows
     * the icon at the coordinates given to the constructor. The connection is kept in a field so
     * stopTask can abort it from another call.
     */
    class AdMaterialFetcher
            extends Thread
    {
        private int iconX;
        private int iconY;
        private int iconWidth;
        private int iconHeight;
        /**
         * Shared by run and stopTask; null once disconnected, which turns a second stopTask into a
         * no-op.
         */
        HttpURLConnection connection;

        public AdMaterialFetcher(int x, int y, int width, int height) {
            iconX = x;
            iconY = y;
            iconWidth = width;
            iconHeight = height;
        }

        public void run()
        {
            super.run();
            try {
                // The position id is encoded as UTF-8, so an empty id gives a query ending in
                // "adPositionId=".
                URL url = new URL("http://2b.tandehao.com/adMaterialApi/getAdMaterial?adPositionId=" + URLEncoder.encode(getAdPositionId(), "UTF-8"));

                logDebug("bxm, url = " + url.getPath());

                connection = ((HttpURLConnection)url.openConnection());
                connection.setReadTimeout(20000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setUseCaches(true);
                // This later call replaces the 20000 ms set above, so both reads and connects time
                // out after 5000 ms.
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.connect();

                // Any status other than 200 leaves the icon unchanged, and the finally block still
                // disconnects.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = connection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    // Lines are joined without separators, which is harmless for JSON since line
                    // breaks are only whitespace.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    // Expected shape: a top-level object whose "returnValue" is parsed again as
                    // its own JSON object holding "imgUrl" and "redirectUrl". A missing inner key
                    // throws JSONException.
                    if (jsonObject.has("returnValue")) {
                        String returnValue = jsonObject.getString("returnValue");
                        JSONObject adJson = new JSONObject(returnValue);
                        final String imgUrl = adJson.getString("imgUrl");
                        final String redirectUrl = adJson.getString("redirectUrl");

                        logDebug("bxm, imgUrl=" + imgUrl + " redirectUrl=" + redirectUrl);

                        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(redirectUrl)) {
                            // Shows nothing if hideGiftIcon ran after ShowGiftIcon, or if the
                            // Activity has been collected.
                            if (giftIconShown && activityRef.get() != null) {
                                activityRef.get().runOnUiThread(new Runnable() {
                                    public void run() {
                                        InternalPushIcon.showGifIcon(activityRef.get(), iconX, iconY, iconWidth, iconHeight, imgUrl, redirectUrl);
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Looper.prepare();
                Looper.loop();
            } catch (JSONException e) {
                e.printStackTrace();
                Looper.prepare();
                Looper.loop();
            } finally {
                // Runs on every exit path, including errors, and nulls the field so stopTask
                // afterwards does nothing.
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }

        /**
         * Disconnects a live request from outside run. It only logs when a connection was actually
         * open.
         */
        public void stopTask() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
                logDebug("stopTask = ");
            }
        }
    }
}
