/*
 * Provides an emoticon-panel tab with a fixed grid of 16 built-in images that sends the tapped one
 * as an IFlyGifMessage to the conversation given at construction. obtainTabDrawable sets the
 * inflater, context and drawable list that the pager and grid adapters later read from the outer
 * fields, so it has to run before the page is instantiated. obtainTabPager builds a one-page pager
 * whose grid turns a tap into a message carrying the tapped position as its id.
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

public class FirstTab implements IEmoticonTab {
    private LayoutInflater mLayoutInflater;
    private LinearLayout mIndicator;
    private IndicatorView indicatorView;
    /**
     * Holds a1 to a16 in order; a tapped grid position doubles as the index sent in the message.
     */
    private List<Integer> drawableIds;
    private Context context;
    private GIfPagerAdapter adapter;
    private ViewPager viewPager;
    private String TAG = "FirstTab";
    private GridView gridView;
    private GridViewAdapter gridViewAdapter;
    private String targetId;
    private Conversation.ConversationType conversationType;

    public FirstTab(String targetId, Conversation.ConversationType conversationType) {
        this.targetId = targetId;
        this.conversationType = conversationType;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        // A new list is created on each call, so the size check below always passes and the list
        // is rebuilt with the same 16 ids.
        drawableIds = new ArrayList<>();
        if (drawableIds.size() == 0) {
            drawableIds.add(R.drawable.a1);
            drawableIds.add(R.drawable.a2);
            drawableIds.add(R.drawable.a3);
            drawableIds.add(R.drawable.a4);
            drawableIds.add(R.drawable.a5);
            drawableIds.add(R.drawable.a6);
            drawableIds.add(R.drawable.a7);
            drawableIds.add(R.drawable.a8);
            drawableIds.add(R.drawable.a9);
            drawableIds.add(R.drawable.a10);
            drawableIds.add(R.drawable.a11);
            drawableIds.add(R.drawable.a12);
            drawableIds.add(R.drawable.a13);
            drawableIds.add(R.drawable.a14);
            drawableIds.add(R.drawable.a15);
            drawableIds.add(R.drawable.a16);
        }
        // Kept for the tab's use; the adapters below read mLayoutInflater and drawableIds instead.
        this.context = context;
        return context.getResources().getDrawable(R.drawable.rce_img_tang);
    }


    @Override
    public View obtainTabPager(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.rc_gif_tab, null);
        viewPager = (ViewPager) view.findViewById(R.id.download_view_pager);

        // One page only, so the indicator below is hidden.
        adapter = new FirstTab.GIfPagerAdapter(1);
        viewPager.setAdapter(adapter);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator_view);
        indicatorView.setVisibility(View.GONE);
        return view;
    }

    /**
     * Selecting this tab triggers no extra work.
     */
    @Override
    public void onTableSelected(int i) {

    }

    private class GIfPagerAdapter extends PagerAdapter {
        int count;

        GIfPagerAdapter(int value) {
            this.count = value;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new grid is inflated on every instantiation and replaces the one in the outer
            // field.
            gridView = (GridView) mLayoutInflater.inflate(R.layout.rc_gif_gridview, null);
            setAdapter(drawableIds);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Sends the position as text with type "1" and empty URIs; e.g. tapping the
                    // fifth cell sends "4", which CollectTab would draw as a5 from its table in
                    // the same order.
                    IFlyGifMessage ifly = IFlyGifMessage.obtain(position + "", "1", Uri.parse(""), Uri.parse(""));
                    Message message = Message.obtain(targetId, conversationType, ifly);
                    // The same text is passed as push content and push data; all callbacks are
                    // empty, so failures are not surfaced.
                    RongIM.getInstance().sendMessage(message, "动画表情", "动画表情", new IRongCallback.ISendMessageCallback() {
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

            container.addView(gridView);
            return gridView;
        }


        private void setAdapter(List<Integer> list) {
            gridViewAdapter = new GridViewAdapter(list);
            gridView.setAdapter(gridViewAdapter);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    private class GridViewAdapter extends BaseAdapter {
        List<Integer> list;

        GridViewAdapter(List<Integer> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Always 16 once obtainTabDrawable has run; a null list here would throw.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.rc_gif_preview, parent, false);
                // Each recycled row keeps its ImageView in the ViewHolder tag.
                viewHolder.emojiIV = (ImageView) convertView.findViewById(R.id.rc_gif_preview);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each cell shows the drawable whose resource id sits at its position.
            viewHolder.emojiIV.setImageResource(list.get(position));
            return convertView;
        }


        private class ViewHolder {
            ImageView emojiIV;
        }

    }
}
