package app.io;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfoUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
