package app.format;

/**
 * Date patterns of a date item, by index.
 */
public class DateFormats {
    public static final String[] PATTERNS = {"yyyy-MM-dd", "yyyy/MM/dd", "yyyy", "MM", "dd"};

    public static String pattern(int index) {
        return PATTERNS[index];
    }
}
