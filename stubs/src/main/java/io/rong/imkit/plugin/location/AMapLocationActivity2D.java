// Stand-in for the chat SDK UI kit's map location picker (io.rong.imkit.plugin.location.AMapLocationActivity2D),
// written from its callers. There is no map engine in this process: the place is the device's last
// known location (the system's location providers), named by its coordinates, with no map picture.
// "发送" sends it as a location message to the conversation that the input bar started the picker
// from (the kit's location plugins leave the result to the picker) and returns it in the EXTRA_*
// fields; with no location the screen says so and returns no place (RESULT_CANCELED).
package io.rong.imkit.plugin.location;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

public class AMapLocationActivity2D extends Activity {
    public static final String EXTRA_LAT = "lat";
    public static final String EXTRA_LNG = "lng";
    public static final String EXTRA_POI = "poi";
    public static final String EXTRA_THUMB = "thumb";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        setResult(RESULT_CANCELED);
        Location location = null;
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            location = location == null ? manager.getLastKnownLocation(provider) : location;
        }
        if (location == null) {
            text.setText(R.string.rc_ext_location_unavailable);
            setContentView(text);
            return;
        }
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        final String poi = String.format(Locale.ROOT, "%.6f, %.6f", lat, lng);
        text.setText(poi);
        Button send = new Button(this);
        send.setText(R.string.rc_ext_send);
        send.setOnClickListener(v -> {
            Conversation.ConversationType type = (Conversation.ConversationType) getIntent().getSerializableExtra(RongExtension.EXTRA_CONVERSATION_TYPE);
            String targetId = getIntent().getStringExtra(RongExtension.EXTRA_TARGET_ID);
            if (type != null && targetId != null) {
                RongIM.getInstance().sendLocationMessage(Message.obtain(targetId, type, LocationMessage.obtain(lat, lng, poi, null)), null, null, null);
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_LAT, lat).putExtra(EXTRA_LNG, lng).putExtra(EXTRA_POI, poi));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
    }
}
