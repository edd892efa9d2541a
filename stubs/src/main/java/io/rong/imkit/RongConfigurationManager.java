// Stand-in for the chat SDK UI kit's language configuration (io.rong.imkit.RongConfigurationManager),
// written from its callers. The app chooses no language of its own for the kit, so a context keeps
// the system's configuration.
package io.rong.imkit;

import android.content.Context;

public class RongConfigurationManager {
    private static final RongConfigurationManager instance = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return instance;
    }

    public Context getConfigurationContext(Context base) {
        return base;
    }
}
