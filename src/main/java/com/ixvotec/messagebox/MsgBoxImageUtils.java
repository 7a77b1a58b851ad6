/*
 * Prefetches message-box images listed in cloud configuration and caches them as PNG files under
 * the app's files directory. loadMsgImage checks a cloud flag, reads the "game_messages" JSON
 * strings, and hands each background, popup, extended-icon and attachment-icon URL, together with
 * its message id, to loadImage. loadImage skips URLs whose file already exists; otherwise it
 * requests the bitmap from the image loader, and saveCardImage writes it when the callback
 * delivers it. getIconPath builds every file path from the static ROOT_PATH, which the cache check
 * and the save both share.
 */
package com.ixvotec.messagebox;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxImageUtils {

    /**
     * Directory path ending in a separator; empty until the first getIconPath call creates the
     * directories and fills it, then reused.
     */
    private static String ROOT_PATH = "";

    public static void loadMsgImage() {
        Log.d("msgimg", "loadMsgImage");
        // The whole load is skipped unless this cloud flag is true; false is used when the key is
        // absent.
        boolean loadMsgImage = CloudConfigGetter.getInstance().getBooleanValue(2, "section_probability", "cloud_key_load_msg_image_background", false);
        if (!loadMsgImage) {
            return;
        }
        List<String> messages = CloudConfigGetter.getInstance().getDatas(2, "game_messages");
        if (messages == null || messages.size() == 0) {
            return;
        }
        Log.d("msgimg", "loadMsgImage != null");
        // Empty entries are removed from the returned list itself before parsing, using the
        // iterator so removal is legal mid-loop.
        for (Iterator<String> it = messages.iterator(); it.hasNext(); ) {
            String msg = it.next();
            if (TextUtils.isEmpty(msg)) {
                it.remove();
            }
        }
        for (String msg : messages) {
            try {
                // Each entry is a JSON object whose "data" array holds messages; a JSONException
                // anywhere in an entry abandons the rest of that entry only.
                JSONArray messageList = new JSONObject(msg).getJSONArray("data");
                if (messageList == null) {
                    continue;
                }
                int length = messageList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject msgItem = messageList.getJSONObject(i);
                    final int msgId = msgItem.optInt("msg_id", -1);
                    if (msgId == -1) {
                        return;
                    }
                    // String form of the id, e.g. 42 becomes "42", prefixes the file names of all
                    // images of this message.
                    String sMsgId = "" + msgId;
                    String icon = msgItem.optString("bg_url");
                    if (!TextUtils.isEmpty(icon)) {
                        loadImage(sMsgId, icon);
                    }
                    icon = msgItem.optString("popup_bg_url");
                    if (!TextUtils.isEmpty(icon)) {
                        loadImage(sMsgId, icon);
                    }

                    // message_extend is a JSON object stored as a string inside the item, so it
                    // must be parsed a second time.
                    String message_extend = msgItem.optString("message_extend");
                    if (!TextUtils.isEmpty(message_extend)) {
                        JSONObject message_extend_json = new JSONObject(message_extend);
                        String message_icon_url = message_extend_json.optString("message_icon_url");
                        if (!TextUtils.isEmpty(message_icon_url)) {
                            loadImage(sMsgId, message_icon_url);
                        }
                    }

                    String attachments = msgItem.optString("attachments");
                    if (!TextUtils.isEmpty(attachments)) {
                        // Attachments are likewise a JSON array encoded as a string.
                        JSONArray attachments_json = new JSONArray(attachments);
                        int attachmentCount = attachments_json.length();
                        for (int j = 0; j < attachmentCount; j++) {
                            // optJSONObject yields null for elements that are not objects; those
                            // are skipped rather than throwing.
                            JSONObject attachment = attachments_json.optJSONObject(j);
                            if (attachment == null) {
                                continue;
                            }
                            String attachment_icon_url = attachment.optString("iconUrl");
                            if (!TextUtils.isEmpty(attachment_icon_url)) {
                                loadImage(sMsgId, attachment_icon_url);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void loadImage(final String msgId, final String url) {
        // An existing file counts as cached regardless of age, so no download is made.
        if (isCacheIcon(msgId, url)) {
            Log.d("msgimg", "isCacheIcon.." + url );
            return;
        }
        // Saving happens in the callback; a null bitmap means the request failed and nothing is
        // written.
        MessageBoxImageLoader.getInstance().requestImage(url, new MessageBoxImageLoader.ICallback() {
            @Override
            public void onImageResponse(Bitmap bitmap) {
                if (bitmap != null) {
                    saveCardImage(bitmap, msgId, url);
                }
            }
        });
    }

    private static boolean saveCardImage(Bitmap bmIn, String msgId, String url) {
        // A recycled bitmap cannot be compressed, so it is rejected along with empty ids or URLs.
        if (bmIn.isRecycled() || TextUtils.isEmpty(url) || TextUtils.isEmpty(msgId)) {
            return false;
        }
        BufferedOutputStream fOut = null;
        try {
            String absolutePath = getIconPath(msgId, url);
            Log.d("msgimg", "saveCardImage..." + absolutePath);
            if (TextUtils.isEmpty(absolutePath)) return false;
            File file = new File(absolutePath);
            fOut = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so compress ignores the quality value 100.
            bmIn.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static boolean isCacheIcon(String msgId, String url) {
        String path = getIconPath(msgId, url);
        // Without a path nothing can be cached, so the caller goes on to download.
        if (TextUtils.isEmpty(path)) {
            Log.d("msgimg", "isCacheIcon ..." + path );
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    private static String getIconPath(String msgId, String msgPicUrl) {
        if (TextUtils.isEmpty(ROOT_PATH)) {
            ROOT_PATH = openFileDir("/message_box_java/", msgId);
        }
        if (!TextUtils.isEmpty(ROOT_PATH)) {
            String msgPicName = NativeUtil.getMsgPicNameByUrl(msgPicUrl);
            // If the name returned for the URL were "abc", msgId "42" would give "42abc.png" under
            // ROOT_PATH.
            String imgName = msgId + msgPicName  + ".png";
            return ROOT_PATH + imgName;
        }
        return null;
    }

    private static String openFileDir(String cate, String subdir) {
        // mkdir creates only one level, so the category directory is made before the subdirectory
        // below it.
        String rootPath = GameApp.mContext.getFilesDir().toString() + cate;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdir();
        }
        String root_path = rootPath + subdir + File.separator;
        File file_path = new File(root_path);
        if (!file_path.exists()) {
            file_path.mkdir();
        }
        // The trailing separator lets getIconPath append a file name directly.
        return root_path;
    }
}
