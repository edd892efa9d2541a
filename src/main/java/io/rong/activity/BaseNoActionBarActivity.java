package io.rong.activity;

import android.app.Activity;

/**
 * Base of the remote-control screens: a plain activity with no action bar, so each screen asks
 * for its own window features (BaseRemoteControlActivity drops the title) before its content.
 */
public class BaseNoActionBarActivity extends Activity {
}
