package app.format;

/**
 * An item's rotation: "0°", "90°", "180°", "270°" are codes 0 to 3.
 */
public class DirectionCodes {
    public static final String[] LABELS = {"0°", "90°", "180°", "270°"};

    public static int encode(String label) {
        for (int i = 0; i < LABELS.length; i++) {
            if (LABELS[i].equals(label)) {
                return i;
            }
        }
        return 0;
    }

    public static String decode(int code) {
        return code >= 0 && code < LABELS.length ? LABELS[code] : LABELS[0];
    }
}
