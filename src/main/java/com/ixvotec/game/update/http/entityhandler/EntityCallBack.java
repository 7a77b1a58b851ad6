/*
 * Callback for read progress: total length, bytes read so far, and whether reading has finished.
 */
package com.ixvotec.game.update.http.entityhandler;

public interface EntityCallBack{
	/**
	 * 连接回调接口
	 */
	public void callBack(long totalLength, long currentLength, boolean isDone); 
}
