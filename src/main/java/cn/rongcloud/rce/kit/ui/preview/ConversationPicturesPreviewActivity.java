/*
 * On creation, fetches at most HISTORY_COUNT messages of the conversation in one call and keeps
 * only those whose content is an ImageMessage. Their thumbnails appear in a four-column grid built
 * in code. A tap passes the tapped message to ConversationPicturesPagerActivity. Only pictures
 * found among the fetched messages appear.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * The pictures of a conversation ("target_id", "conversation_type" as its value) in a grid,
 * newest first; a tap shows the picture full screen.
 */
public class ConversationPicturesPreviewActivity extends BaseActivity {
    /**
     * How many messages the single fetch asks for; the pictures are a subset of them, so the grid
     * never holds more than this.
     */
    private static final int HISTORY_COUNT = 500;
    private final List<Message> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.rce_conversation_pictures);
        String targetId = getIntent().getStringExtra("target_id");
        // The extra carries the type's int value; with none given, the conversation is treated as
        // a private chat.
        Conversation.ConversationType type = Conversation.ConversationType.setValue(
                getIntent().getIntExtra("conversation_type", Conversation.ConversationType.PRIVATE.getValue()));
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, HISTORY_COUNT);
        // A null result leaves the grid empty.
        if (history != null) {
            for (Message message : history) {
                // Other kinds of message are skipped, so grid positions index pictures only.
                if (message.getContent() instanceof ImageMessage) {
                    pictures.add(message);
                }
            }
        }
        GridView gridView = new GridView(this);
        gridView.setNumColumns(4);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell only if it is an ImageView, which every cell made here
                // is.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Every cell is 200 raw pixels high, not scaled by screen density.
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                ImageMessage image = (ImageMessage) pictures.get(position).getContent();
                // Without a thumbnail URI, no image is loaded for the cell.
                if (image.getThumUri() != null) {
                    ImageLoader.getInstance().displayImage(image.getThumUri().toString(), imageView);
                }
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConversationPicturesPreviewActivity.this, ConversationPicturesPagerActivity.class);
                // The whole Message goes into the intent, and ConversationPicturesPagerActivity
                // reads it back under the same key.
                intent.putExtra(Const.MESSAGE, pictures.get(position));
                startActivity(intent);
            }
        });
        setContentView(gridView);
    }
}
