/*
 * Masks text by replacing every second digit, letter, '|' or CJK character with '*'. Other
 * characters stay in place and are not counted. joinMasked and maybeMask build on maskText, and
 * the print methods call those two.
 */
package text.mask;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 文本掩码工具：
 * - 对数字/字母/汉字中每隔一个字符做掩码
 * - 空文本原样返回
 */
public class TextMaskUtils {

    // 单个字符匹配：数字、字母（含 '|'）、汉字
    public static final Pattern pattern =
            Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    /**
     * 对文本做“每两个中间一个字符”的掩码处理
     * e.g. 1234-> 1*3*
     */
    public static String maskText(String text) {
        // Null or empty input is returned as is, so null stays null.
        if (TextUtils.isEmpty(text)) return text;
        int len = text.length();
        // Any single character becomes "*", even one the pattern does not match, such as '-'.
        if (1 == len) {
            // 只有一个字符时整体返回 '*'
            return String.valueOf('*');
        }
        StringBuilder sb = new StringBuilder(len);
        // idx counts matched characters starting from 1. Characters that do not match are neither
        // changed nor counted, so "ab-cd" gives "a*-c*".
        int idx = 1;
        for (int j = 0; j < len; j++) {
            char ch = text.charAt(j);
            // The pattern is applied to one character at a time, so it matches only a digit, an
            // ASCII letter, '|' or a character from U+4E00 to U+9FA5.
            if (pattern.matcher(String.valueOf(ch)).matches()) {
                // 掩第2、4、6... 个匹配字符
                ch = (idx % 2 == 0) ? '*' : ch;
                idx++;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * 拼接前缀（不混淆），并对正文做掩码
     */
    public static String joinMasked(String prefix, String maskedContent) {
        StringBuilder sb = new StringBuilder(512);
        // The prefix is appended without masking. A null or empty part is left out, so two empty
        // parts give "".
        if (!TextUtils.isEmpty(prefix)) {
            sb.append(prefix);
        }
        if (!TextUtils.isEmpty(maskedContent)) {
            sb.append(maskText(maskedContent));
        }
        return sb.toString();
    }

    /**
     * needMask 为 true 时对文本做掩码，否则原样返回
     */
    public static String maybeMask(String text, boolean needMask) {
        // A null or empty text gives "", never null, unlike maskText.
        StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(text)) {
            if (needMask) {
                sb.append(maskText(text));
            } else {
                sb.append(text);
            }
        }
        return sb.toString();
    }

    /**
     * 以下入口只做掩码/拼接计算，结果不再使用。
     */

    public static void printText(String label, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        maybeMask(msg, /*needMask=*/false);
    }

    public static void printPair(String label, String prefix, String content) {
        // Returns early only when both prefix and content are empty.
        if (TextUtils.isEmpty(prefix) && TextUtils.isEmpty(content)) return;
        joinMasked(prefix, content);
    }

    public static void printPlain(String label, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        maybeMask(msg, /*needMask=*/false);
    }
}
