/*
 * Turns the path into a File and lets Md5Util compute the digest.
 */
package com.ixvotec.util;

import com.ixvotec.game.update.utils.Md5Util;

/**
 * MD5 of a file, as lower-case hex; null when the file can't be read.
 */
public class MD5Util {

    public static String fileToMD5(String path) {
        return Md5Util.getFileMD5(new java.io.File(path));
    }
}
