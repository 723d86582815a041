package app.io;

import java.io.File;

public class FileMover {

    public static void renameFile(String origPath, String targPath) {
        // renameTo returns false on failure instead of throwing, and that result is discarded.
        new File(origPath).renameTo(new File(targPath));
    }
}
