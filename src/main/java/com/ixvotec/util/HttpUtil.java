/*
 * Two request helpers on HttpURLConnection, each with 10-second connect and read timeouts.
 * simpleHttp blocks the calling thread and returns the body. startUploadImage posts the share
 * image on BackgroundThread and reports through ShareCommons flags. Both always disconnect in
 * finally. On the main thread, Android's network ban throws, so simpleHttp returns "".
 */
package com.ixvotec.util;

import com.ixvotec.share.ShareCommons;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.concurrent.BackgroundThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP(S) requests to the game's servers.
 */
public class HttpUtil {
    private static final int TIMEOUT_MS = 10000;

    /**
     * The body of a successful (200) answer, or "" on any error.
     */
    public static String simpleHttp(SignUtil.EHttpMethod method, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Sends the enum constant's name as the HTTP verb. A name that HttpURLConnection
            // rejects throws ProtocolException, which ends up as "".
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200, including other 2xx codes, gives "" without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Uploads the saved CD background to the share host for the current share, on the background
     * thread. sUploadImgFinish is false while it runs; sHaveUpdateImg then says whether the server
     * took the image.
     */
    public static void startUploadImage() {
        // Cleared on the calling thread before the post, so a check of sUploadImgFinish right
        // after this call sees false.
        ShareCommons.sUploadImgFinish = false;
        final File image = GameApp.mContext.getFileStreamPath(PictureSelector.SHARE_CD_BG_NAME);
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                boolean uploaded = false;
                HttpURLConnection conn = null;
                try {
                    // The uuid is URL-encoded so that characters such as & or = stay inside the
                    // query value.
                    String url = ShareCommons.SHARE_HOST_URL + "?uuid="
                            + URLEncoder.encode(ShareCommons.getCurrentShareUUID(), "UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "image/jpeg");
                    OutputStream out = conn.getOutputStream();
                    // A missing image file throws here, which leaves uploaded false.
                    FileInputStream in = new FileInputStream(image);
                    FileUtils.copyStream(in, out);
                    FileUtils.close(in);
                    out.close();
                    // Reading the response code completes the request, and only 200 counts as
                    // success.
                    uploaded = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // The result is written before the finish flag, so code that waits for
                // sUploadImgFinish reads sHaveUpdateImg after it is set.
                ShareCommons.sHaveUpdateImg = uploaded;
                ShareCommons.sUploadImgFinish = true;
            }
        });
    }
}
