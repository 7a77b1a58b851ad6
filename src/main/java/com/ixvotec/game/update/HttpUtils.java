/*
 * Runs update-related HTTP requests over HttpURLConnection on the UpdateTask thread and posts
 * every result to the main thread through one shared Handler. get and download each queue a
 * Runnable and return immediately. download returns its FileEntityHandler at once so the caller
 * can stop it while it runs. entity() wraps each response body as an HttpEntity for the string or
 * file entity handlers, and every request ends in one onSuccess or onFailure post, with the
 * connection disconnected in finally.
 */
package com.ixvotec.game.update;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.game.update.http.HttpCallBack;
import com.ixvotec.game.update.http.HttpParams;
import com.ixvotec.game.update.http.entityhandler.EntityCallBack;
import com.ixvotec.game.update.http.entityhandler.FileEntityHandler;
import com.ixvotec.game.update.http.entityhandler.StringEntityHandler;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新用的 http 请求: 在更新任务线程(UpdateTask)上执行, 结果回调到主线程
 */
public class HttpUtils {
    /**
     * Bound to the main looper, so posts from the UpdateTask thread run callbacks on the UI
     * thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * GET 请求, 服务器回复的文本(不论状态码)交给 onSuccess, 由调用者判断内容; 没有回复时 onFailure
     */
    public void get(String url, HttpParams params, final HttpCallBack<String> callBack) {
        // Example: url "u" with params a=1 and b="x y" gives "u?a=1&b=x+y"; with null params the
        // url is used unchanged.
        final String fullUrl = params == null ? url : url + "?" + params.getParamString();
        UpdateTask.post(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    // entity() makes the request and picks the body stream; the null callback
                    // means no progress is reported, and the body is decoded as UTF-8.
                    String value = (String) new StringEntityHandler().handleEntity(entity(conn), null, "UTF-8");
                    success(callBack, value);
                } catch (Exception e) {
                    // Connection, read and decode errors all end here; errorNo is 0 because no
                    // status is known.
                    failure(callBack, e, 0, e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 下载文件到 target; isResume 时从已有文件的大小处续传
     * @return 下载的 handler, setStop(true) 停止下载
     */
    public FileEntityHandler download(final String url, final String target, final boolean isResume, final HttpCallBack<File> callBack) {
        final FileEntityHandler handler = new FileEntityHandler();
        UpdateTask.post(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    if (isResume) {
                        // Asks for everything after the bytes already on disk, e.g. a 1024-byte
                        // file sends "bytes=1024-"; a missing file has length 0 and sends
                        // "bytes=0-".
                        conn.setRequestProperty("Range", "bytes=" + new File(target).length() + "-");
                    }
                    int status = conn.getResponseCode();
                    // Any status of 300 or above, 3xx included, fails with that status as errorNo
                    // before the target file is touched.
                    if (status >= 300) {
                        failure(callBack, new IOException("response status error code:" + status), status, conn.getResponseMessage());
                        return;
                    }
                    // 服务器不支持续传(200)时从头写
                    File file = (File) handler.handleEntity(entity(conn), new EntityCallBack() {
                        @Override
                        public void callBack(final long totalLength, final long currentLength, boolean isDone) {
                            // Progress hops to the main thread; isDone is ignored, so the outcome
                            // comes only from success or failure.
                            sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(totalLength, currentLength);
                                }
                            });
                        }
                    }, target, isResume && status == HttpURLConnection.HTTP_PARTIAL);
                    // A stop seen after handleEntity returns is reported as a failure rather than
                    // a success, and the partial file stays on disk for a later resume.
                    if (handler.isStop()) {
                        throw new IOException("user stop download thread");
                    }
                    success(callBack, file);
                } catch (Exception e) {
                    failure(callBack, e, 0, e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        // Returned while the request may still be queued on UpdateTask.
        return handler;
    }

    private static <T> void success(final HttpCallBack<T> callBack, final T value) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(value);
            }
        });
    }

    private static void failure(final HttpCallBack<?> callBack, final Throwable t, final int errorNo, final String strMsg) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 回复的内容(错误回复的内容也一样)
     */
    private static HttpEntity entity(HttpURLConnection conn) throws IOException {
        // getResponseCode sends the request if it has not gone yet. Status 400 and above reads the
        // error stream, and a missing body becomes an empty stream so the handlers always get an
        // entity. getContentLength is -1 when the server sends no length.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        return new InputStreamEntity(in == null ? new ByteArrayInputStream(new byte[0]) : in, conn.getContentLength());
    }
}
