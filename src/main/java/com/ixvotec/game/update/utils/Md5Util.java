/*
 * Computes the MD5 of a file and writes digests as lowercase hexadecimal.
 */
package com.ixvotec.game.update.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Util {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Feeds the file into the digest in 1024-byte chunks and returns 32 hex characters. Returns
     * null for a directory, a missing path, or any read or digest error.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while (true) {
                int len = in.read(buffer, 0, 1024);
                if (len == -1) {
                    break;
                }
                digest.update(buffer, 0, len);
            }
            in.close();
            return encodeHex(digest.digest());
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                }
            }
            return null;
        }
    }

    /**
     * Each byte becomes two characters, high nibble first. For byte 0xAB, (0xA0 >>> 4) = 10 gives
     * 'a' and 0x0B = 11 gives 'b'. The masks keep the sign of negative bytes out of the index.
     */
    public static String encodeHex(byte[] data) {
        if (data == null) {
            return null;
        }
        int len = data.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(DIGITS[(data[i] & 240) >>> 4]);
            sb.append(DIGITS[data[i] & 15]);
        }
        return sb.toString();
    }
}
