/*
 * Formats a Unix timestamp in seconds as text in the given SimpleDateFormat pattern.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * @param time         秒
     */
    public static String formatTimestamp(String time, String targetFormat) {
        String resultDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(targetFormat);
        // Appending three zeros turns seconds into milliseconds: "1700" becomes "1700000". Text
        // that is not a number makes Long.valueOf throw NumberFormatException.
        String dateTime = time + "000";
        Date date = new Date(Long.valueOf(dateTime));
        resultDate = sdf.format(date);
        return resultDate;
    }
}
