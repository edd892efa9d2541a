package com.iflytek.sign.view;

import android.content.Context;
import android.widget.ImageView;
import android.view.View;

import com.iflytek.home.view.LocationLawDialog;
import com.iflytek.sign.R;

/**
 * The location screen's confirm/cancel dialog (LocationLawDialog) with its "do not remind me"
 * row: getGPShitView is the row, getImageView its check mark. Like the buttons, they exist once
 * the dialog has been shown.
 */
public class LocationCustomDialog extends LocationLawDialog {

    public LocationCustomDialog(Context context, int theme, int resLayout) {
        super(context, theme, resLayout);
    }

    public View getGPShitView() {
        return findViewById(R.id.gpsHintLayout);
    }

    public ImageView getImageView() {
        return (ImageView) findViewById(R.id.gpsHintImg);
    }
}
