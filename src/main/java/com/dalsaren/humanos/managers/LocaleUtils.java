package com.dalsaren.humanos.managers;

import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

import com.dalsaren.humanos.fragments.ChooseLanguageDialog;

import java.util.Locale;

public class LocaleUtils {
    private static Locale sLocale;

    public static void setLocale(Locale locale) {
        sLocale = locale;
    }

    public static void updateConfig(ContextThemeWrapper wrapper) {
        if (sLocale != null) {
            Configuration configuration = new Configuration();
            configuration.setLocale(sLocale);
            wrapper.applyOverrideConfiguration(configuration);
        }
    }

    public static int getAppLocalID() {
        boolean isThai = PreferenceManager.getInstance().getLocale().getLanguage()
                .equals(Utils.getThaiLocale().getLanguage());
        return isThai ? ChooseLanguageDialog.LANGUAGE_THAI : ChooseLanguageDialog.LANGUAGE_ENGLISH;
    }
}
