/*
 * Every getter re-reads and re-parses the whole config file through getConfig. A newly written
 * file therefore takes effect on the next call, with no cache to invalidate, at the cost of disk
 * I/O on every lookup. Typed getters look inside a named section, while getData and getDatas read
 * top-level entries directly. Any read or parse failure behaves like an empty config, so callers
 * get their default or null, never an exception.
 */
package com.ixvotec.cloud;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the last downloaded cloud config, kept as one JSON file in the app's files dir:
 * {"section": {"key": value}}. A missing file, section or key gives the caller's default. The type
 * argument names the config kind; this app has one.
 */
public class CloudConfigGetter {
    public static final String CONFIG_FILE = "cloud_config.json";
    private static final CloudConfigGetter sInstance = new CloudConfigGetter();

    public static CloudConfigGetter getInstance() {
        return sInstance;
    }

    /**
     * Never returns null. A missing file (FileNotFoundException is an IOException) and malformed
     * JSON both give an empty object.
     */
    private JSONObject getConfig() {
        File file = new File(GameApp.mContext.getFilesDir(), CONFIG_FILE);
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copyStream(in, out);
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException e) {
            return new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        } finally {
            // Runs on every path, including the returns from both catch blocks.
            FileUtils.close(in);
        }
    }

    /**
     * Null when the section is absent or is not an object, or when the key is absent. A JSON null
     * comes back as JSONObject.NULL, not null.
     */
    private Object getValue(String section, String key) {
        JSONObject sectionObject = getConfig().optJSONObject(section);
        return sectionObject == null ? null : sectionObject.opt(key);
    }

    /**
     * A real boolean is used as is; anything else goes through Boolean.parseBoolean, so the string
     * "true" gives true but "yes" or the number 1 gives false rather than the default.
     */
    public boolean getBooleanValue(int type, String section, String key, boolean defValue) {
        Object value = getValue(section, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defValue : Boolean.parseBoolean(value.toString());
    }

    /**
     * Any value is parsed from its text: 3 or "3" gives 3, while 3.5 becomes "3.5", throws
     * NumberFormatException, and yields defValue.
     */
    public int getIntValue(int type, String section, String key, int defValue) {
        Object value = getValue(section, key);
        try {
            return value == null ? defValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Any non-null value is stringified, so a nested object returns its JSON text and a JSON null
     * returns "null".
     */
    public String getStringValue(int type, String section, String key, String defValue) {
        Object value = getValue(section, key);
        return value == null ? defValue : value.toString();
    }

    /**
     * The text of a section, or null when there is none.
     */
    public String getData(int type, String section) {
        // Looks at the top level of the config, not inside a section; an object there yields its
        // whole JSON text.
        Object value = getConfig().opt(section);
        return value == null ? null : value.toString();
    }

    /**
     * The strings under a key (each entry of its array, or its one value), or null when there are
     * none.
     */
    public List<String> getDatas(int type, String key) {
        Object value = getConfig().opt(key);
        if (value == null) {
            return null;
        }
        List<String> datas = new ArrayList<String>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                // Each element is stringified, so a nested object becomes its JSON text and a JSON
                // null element becomes "null".
                datas.add(array.opt(i).toString());
            }
        } else {
            datas.add(value.toString());
        }
        return datas;
    }
}
