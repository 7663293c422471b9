/*
 * Checks that a string is exactly eleven digits that start with 1.
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    /**
     * @param phoneNumber 好像是1开头  有有11位
     */
    public static boolean isValidPhone(String phoneNumber) {
        // The three alternatives are the same "1 then any digit", so the pattern is 1, one more
        // digit, then nine digits: "12345678901" matches and a ten-digit string does not.
        String regex = "^((1[0-9]{1})|(1[0-9]{1})|(1[0-9]{1}))\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }
}
