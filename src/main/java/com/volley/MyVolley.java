/*
 * Builds one request queue on the application context the first time getInstance is called and
 * wraps it in an ImageLoader with an in-memory LruCache. Every caller shares that loader.
 */
package com.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixvotec.tile2.GameApp;

/**
 * The app's one Volley request queue and image loader (images kept in a small memory cache).
 */
public class MyVolley {
    private static MyVolley sInstance;

    private final ImageLoader mImageLoader;

    private MyVolley() {
        RequestQueue queue = Volley.newRequestQueue(GameApp.mContext);
        // LruCache's default sizeOf counts entries, so 20 means at most twenty bitmaps whatever
        // their size; putting a twenty-first evicts the one used longest ago.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
        mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized MyVolley getInstance() {
        if (null == sInstance) {
            sInstance = new MyVolley();
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
