package app.format;

import java.util.Locale;

/**
 * Writes numbers as zero-padded decimal text.
 */
public class BcdFormatter {

    /**
     * value padded with zeros to digits places: format(7, 2) is "07".
     */
    public static String format(int value, int digits) {
        return String.format(Locale.US, "%0" + Math.max(1, digits) + "d", value);
    }

    /**
     * An unsigned byte as decimal text: (byte) 200 is "200".
     */
    public static String formatValue(byte value) {
        return String.valueOf(value & 0xFF);
    }
}
