// Stand-in for the chat SDK UI kit's language helper (io.rong.imkit.utilities.LangUtils), written
// from its callers: the app's language is the one the kit keeps in its preferences, else the
// system's.
package io.rong.imkit.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class LangUtils {
    private static final String PREFS = "locale.config";
    private static final String KEY = "app_locale";

    public enum RCLocale {
        LOCALE_CHINA("zh"), LOCALE_US("en"), AUTO("auto");

        private final String value;

        RCLocale(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        public Locale toLocale() {
            if (this == LOCALE_CHINA) {
                return Locale.CHINESE;
            } else if (this == LOCALE_US) {
                return Locale.ENGLISH;
            }
            return Locale.getDefault();
        }

        public static RCLocale valueOf(String value, RCLocale fallback) {
            for (RCLocale locale : values()) {
                if (locale.value.equals(value)) {
                    return locale;
                }
            }
            return fallback;
        }
    }

    public static RCLocale getAppLocale(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return RCLocale.valueOf(sp.getString(KEY, RCLocale.AUTO.value()), RCLocale.AUTO);
    }

    public static void saveLocale(Context context, RCLocale locale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, locale.value()).apply();
    }

    /** The language in use: the saved choice, or for AUTO the system's (Chinese or else English). */
    public static RCLocale getCurrentLanguage(Context context) {
        RCLocale locale = getAppLocale(context);
        if (locale == RCLocale.AUTO) {
            String system = context.getResources().getConfiguration().locale.getLanguage();
            return Locale.CHINESE.getLanguage().equals(system) ? RCLocale.LOCALE_CHINA : RCLocale.LOCALE_US;
        }
        return locale;
    }
}
