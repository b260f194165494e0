package app.chat.display.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date pattern bound to a time zone and locale; formatting is synchronized, so one instance is
 * shared across threads.
 */
public class DateFormatter {

    private final SimpleDateFormat format;

    private DateFormatter(String pattern, TimeZone timeZone, Locale locale) {
        format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZone);
    }

    /**
     * Throws IllegalArgumentException for a pattern SimpleDateFormat rejects.
     */
    public static DateFormatter getInstance(String pattern, TimeZone timeZone, Locale locale) {
        return new DateFormatter(pattern, timeZone, locale);
    }

    public synchronized String formatDate(Date date) {
        return format.format(date);
    }

    public String formatMillis(long millis) {
        return formatDate(new Date(millis));
    }

    public String format(long millis) {
        return formatMillis(millis);
    }

    public TimeZone getTimeZone() {
        return format.getTimeZone();
    }
}
