/*
 * Produces lowercase hex MD5 digests of strings, plus a salted variant that wraps the input
 * between digests of two fixed strings before hashing again.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import timber.log.Timber;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("WeakerAccess")
public class HashUtil {
    public static String md5(String s) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(s.getBytes());
        byte[] messageDigest = digest.digest();

        StringBuilder hexString = new StringBuilder();
        for (byte aMessageDigest : messageDigest) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff", so each
            // byte yields two digits and the result is 32 characters.
            hexString.append(String.format("%02x", 0xFF & aMessageDigest));
        }
        return hexString.toString();
    }

    public static String saltedMd5(String code){
        String simpleEncrypted;

        try {
            simpleEncrypted = md5(md5("SALT_PREFIX_PLACEHOLDER") + code + md5("SALT_SUFFIX_PLACEHOLDER"));
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e, "eee");
            return "";
        }

        return simpleEncrypted;
    }
}
