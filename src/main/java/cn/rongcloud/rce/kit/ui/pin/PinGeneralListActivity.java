/*
 * Keeps one list of rows, items, and shows it through a single adapter that subclasses fill. A
 * subclass calls notifyDataSetChange with its models, which replaces the whole list and redraws
 * it. A tap looks up the tapped row by its position and hands that row's model to the last
 * listener given to setItemClickListener. Back from the title bar goes to setBackClickEvent, which
 * does nothing here, so a subclass that does not override it stays open when that back is pressed.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import io.rong.imkit.widget.AsyncImageView;

/**
 * A titled list of pin-related rows (attachments, pins): each row shows its picture, title and
 * subtitle; subclasses fill it with notifyDataSetChange and take taps through setItemClickListener.
 */
public class PinGeneralListActivity extends BaseActivity {
    /**
     * The rows on screen, which both the adapter and the tap handler read; only
     * notifyDataSetChange changes this list.
     */
    private final List<ListItemModel> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private ItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_pin_general_list);
        ListView listView = (ListView) findViewById(R.id.rce_pin_general_list);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onListItemClickListener(items.get(position));
                }
            }
        });
    }

    @Override
    public void onBackClick() {
        setBackClickEvent();
    }

    /** The title bar's back button; subclasses add to it. */
    public void setBackClickEvent() {
    }

    public void setOptionVisibility(int visibility) {
        actionBar.setOptionVisible(visibility);
    }

    public void setTitleView(String title) {
        actionBar.setTitle(title);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies the given models into items, so a later change to the caller's list is not seen until
     * the next call; a null argument empties the list.
     */
    public void notifyDataSetChange(List<ListItemModel> models) {
        items.clear();
        if (models != null) {
            items.addAll(models);
        }
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, or else inflates a new one; all three views
            // are set again below, so nothing from the row's earlier item stays.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_pin_general_list_item, parent, false);
            ListItemModel model = items.get(position);
            ((TextView) view.findViewById(R.id.rce_title)).setText(model.getTitle());
            ((TextView) view.findViewById(R.id.rce_detail)).setText(model.getSubtitle());
            ((AsyncImageView) view.findViewById(R.id.rce_portrait)).setAvatar(model.getPortraitUrl(), model.getDefaultIcon());
            return view;
        }
    }
}
