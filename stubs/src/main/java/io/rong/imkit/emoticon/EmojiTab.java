// Stand-in for the chat SDK UI kit's emoji tab (io.rong.imkit.emoticon.EmojiTab), written from its
// callers: a grid of emoji and a delete key, reported to the item click listener.
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each emoji as text in one scrolling seven-column grid with a delete key last, where the
 * SDK's tab pages through drawn emoji images; its tab icon is a yellow swatch, and selecting the
 * tab does nothing.
 */
public class EmojiTab implements IEmoticonTab {
    private static final String DELETE = "\u232B";
    private IEmojiItemClickListener listener;

    public void setOnItemClickListener(IEmojiItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return new ColorDrawable(Color.YELLOW);
    }

    @Override
    public View obtainTabPager(Context context) {
        final List<String> items = new ArrayList<>();
        for (int codePoint : AndroidEmoji.EMOJI) {
            items.add(new String(Character.toChars(codePoint)));
        }
        items.add(DELETE);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position == items.size() - 1) {
                    listener.onDeleteClick();
                } else {
                    listener.onEmojiClick(items.get(position));
                }
            }
        });
        return grid;
    }

    @Override
    public void onTableSelected(int position) {
    }
}
