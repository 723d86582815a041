package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for a crash-reporting service, whose servers these machines must not reach: it
 * only notes that reporting was asked for.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reporting stand-in: nothing is sent");
    }
}
