/*
 * Conversation row provider for VoiceMessage: newView inflates the row and caches its two
 * TextViews in the tag, bindView sets the bubble side by direction, the duration and the optional
 * text, and a tap plays the voice file. One MediaPlayer is kept in a static field and shared by
 * all rows, so starting a message releases whatever was playing before.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import cn.rongcloud.rce.kit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/**
 * A voice message: its length in a bubble (a tap plays it) and, once "转文字" has run, the
 * recognised text under it (kept in the message's extra).
 */
@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class IflytekVoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    /**
     * Static so a tap in any row stops the previous playback; null when nothing is playing or
     * after playback ends.
     */
    private static MediaPlayer player;

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_item_voice_message, group, false);
        // The array order is relied on by bindView: index 0 is the duration view, index 1 the text
        // view.
        view.setTag(new TextView[]{(TextView) view.findViewById(R.id.rce_voice_duration), (TextView) view.findViewById(R.id.rce_voice_text)});
        return view;
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        TextView[] views = (TextView[]) v.getTag();
        views[0].setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        // Example: a duration of 5 shows as 5''.
        views[0].setText(content.getDuration() + "''");
        // Null or empty extra hides the text line, so a recycled row does not keep another
        // message's text.
        if (TextUtils.isEmpty(content.getExtra())) {
            views[1].setVisibility(View.GONE);
        } else {
            views[1].setVisibility(View.VISIBLE);
            views[1].setText(content.getExtra());
        }
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        // The one-argument form returns null; the summary text comes from the Context overload.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, VoiceMessage data) {
        return new SpannableString(context.getString(R.string.rce_voice_summary));
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        if (content.getUri() == null) {
            return;
        }
        // Releases the old player first so only one clip plays at a time.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // Clears the field only if it still points at this player; a newer tap may already
                // have replaced it, and clearing that one would leave it unreleased by the next
                // tap.
                if (player == mp) {
                    player = null;
                }
            }
        });
        try {
            player.setDataSource(view.getContext(), content.getUri());
            // prepare() runs synchronously on the calling thread until the source is ready.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
        }
    }
}
