/*
 * Loads images from URLs on a fixed-size background thread pool and hands each decoded Bitmap to a
 * callback on a Handler's thread. requestImage queues a task that calls getBitmapFromUrl and then
 * posts the result through the chosen Handler. Downloads therefore never run on the Handler
 * thread, and callbacks never run on the pool.
 */
package com.ixvotec.game.update.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePool {
    /**
     * With the default pool size, requests run one at a time in the order they were submitted.
     */
    private static final int MAX_COUNT = 1;
    private ExecutorService executorService;
    private Handler handler;

    public interface ICallback {
        void onImageResponse(Bitmap bitmap);
    }

    public ImagePool() {
        this(MAX_COUNT);
    }

    public ImagePool(int count) {
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one, such as the main thread.
        this(count, new Handler());
    }

    public ImagePool(int count, Handler handler) {
        this.executorService = Executors.newFixedThreadPool(count);
        this.handler = handler;
    }

    public void requestImage(final String url, final ICallback callback) {
        requestImage(url, callback, this.handler);
    }

    /**
     * The callback still fires, with null, when the download or decode fails, because
     * getBitmapFromUrl returns null instead of throwing.
     */
    public void requestImage(final String url, final ICallback callback, final Handler handler) {
        this.executorService.execute(new Runnable() {
            public void run() {
                try {
                    final Bitmap bitmap = ImagePool.this.getBitmapFromUrl(url);
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onImageResponse(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        });
    }

    /**
     * Returns null instead of throwing on fetch or decode errors. A failed close of the stream is
     * only logged.
     */
    private Bitmap getBitmapFromUrl(String url) throws IOException {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(new FlushedInputStream(in));
            if (bitmap == null) {
                return null;
            }
            return bitmap;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    // Skips fully even when the underlying stream reports 0 bytes skipped before its end.
    public static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        /**
         * Example: for n = 10, if the stream skips 4 and then reports 0, one byte is read and
         * counted, and skipping resumes at 5. A result below n comes back only when read reaches
         * the end of the stream.
         */
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0;
            while (totalBytesSkipped < n) {
                long bytesSkipped = this.in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0) {
                    if (read() < 0) {
                        break;
                    }
                    bytesSkipped = 1;
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
