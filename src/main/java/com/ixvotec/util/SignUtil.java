/*
 * Builds the signature from the URL's path and query alone, so the same URL always yields the same
 * sig whatever order its parameters were written in.
 */
package com.ixvotec.util;

import android.net.Uri;

import com.ixvotec.game.update.utils.Md5Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TreeSet;

/**
 * Signs a request for the game's servers: the sig is the MD5 (lower-case hex) of
 * "METHOD&path&name=value&..." with the URL's query parameters (decoded) sorted by name.
 */
public class SignUtil {

    public enum EHttpMethod {
        GET
    }

    public static String parseUrl(EHttpMethod method, String url) {
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder(method.name()).append('&').append(uri.getPath());
        // TreeSet sorts the names, so "/x?b=2&a=1" gives "GET&/x&a=1&b=2". A name repeated in the
        // query appears once, with the first value getQueryParameter finds.
        for (String name : new TreeSet<String>(uri.getQueryParameterNames())) {
            sb.append('&').append(name).append('=').append(uri.getQueryParameter(name));
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return Md5Util.encodeHex(digest.digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Without an MD5 provider the sig is an empty string, not an exception.
            return "";
        }
    }
}
