package app.prefs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Saves the chosen language under "language" and "country" and applies it to each screen that is
 * created. Empty values follow the system's language.
 */
public class LanguageUtils {

    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            refreshLocale(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static void setLocale(Context context, String language, String country) {
        PreferenceUtils.putString(context, "language", language);
        PreferenceUtils.putString(context, "country", country);
        refreshLocale(context.getApplicationContext());
    }

    public static void refreshLocale(Context context) {
        String language = PreferenceUtils.getString(context, "language");
        String country = PreferenceUtils.getString(context, "country");
        Locale locale = TextUtils.isEmpty(language)
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : new Locale(language, country);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
