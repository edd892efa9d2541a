// Stand-in for the chat SDK UI kit's language helper (io.rong.imkit.utilities.LangUtils), written
// from its callers: the language in use is the system's, Chinese or else English.
package io.rong.imkit.utilities;

import android.content.Context;

import java.util.Locale;

public class LangUtils {

    public enum RCLocale {
        LOCALE_CHINA("zh"), LOCALE_US("en");

        private final String value;

        RCLocale(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public static RCLocale getCurrentLanguage(Context context) {
        String system = context.getResources().getConfiguration().locale.getLanguage();
        return Locale.CHINESE.getLanguage().equals(system) ? RCLocale.LOCALE_CHINA : RCLocale.LOCALE_US;
    }
}
