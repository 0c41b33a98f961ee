/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, or null if anything throws, including a null input.
 */
package com.obnotro.lane.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * MD5
     *
     * @return md5 string
     */
    public static String toMd5(String string) {
        String md5 = null;
        try {
            //确定计算方法
            byte[] bytes = string.getBytes("UTF-8");

            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(bytes);

            byte[] digest = md.digest();

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < digest.length; i++) {

                // Masking maps a signed byte such as -1 to 255 ("ff"). Values below 16 get a
                // leading zero, so 10 becomes "0a".
                int c = digest[i] & 0xFF;
                if (c < 16) {
                    hexString.append("0");
                }

                hexString.append(Integer.toHexString(c));
            }
            md5 = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

}
