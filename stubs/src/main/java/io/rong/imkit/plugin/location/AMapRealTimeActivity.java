// Stand-in for the chat SDK UI kit's live location sharing map (io.rong.imkit.plugin.location.AMapRealTimeActivity),
// written from its callers. There is no map engine in this process: the screen says so; leaving it
// quits the sharing.
package io.rong.imkit.plugin.location;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.imkit.R;

public class AMapRealTimeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.rc_ext_location_unavailable);
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        LocationManager.getInstance().quitLocationSharing();
        super.onDestroy();
    }
}
