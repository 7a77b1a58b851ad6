package com.ixvotec.game.update.http.entityhandler;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * A single instance can be stopped from another thread via setStop; the read loop checks the flag
 * between chunks.
 */
public class FileEntityHandler{
	
	private volatile boolean mStop = false;
	
	/**
	 * @return mStop
	 */
	public boolean isStop() {
		return mStop;
	}

	/**
	 * 设置是否取消下载
	 *
	 * @param stop
	 * the mStop to set
	 */
	public void setStop(boolean stop) {
		this.mStop = stop;
	}


	public Object handleEntity(HttpEntity entity, EntityCallBack callBack, String path, boolean isResume) throws IOException {
		// A blank or empty path returns null without touching the disk.
		if(TextUtils.isEmpty(path) || path.trim().length() == 0){
			return null;
		}
	
		File file = new File(path);
		if(!file.exists()){
			file.createNewFile();
		}
		if(mStop){
			return file;
		}
		long current = 0;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			if(isResume){
				// Resume appends after the bytes already on disk, and the first-byte offset comes
				// from the file size; otherwise the file is truncated.
				current = file.length();
				fos =  new FileOutputStream(path, true);
			}else{
				fos =  new FileOutputStream(path);
			}
			if(mStop){
				return file;
			}
			is = entity.getContent();
			// The total includes bytes already on disk, so progress covers the whole file: 300 on
			// disk plus 700 remaining gives 1000. Without a length (-1) the body is read to its end.
			long length = entity.getContentLength() < 0 ? Long.MAX_VALUE : entity.getContentLength() +current;
			if(current >= length || mStop){
				return file;
			}
			byte[] buffer = new byte[1024];
			int len = 0;
			while(!mStop) {
				if(current >= length){
					break;
				}
				len = is.read(buffer, 0, buffer.length);
				if (len <= 0) {
					break;
				}
				fos.write(buffer,0,len);
				current += len;
				callBack.callBack(length, current, false);
			}
			// The done callback fires on every exit from the loop, including a stop or a short read.
			callBack.callBack(length, current, true);
			// Only a stop before the full length is treated as failure.
			if(mStop && current < length){
				throw new IOException("user stop download thread");
			}
			return file;
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}
	
}
