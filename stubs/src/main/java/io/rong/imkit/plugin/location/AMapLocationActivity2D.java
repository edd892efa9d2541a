// Stand-in for the chat SDK UI kit's map location picker (io.rong.imkit.plugin.location.AMapLocationActivity2D),
// written from its callers. There is no map engine in this process: the screen says so and returns
// no place (RESULT_CANCELED); a picker with a place would return it in the EXTRA_* fields.
package io.rong.imkit.plugin.location;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.imkit.R;

public class AMapLocationActivity2D extends Activity {
    public static final String EXTRA_LAT = "lat";
    public static final String EXTRA_LNG = "lng";
    public static final String EXTRA_POI = "poi";
    public static final String EXTRA_THUMB = "thumb";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.rc_ext_location_unavailable);
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
