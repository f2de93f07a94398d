/*
 * String and date helpers: blank text becomes null, and dates format as zero-padded
 * day.month.year.
 */
package ge.mobility.psp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;


public class TextUtil {
    public static String checkString(String text) {
        // A null text throws here. Non-blank text is returned untrimmed.
        if (text.trim().length() == 0) {
            return null;
        } else {
            return text;
        }
    }

    public static String getDateInAppFormat(Date date) {
        String DATE_FORMAT = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(date); // Display date in format
    }
}
