/*
 * Provides an emoticon tab for a chat input panel that shows a fixed set of animated sticker
 * images in a one-page grid, and sends a gif message to the conversation given at construction
 * when one is tapped. obtainTabDrawable must run before the pager is built, because it fills the
 * shared inflater and the list of drawable resources that the inner pager adapter and grid adapter
 * read. obtainTabPager creates the ViewPager, whose adapter inflates the grid, binds the sticker
 * list and attaches the click listener. The tapped grid position, offset by 16, becomes the
 * identifier in the outgoing message.
 */
package cn.rongcloud.rce.kit.gitp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class SecondTab implements IEmoticonTab {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private GIfPagerAdapter adapter;
    private ViewPager viewPager;
    private IndicatorView indicatorView;
    private LinearLayout mIndicator;
    /**
     * Set once in the constructor; together with conversationType it addresses every message sent
     * from this tab.
     */
    private String targetId;
    private Conversation.ConversationType conversationType;
    /**
     * Holds the grid most recently inflated by instantiateItem; setAdapter reads this field, so it
     * must be assigned before setAdapter runs.
     */
    private GridView gridView;
    private GridViewAdapter gridViewAdapter;
    private String TAG = "SecondTab";
    //表情list
    private List<Integer> drawableIds = null;

    @Override
    public Drawable obtainTabDrawable(Context context) {
        // Besides returning the tab icon, this captures the inflater and builds the sticker list
        // that the pager uses later. The list is recreated on each call and holds the 26 resources
        // b1 through b26 in that order, so grid position 0 shows b1.
        mLayoutInflater = LayoutInflater.from(context);
        drawableIds = new ArrayList<>();
        if (drawableIds.size() == 0) {
            drawableIds.add(R.drawable.b1);
            drawableIds.add(R.drawable.b2);
            drawableIds.add(R.drawable.b3);
            drawableIds.add(R.drawable.b4);
            drawableIds.add(R.drawable.b5);
            drawableIds.add(R.drawable.b6);
            drawableIds.add(R.drawable.b7);
            drawableIds.add(R.drawable.b8);
            drawableIds.add(R.drawable.b9);
            drawableIds.add(R.drawable.b10);
            drawableIds.add(R.drawable.b11);
            drawableIds.add(R.drawable.b12);
            drawableIds.add(R.drawable.b13);
            drawableIds.add(R.drawable.b14);
            drawableIds.add(R.drawable.b15);
            drawableIds.add(R.drawable.b16);
            drawableIds.add(R.drawable.b17);
            drawableIds.add(R.drawable.b18);
            drawableIds.add(R.drawable.b19);
            drawableIds.add(R.drawable.b20);
            drawableIds.add(R.drawable.b21);
            drawableIds.add(R.drawable.b22);
            drawableIds.add(R.drawable.b23);
            drawableIds.add(R.drawable.b24);
            drawableIds.add(R.drawable.b25);
            drawableIds.add(R.drawable.b26);

        }
        this.context = context;
        return context.getResources().getDrawable(R.drawable.rce_img_ff);
    }

    @Override
    public View obtainTabPager(Context context) {
        // Inflated with no parent; the ViewPager adds it to the panel itself.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_gif_tab, null);
        viewPager = (ViewPager) view.findViewById(R.id.download_view_pager);
        // One page is given to the adapter, and the indicator gets the same count and is hidden,
        // since there is no second page to switch to.
        adapter = new GIfPagerAdapter(1);// 有一页数据
        viewPager.setAdapter(adapter);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator_view);
        indicatorView.setCount(1);// 有一页数据
        indicatorView.setVisibility(View.GONE);
        return view;
    }

    public SecondTab(String targetId, Conversation.ConversationType conversationType) {
        this.targetId = targetId;
        this.conversationType = conversationType;
    }

    @Override
    public void onTableSelected(int position) {
    }

    private class GIfPagerAdapter extends PagerAdapter {

        int count;

        GIfPagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a new grid and stores it in the shared field before setAdapter
            // binds the sticker list to it.
            gridView = (GridView) mLayoutInflater.inflate(R.layout.rc_gif_gridview, null);

            setAdapter(drawableIds);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The identifier is the grid position plus 16: tapping the first cell (b1)
                    // sends "16" and the last cell (b26) sends "41". The message is built from the
                    // targetId and conversationType captured at construction.
                    IFlyGifMessage gifMessage = IFlyGifMessage.obtain((position + 16) + "", "1", Uri.parse(""), Uri.parse(""));
                    RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, gifMessage),
                            "动画表情", "动画表情",
                            new IRongCallback.ISendMessageCallback() {
                                // These callbacks take no action, so send results are not reported
                                // back to this tab.
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                }
            });
            // The grid is added to the container and returned as the page key, so isViewFromObject
            // matches it by identity and destroyItem can remove it.
            container.addView(gridView);
            return gridView;
        }

        private void setAdapter(List<Integer> stickers) {
            // Each call creates a new GridViewAdapter over the given list and replaces the shared
            // gridViewAdapter field.
            gridViewAdapter = new GridViewAdapter(stickers);
            gridView.setAdapter(gridViewAdapter);
            gridViewAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Backs the grid with a list of drawable resource ids, one cell per id. getItem and getItemId
     * return null and 0 for every position, so the click listener relies only on the position.
     */
    private class GridViewAdapter extends BaseAdapter {

        List<Integer> list;

        GridViewAdapter(List<Integer> list) {
            this.list = list;
        }

        /**
         * Replaces the whole list and redraws the grid.
         */
        public void setList(List<Integer> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled cell already carries its holder in the tag, so only new cells are
            // inflated and looked up.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.rc_gif_preview, viewGroup, false);
                viewHolder.emojiIV = (ImageView) view.findViewById(R.id.rc_gif_preview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Every list element is a drawable resource id, so the cell at position i shows the
            // i-th sticker.
            viewHolder.emojiIV.setImageResource(list.get(i));
            return view;
        }

        private class ViewHolder {
            ImageView emojiIV;
        }
    }
}
