/*
 * Computes MD5 digests as 32-character lowercase hex strings.
 */
package com.adsdk.xad.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Md5Util {
    public static String md5Of(String source) {
        try {
            // Any failure, including a null source, returns an empty string instead of throwing.
            return md5Of(source.getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5Of(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest digest;
        digest = MessageDigest.getInstance("MD5");
        digest.update(data);
        byte[] bytes = digest.digest();
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int off, int length) {
        int maxLen = off + length;
        if (maxLen > bytes.length) {
            maxLen = bytes.length;
        }

        StringBuilder sb = new StringBuilder();
        // ORing with 0xffffff00 forces eight hex digits, so substring(6) keeps the last two: byte
        // 0x0a becomes "ffffff0a" and then "0a".
        for (int i = off; i < maxLen; i++) {
            // two-digit hex of the unsigned byte
            sb.append((Integer.toHexString(bytes[i] & 0xff | 0xffffff00)).substring(6));
        }
        return sb.toString().toLowerCase(Locale.getDefault());
    }
}
