package com.dornevik.eventapp.config.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

import nl.jalnedex.core.settings.BaseAppSettings;

/**
 * Applies the app language the user chose (stored in BaseAppSettings, device language by default)
 * to a context's resources.
 */
public class LocaleManager {

    /**
     * Applies the stored locale. Returns the context to use, e.g. from attachBaseContext.
     */
    public static Context setLocale(Context context) {
        return updateResources(context, BaseAppSettings.get().getLocale());
    }

    /**
     * Stores the locale as the app language and applies it.
     */
    public static Context setNewLocale(Context context, Locale locale) {
        BaseAppSettings.get().setLocale(locale);
        return updateResources(context, locale);
    }

    public static Locale getLocale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    @SuppressWarnings("deprecation")
    private static Context updateResources(Context context, Locale locale) {
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
