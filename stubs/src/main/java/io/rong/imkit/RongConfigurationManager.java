// Stand-in for the chat SDK UI kit's language configuration (io.rong.imkit.RongConfigurationManager),
// written from its callers: wraps a context so that its resources use the language chosen in
// LangUtils (the system's when none is).
package io.rong.imkit;

import android.content.Context;
import android.content.res.Configuration;

import io.rong.imkit.utilities.LangUtils;

public class RongConfigurationManager {
    private static final RongConfigurationManager instance = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return instance;
    }

    public Context getConfigurationContext(Context base) {
        LangUtils.RCLocale locale = LangUtils.getAppLocale(base);
        if (locale == LangUtils.RCLocale.AUTO) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale.toLocale());
        return base.createConfigurationContext(configuration);
    }
}
