package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

/**
 * Plain stand-in for the device-identifier SDK, which is not served: the id it answers is the
 * one the device gives, its ANDROID_ID.
 */
public class JLibrary {

    /**
     * The SDK's start-up; the stand-in needs none.
     */
    public static void InitEntry(Context context) {
    }

    public static String getOAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
