package au.com.pribetia.obfuscated;

import java.util.Locale;

/**
 * Formats elapsed milliseconds as seconds, or minutes and seconds from a minute on: tenths for the
 * running watch, hundredths for recorded results. Null gives an empty text.
 */
public final class TimeFormatter {

    public String format(Integer millis) {
        return format(millis, false);
    }

    public String format(Integer millis, boolean hundredths) {
        if (millis == null) {
            return "";
        }
        long ms = Math.abs((long) millis);
        String sign = millis < 0 ? "-" : "";
        long minutes = ms / 60000;
        long seconds = ms / 1000 % 60;
        String fraction = hundredths ? String.format(Locale.US, "%02d", ms % 1000 / 10) : Long.toString(ms % 1000 / 100);
        if (minutes > 0) {
            return String.format(Locale.US, "%s%d:%02d.%s", sign, minutes, seconds, fraction);
        }
        return String.format(Locale.US, "%s%d.%s", sign, seconds, fraction);
    }
}
