// Stand-in for the chat SDK UI kit's location preview (io.rong.imkit.plugin.location.AMapPreviewActivity),
// written from its callers: shows the place name of the LocationMessage in extra "location" (no map
// engine runs in this process).
package io.rong.imkit.plugin.location;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.message.LocationMessage;

public class AMapPreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationMessage location = getIntent().getParcelableExtra("location");
        TextView text = new TextView(this);
        text.setText(location == null ? null : location.getPoi());
        setContentView(text);
    }
}
