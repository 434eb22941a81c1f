package com.renvanor.infoplay.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the back end and the stored filters write them ("yyyy-MM-dd'T'HH:mm:ss", device time
 * zone, no offset), and their display and file-name forms.
 */
public class DateUtils {

    private static final String SERVICE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DISPLAY_FORMAT = "dd-MM-yyyy HH:mm";
    private static final String FILE_NAME_FORMAT = "dd-MM-yyyy";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Now, in the service format.
     */
    public static String getCurrentDate() {
        return format(SERVICE_FORMAT, new Date());
    }

    /**
     * Today as used in log file names, e.g. "31-12-2024".
     */
    public static String getCurrentDateForFileName() {
        return format(FILE_NAME_FORMAT, new Date());
    }

    /**
     * Parses the service format, ignoring any fraction or offset after the seconds. Returns null
     * when the text is empty or not a date.
     */
    static Date parse(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVICE_FORMAT, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Service format to display format; text that is not a date comes back unchanged.
     */
    public static String formatDate(String date) {
        Date parsed = parse(date);
        return parsed == null ? date : format(DISPLAY_FORMAT, parsed);
    }

    /**
     * Never null: text that is not a date gives the epoch, which is older than any refresh limit.
     */
    public static Date parseDate(String date) {
        Date parsed = parse(date);
        return parsed == null ? new Date(0) : parsed;
    }

    /**
     * True when the date has passed. An empty or unreadable date never expires.
     */
    public static boolean isExpired(String date) {
        Date parsed = parse(date);
        return parsed != null && parsed.before(new Date());
    }
}
