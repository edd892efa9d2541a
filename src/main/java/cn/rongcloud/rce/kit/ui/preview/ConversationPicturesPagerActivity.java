/*
 * Builds its own container view in code and puts into it one ImageViewPagerFragment for the
 * message passed in the intent.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.ui.utils.Const;
import io.rong.imlib.model.Message;

/** Shows one picture message (Const.MESSAGE) full screen in an ImageViewPagerFragment. */
public class ConversationPicturesPagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id so the fragment transaction can place the fragment in it.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        Message message = getIntent().getParcelableExtra(Const.MESSAGE);
        // Adds the fragment only on first creation, because after a recreate the fragment manager
        // restores it and a second add would show two.
        if (savedInstanceState == null && message != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), ImageViewPagerFragment.newInstance(0, message))
                    .commit();
        }
    }
}
