/*
 * Application class that sets up the LitePal database, language handling and crash reporting, and
 * keeps a device identifier called oaid. The oaid comes from preferences, from OaidHelper's
 * callback when the stored value is shorter than 3 characters, or from a random 20-character
 * string when the SDK flag is off. onConfigurationChanged reapplies a user-chosen language and
 * country over the system locale.
 */
package com.selrador.inkjet;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.printer.core.prefs.CommonUtils;
import app.prefs.LanguageUtils;
import app.printer.core.prefs.OaidHelper;
import app.prefs.PreferenceUtils;

import com.bun.miitmdid.core.JLibrary;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {

    /**
     * Assigned in onCreate; null before then.
     */
    public static MyApplication instance;
    /**
     * When false and no oaid is known, getOrCreateOaid makes a random one.
     */
    public static boolean sdkEnabled = true;
    public static String oaid;

    public static MyApplication getApplicationInstance() {
        return instance;
    }

    /**
     * With the SDK disabled and no oaid, returns a random 20-character string and saves it
     * under "oaid". Otherwise it returns the field, which may be null.
     */
    public static String getOrCreateOaid() {
        String value = !sdkEnabled && oaid == null ?
                CommonUtils.randomString(20) : oaid;
        if (!sdkEnabled && oaid == null) {
            PreferenceUtils.putString(instance, "oaid", value);
        }
        return value;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, as early as the application context exists.
        JLibrary.InitEntry(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Configuration config = getResources().getConfiguration();
        //获取设置的配置信息
        String language = PreferenceUtils.getString(this, "language");
        String country = PreferenceUtils.getString(this, "country");
        //判断是否设置了语言和地区
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            Locale locale = new Locale(language, country);
            config.locale = locale;
            //更新配置
            getResources().updateConfiguration(config, metrics);
            // Passing the updated configuration rather than newConfig keeps the stored locale over
            // the system's.
            super.onConfigurationChanged(getResources().getConfiguration());
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);

        super.registerActivityLifecycleCallbacks(LanguageUtils.lifecycleCallbacks);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        oaid = PreferenceUtils.getString(instance, "oaid");
        // A value under 3 characters counts as absent and an asynchronous lookup is started;
        // oaidCallback stores its result.
        if (oaid.length() < 3) {
            new OaidHelper(oaidCallback).init(getApplicationContext());
        }

    }

    public OaidHelper.OaidCallback oaidCallback = new OaidHelper.OaidCallback() {

        @Override
        public void onOaidResult(String value) {
            // Saving to preferences lets later launches skip the lookup.
            oaid = value;
            PreferenceUtils.putString(instance, "oaid", oaid);
        }
    };
}
