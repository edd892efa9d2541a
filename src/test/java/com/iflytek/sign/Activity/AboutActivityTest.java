/*
 * Starts the about screen through its full lifecycle under Robolectric and checks the title bar
 * text and the version line it shows.
 */
package com.iflytek.sign.Activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.iflytek.sign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen shows the installed version. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionName() {
        // setup() runs create, start and resume, so views filled in during any of those steps can
        // be read right after.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于", ((TextView) activity.findViewById(R.id.mTitleTextView)).getText().toString());
        assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.versionCode)).getText().toString());
    }
}
