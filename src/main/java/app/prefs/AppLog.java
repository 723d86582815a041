package app.prefs;

import android.util.Log;

/**
 * The app's log: every call writes one line to android.util.Log under the tag "Inkjet".
 */
public class AppLog {
    public static final String TAG = "Inkjet";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
