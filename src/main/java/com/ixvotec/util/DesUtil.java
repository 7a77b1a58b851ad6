/*
 * Encrypts and decrypts strings with DES under the fixed DES_KEY and carries the ciphertext as
 * Base64 text. desEncode turns the string's platform-default bytes into cipher bytes and then into
 * Base64, and desDecode reverses both steps. Every failure, including empty or null input, ends as
 * a null return rather than an exception.
 */
package com.ixvotec.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密工具
 */
public class DesUtil {

    /**
     * DES算法密钥
     */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    /**
     * Builds a fresh key from the key string's bytes on every call; DESKeySpec uses the first 8
     * bytes and throws if there are fewer, which the catch turns into null.
     */
    private static byte[] DESEncode(byte[] encryptData, String strKey) {
        byte[] result = null;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] bytesStrKey = strKey.getBytes();
            DESKeySpec spec = new DESKeySpec(bytesStrKey);
            SecretKey key = factory.generateSecret(spec);
            // Plain "DES" lets the provider pick mode and padding, so DESDecode must use the same
            // transformation string or the bytes will not round-trip.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = cipher.doFinal(encryptData);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Mirrors DESEncode in DECRYPT_MODE; a wrong key or corrupted ciphertext normally fails the
     * padding check in doFinal and yields null.
     */
    private static byte[] DESDecode(byte[] encryptedData, String strKey) {
        byte[] result = null;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] bytesStrKey = strKey.getBytes();
            DESKeySpec spec = new DESKeySpec(bytesStrKey);
            SecretKey key = factory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            result = cipher.doFinal(encryptedData);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 使用DES算法加密字符串(使用密钥为DES_KEY)
     *
     * @param plainText 需要加密的字符串
     * @return {@code String} 加密成功返回加密后的字符串，否则返回null
     */
    public static String desEncode(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return null;
        }
        byte[] encrypted = DESEncode(plainText.getBytes(), DES_KEY);
        if (encrypted == null) {
            return null;
        }
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * 使用DES算法解密字符串(使用密钥为DES_KEY)
     *
     * @param encodedText 需要解密的字符串
     * @return {@code String} 解密成功返回解密后的字符串，否则返回null
     */
    public static String desDecode(String encodedText) {
        if (TextUtils.isEmpty(encodedText)) {
            return null;
        }
        try {
            // The try also covers Base64.decode, which throws IllegalArgumentException on
            // malformed text.
            byte[] decrypted = DESDecode(Base64.decode(encodedText.getBytes(), Base64.DEFAULT), DES_KEY);
            if (decrypted == null) {
                return null;
            }
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
