package app.io;

import java.io.File;

public class FileMover {

    public static boolean renameFile(String origPath, String targPath) {
        // renameTo returns false on failure instead of throwing.
        return new File(origPath).renameTo(new File(targPath));
    }
}
