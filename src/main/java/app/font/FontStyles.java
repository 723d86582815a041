package app.font;

import android.graphics.Typeface;

/**
 * A text item's font style code: 0 normal, 1 bold, 2 italic, 3 bold italic, the values of
 * Typeface's style constants.
 */
public class FontStyles {
    public static final String[] NAMES = {"normal", "bold", "italic", "bold_italic"};

    /**
     * The code of a style name, or fallback when the name is not one of NAMES.
     */
    public static int create(String name, int fallback) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return fallback;
    }

    /**
     * The Typeface style for a code; a code outside 0..3 is Typeface.NORMAL.
     */
    public static int toStyle(int code) {
        switch (code) {
            case 1:
                return Typeface.BOLD;
            case 2:
                return Typeface.ITALIC;
            case 3:
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }
}
