/*
 * Keeps the app's chosen locale in a static field and applies it. setLocale sets the process
 * default and updates the application Resources obtained from Contextor. updateConfig applies the
 * same locale as an override configuration to a wrapper, such as an activity, and does nothing
 * before setLocale has run. getAppLocalID maps the locale saved in preferences to one of two
 * ChooseLanguageDialog constants.
 */
package com.dalsaren.humanos.managers;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.dalsaren.humanos.fragments.ChooseLanguageDialog;

import java.util.Locale;

public class LocaleUtils {
    private static Locale sLocale;

    public static void setLocale(Locale locale) {
        // Gregorian dates in every language, as Android's java.util gives them (a JVM host picks Buddhist for th-TH)
        sLocale = new Locale.Builder().setLocale(locale).setUnicodeLocaleKeyword("ca", "gregory").build();
        // This also changes locale-dependent formatting elsewhere in the process, such as
        // String.format and date formatters created afterwards.
        Locale.setDefault(sLocale);
        Resources resources = Contextor.getInstance().getContext().getResources();
        // The current configuration is copied so that only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(sLocale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void updateConfig(ContextThemeWrapper wrapper) {
        if (sLocale != null) {
            // An empty Configuration overrides only the locale. applyOverrideConfiguration must be
            // called before the wrapper's resources are first used, or it throws.
            Configuration configuration = new Configuration();
            configuration.setLocale(sLocale);
            wrapper.applyOverrideConfiguration(configuration);
        }
    }

    public static int getAppLocalID() {
        // Only the language code is compared, so any Thai locale gives LANGUAGE_THAI and every
        // other language gives LANGUAGE_ENGLISH.
        boolean isThai = PreferenceManager.getInstance().getLocale().getLanguage()
                .equals(Utils.getThaiLocale().getLanguage());
        return isThai ? ChooseLanguageDialog.LANGUAGE_THAI : ChooseLanguageDialog.LANGUAGE_ENGLISH;
    }
}
