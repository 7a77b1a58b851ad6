/*
 * Reads a whole HTTP entity body into memory and decodes it as text, reporting progress after each
 * chunk and once more when the stream ends.
 */
package com.ixvotec.game.update.http.entityhandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class StringEntityHandler {
	public Object handleEntity(HttpEntity entity,EntityCallBack callback,String charset) throws IOException{
		// With no entity there is nothing to read, and no callback fires.
		if (entity==null) {
			return null;
		}else {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
	        // This is passed to the callback unchanged, so it can be negative when the server
	        // sends no length.
	        long contentLength = entity.getContentLength(); 
	        long current = 0; 
	        int count; 
	        InputStream in = entity.getContent();
	        try {
	        	while((count = in.read(buffer)) != -1){
	        		output.write(buffer, 0, count);
	        		current += count; 
	        		if(callback!=null){
	        			callback.callBack(contentLength, current, false);
	        		}
	        	}
	        } finally {
	        	// The stream is closed even if a read fails, and then the final callback is
	        	// skipped.
	        	in.close();
	        }
	        if(callback!=null){
        		callback.callBack(contentLength, current, true);
        	}
	        byte[] bytes = output.toByteArray();
            output.close();
	        // Decoding waits until all bytes are gathered, so a multi-byte character split across
	        // two 1024-byte reads stays whole.
	        return new String(bytes, charset);
		}
	}
}
