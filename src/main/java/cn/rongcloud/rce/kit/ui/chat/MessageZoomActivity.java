/*
 * Reads the message from the intent and shows its text in a centered, selectable, large TextView
 * inside a scroll view, for TextMessage or GroupNoticeMessage content. Any other content, or a
 * missing message, leaves the view empty. A tap on the text closes the screen.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * A double-tapped text message ("MessageAmplification") shown full screen in large type; a tap
 * closes it.
 */
public class MessageZoomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Message message = getIntent().getParcelableExtra("MessageAmplification");
        TextView textView = new TextView(this);
        // With one argument, setTextSize takes the value in scaled pixels.
        textView.setTextSize(28);
        textView.setGravity(Gravity.CENTER);
        textView.setTextIsSelectable(true);
        if (message != null) {
            if (message.getContent() instanceof TextMessage) {
                textView.setText(((TextMessage) message.getContent()).getContent());
            } else if (message.getContent() instanceof GroupNoticeMessage) {
                textView.setText(((GroupNoticeMessage) message.getContent()).getContent());
            }
        }
        ScrollView scrollView = new ScrollView(this);
        // Fill viewport stretches the text view to at least the screen's height. Short text stays
        // centered and a tap anywhere lands on the view that closes the screen.
        scrollView.setFillViewport(true);
        scrollView.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(scrollView);
        // Focused from the start, so that the first tap closes instead of taking focus.
        textView.requestFocus();
    }
}
