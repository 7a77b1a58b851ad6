/*
 * Copies whole files through NIO channels and arbitrary streams through a 1 KB buffer. Errors from
 * closing are logged rather than thrown. copyFile passes open and transfer failures on to the
 * caller but always releases both files, while copyStream reports failure only through its boolean
 * result.
 */
package com.ixvotec.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * copy file
     */
    public static void copyFile(File src, File dst) throws IOException {
        // If the destination cannot be opened, the source opened here is closed before rethrowing,
        // so its handle does not leak.
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(dst);
        } catch (IOException e) {
            FileUtils.close(inStream);
            throw e;
        }
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
            FileUtils.close(inStream);
            FileUtils.close(outStream);
        }
    }

    /**
     * copy input stream to output stream
     * @param input  inputstream
     * @param output  outputstream
     * @return return true if copy successfully  
     */
    public static boolean copyStream(InputStream input, OutputStream output) {
        if (input == null || output == null) {
            return false;
        }
        try {
            byte[] buffer = new byte[1024];
            int size = 0;
            // Neither stream is closed here, because the caller owns both and may keep writing to
            // the output.
            while ((size = input.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * close a closeable
     * @param stream the stream need to close
     */
    public static void close(Closeable stream) {
        // Null is ignored, so callers can pass a stream that never opened.
        if(stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
