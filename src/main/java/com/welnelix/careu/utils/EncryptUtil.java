/*
 * Produces an MD5 hex digest and AES-encrypted Base64 text from strings, both over their UTF-8
 * bytes.
 */
package com.welnelix.careu.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密
 */
public class EncryptUtil {

    /**
     * MD5，32位小写十六进制（UTF-8）
     */
    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking makes each byte unsigned, so it prints as two lowercase digits, and the
                // 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Checked exceptions are wrapped, so callers need no try.
            throw new RuntimeException(e);
        }
    }

    /**
     * AES（ECB，PKCS5填充）加密，结果为Base64文本
     *
     * @param key 16个字符的密钥
     */
    public static String aesEncrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key: 16, 24 or 32 bytes are accepted, and any other
        // length makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        // Base64.DEFAULT wraps lines, so the text ends with a newline.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
    }
}
