/*
 * Reads the current language from a configuration, persists a chosen language in the default
 * SharedPreferences, and returns a context whose resources use that language. applySavedLocale
 * reapplies the stored choice when a context is created, while setLocale changes and stores it.
 */
package com.zalvitor.taxidriver.orderapp.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static String getLanguage(Context context) {
        // Reports the first locale of the context's current configuration, which after
        // updateResources is the applied language.
        Resources systemResources = context.getResources();
        return getLocale(systemResources.getConfiguration()).getLanguage();
    }

    @SuppressWarnings("deprecation")
    private static Locale getLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }

    public static String getSavedLanguage(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    public static Context applySavedLocale(Context context) {
        // Falls back to the device's default language when nothing is saved; because setLocale
        // always stores, that fallback then becomes the saved value.
        String savedLanguage = getSavedLanguage(context, Locale.getDefault().getLanguage());
        return setLocale(context, savedLanguage);
    }

    private static void saveLanguage(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();
    }

    public static Context setLocale(Context context, String language) {
        language = language.toLowerCase();
        saveLanguage(context, language);

        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        int version = android.os.Build.VERSION.SDK_INT;

        Locale locale = new Locale(language);
        // Also sets the process-wide default Locale, which affects formatting across the app, not
        // only this context.
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();

        if (version >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            configuration.setLocale(locale);
        } else if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        // The older updateConfiguration call runs up to and including N; above that only the
        // returned configuration context carries the new locale, so callers must use the returned
        // context.
        if (version <= Build.VERSION_CODES.N) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(configuration);
        } else {
            // Below API 17 there is no createConfigurationContext; the resources were already
            // updated in place above, so a plain wrapper is returned.
            return new ContextWrapper(context);
        }
    }
}
