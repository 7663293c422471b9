/*
 * Hashes text joined with a salt using MD5 and returns the digest as a 32-character lowercase hex
 * string, or "" for empty input.
 */
package app.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String src, String salt) {
        if (TextUtils.isEmpty(src))
            return "";
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            //使用加密字节更新摘要
            //获取摘要字节数组
            byte[] bs = md5.digest((src + salt).getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bs) {
                String num = Integer.toHexString(b & 0xff);
                // Pads single hex digits to keep two characters per byte: byte 0x0a gives "a",
                // which is written as "0a".
                if (num.length() == 1) {
                    num = "0" + num;
                }
                stringBuilder.append(num);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
