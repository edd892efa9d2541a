// Stand-in for the chat SDK UI kit's base activity (io.rong.imkit.RongBaseActivity), written from
// its callers: subclasses set up their title bar (rc_action_bar_title, when the layout has one) in
// onCreateActionbar.
package io.rong.imkit;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class RongBaseActivity extends FragmentActivity {

    /** The screen's title bar. */
    public class ActionBar {
        public void setTitle(CharSequence title) {
            View view = findViewById(R.id.rc_action_bar_title);
            if (view instanceof TextView) {
                ((TextView) view).setText(title);
            }
        }
    }

    /** Called by subclasses once their layout is set, to set up the title bar. */
    protected void onCreateActionbar(ActionBar actionBar) {
    }
}
