/*
 * Key-value store in which each key maps to one file, named by its URL-encoded key, under
 * gameupdate_cache. String values are stored as raw bytes and other values through Java
 * serialization. Every call goes straight to disk with no in-memory copy. I/O and serialization
 * errors are logged and swallowed, so a failed read shows up as null and a failed write as
 * nothing.
 */
package com.ixvotec.game.update.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 简单的文件缓存: 每个 key 一个文件, 放在应用的 files 目录下
 */
public class CacheUtils {
    private static final String CACHE_DIR = "gameupdate_cache";
    private final File mDir;

    private CacheUtils(File dir) {
        mDir = dir;
    }

    /**
     * 缓存目录无法创建时返回 null
     */
    public static CacheUtils get(Context context) {
        // Creates the directory on first use; returns null only when it is missing and mkdirs
        // fails.
        File dir = new File(context.getFilesDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new CacheUtils(dir);
    }

    public void put(String key, String value) {
        // Uses the platform default charset, the same one getAsString decodes with.
        write(key, value.getBytes());
    }

    public void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream before its bytes are taken.
            out.close();
            write(key, bytes.toByteArray());
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 没有缓存或读取失败时返回 null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data);
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // Only bytes written by put(Serializable) deserialize; a key stored as a string fails
            // here, is logged, and gives null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    private File file(String key) throws Exception {
        // Encoding turns a key such as "1.2:PROMPT_COUNT" into the file name "1.2%3APROMPT_COUNT",
        // and a '/' in a key cannot create a subdirectory.
        return new File(mDir, URLEncoder.encode(key, "UTF-8"));
    }

    private void write(String key, byte[] data) {
        try {
            // FileOutputStream truncates an existing file, so a shorter value leaves no old bytes
            // behind.
            FileOutputStream out = new FileOutputStream(file(key));
            out.write(data);
            out.close();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private byte[] read(String key) {
        try {
            File f = file(key);
            if (!f.isFile()) {
                return null;
            }
            // Sized from the file's length at this moment, cast to int.
            byte[] data = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            int n = 0;
            while (n < data.length) {
                int len = in.read(data, n, data.length - n);
                // Loops because read may return fewer bytes than asked. On an early end of file,
                // the remaining bytes stay zero.
                if (len < 0) {
                    break;
                }
                n += len;
            }
            in.close();
            return data;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
