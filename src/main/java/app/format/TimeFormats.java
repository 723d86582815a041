package app.format;

/**
 * Time patterns of a date item, by index.
 */
public class TimeFormats {
    public static final String[] PATTERNS = {"HH:mm:ss", "HH", "mm", "ss"};

    public static String pattern(int index) {
        return PATTERNS[index];
    }
}
