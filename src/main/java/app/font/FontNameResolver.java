package app.font;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Font types 0 to 5 are built in; type 6 and up is the font file in <storage>/Inkjet at index
 * type - 6, in the order the editor's font list shows them.
 */
public class FontNameResolver {

    public static List<String> fontFiles() {
        List<String> names = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "/Inkjet").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".ttf") || name.endsWith(".TTF") || name.endsWith(".otf") || name.endsWith(".ttc")) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * The file name of font type index, or "" when there is no such file.
     */
    public static String getFontFileName(int index) {
        List<String> names = fontFiles();
        return index >= 6 && index - 6 < names.size() ? names.get(index - 6) : "";
    }

    /**
     * The same file as a path below the Inkjet folder ("/name.ttf"), or "" when there is none.
     */
    public static String getFontName(int index) {
        String name = getFontFileName(index);
        return name.isEmpty() ? "" : "/" + name;
    }
}
