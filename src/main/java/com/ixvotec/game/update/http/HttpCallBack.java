/*
 * Base callback for HttpUtils requests whose methods default to doing nothing, so subclasses
 * override only the events they need.
 */
package com.ixvotec.game.update.http;

/**
 * 请求回调, 都在主线程回调
 * @param <T> 请求结果: 字符串或下载的文件
 */
public abstract class HttpCallBack<T> {

    /**
     * 下载进度
     * @param count 总字节数
     * @param current 已下载字节数
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param t 异常
     * @param errorNo http 状态码, 没有收到回复时为 0
     * @param strMsg 错误信息
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
