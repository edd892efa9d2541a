// Stand-in for the chat SDK UI kit's location plugin (io.rong.imkit.plugin.DefaultLocationPlugin),
// written from its callers: opens the location picker; a picked place goes to the input bar's
// listener (onLocationResult), which sends it.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.location.AMapLocationActivity2D;

public class DefaultLocationPlugin implements IPluginModule {
    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(Color.rgb(0x21, 0x96, 0xF3));
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_ext_plugin_location_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), AMapLocationActivity2D.class), 1, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && extension != null) {
            extension.onLocationResult(data.getDoubleExtra(AMapLocationActivity2D.EXTRA_LAT, 0),
                    data.getDoubleExtra(AMapLocationActivity2D.EXTRA_LNG, 0),
                    data.getStringExtra(AMapLocationActivity2D.EXTRA_POI),
                    (Uri) data.getParcelableExtra(AMapLocationActivity2D.EXTRA_THUMB));
        }
    }
}
