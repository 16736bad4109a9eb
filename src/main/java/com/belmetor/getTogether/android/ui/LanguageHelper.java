package com.belmetor.getTogether.android.ui;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageHelper {

    /** Sets the app's locale to the language code given (any case, e.g. "EN" or "zh"). */
    public static void initLanguage(Resources resources, String lang) {
        Locale locale = new Locale(lang.toLowerCase(Locale.ENGLISH));
        Locale.setDefault(locale);
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
