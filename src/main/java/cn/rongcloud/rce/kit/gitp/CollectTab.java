/*
 * Provides an emoticon-panel tab that shows the user's collected emoticons on a single grid page
 * and sends the tapped one to the conversation given at construction. The tab, its pager adapter
 * and the grid click handler all read the shared emoticonInfoList field. obtainTabDrawable and
 * every update event strip placeholder entries and insert a new one at index 0, which the grid
 * draws as an add button that opens CollectActivity. Other entries are drawn from a fixed table of
 * built-in drawables chosen by ifly id, or from their URL through Glide.
 */
package cn.rongcloud.rce.kit.gitp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.collect.ui.CollectActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;
import cn.rongcloud.rce.lib.model.EmoticonInfo;
import cn.rongcloud.rce.lib.model.Event;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectTab implements IEmoticonTab {
    private LayoutInflater mLayoutInflater;
    private IndicatorView indicatorView;
    /**
     * Ordered table of built-in drawables; a type 1 entry's ifly id is parsed as an index into it,
     * so the order of the adds below must not change.
     */
    private List<Integer> drawableIds = new ArrayList<>();
    private GIfPagerAdapter adapter;
    private ViewPager viewPager;
    private String TAG = "CollectTab";
    /**
     * Shared by the grid adapter and the click listener; position 0 is the add entry, so real
     * emoticons start at index 1.
     */
    private List<EmoticonInfo> emoticonInfoList;
    private GridView gridView;
    private EmoticonInfo emoticonInfo;
    private GridViewAdapter gridViewAdapter;
    /**
     * Root of the tab page, kept so getView can take a Context from it for URL loads.
     */
    private View view;
    private String targetId;
    private Conversation.ConversationType conversationType;

    public CollectTab(String targetId, Conversation.ConversationType conversationType, List<EmoticonInfo> emoticonInfoList) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.emoticonInfoList = emoticonInfoList;
        // drawableIds is a new empty list for each instance, so this block runs on every
        // construction and fills 42 ids: a1 to a16 at indexes 0 to 15, then b1 to b26 at 16 to 41.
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
        // Registering here lets onEventMainThread receive list updates until the extension module
        // that made this tab is detached from its conversation.
        EventBus.getDefault().register(this);
    }

    /**
     * Replaces the shown list with AuthTask's current list, repeats the placeholder cleanup and
     * re-adds the index 0 entry; nothing happens if the tab was built with a null list.
     */
    public void onEventMainThread(Event.UpdateListItemEvent event) {
        KLog.e(TAG, "--------------------------------Eomicon");
        if (emoticonInfoList != null) {
            // Empties the list object passed to the constructor before the field is pointed at
            // AuthTask's list, so the caller's list is left empty too.
            emoticonInfoList.clear();
            emoticonInfoList = AuthTask.getInstance().getList();
            // The filter and the insert below edit AuthTask's returned list in place, so that list
            // must support removal and insertion.
            for (Iterator iterator = emoticonInfoList.iterator(); iterator.hasNext(); ) {
                EmoticonInfo emoticonInfo = (EmoticonInfo) iterator.next();
                // An entry whose id and type are both 0 and whose URL is null has the shape this
                // code treats as a placeholder; removing them first keeps only one add entry at
                // the front.
                if (emoticonInfo.getId() == 0 && emoticonInfo.getEmoticon_type() == 0 && emoticonInfo.getEmoticon_url() == null) {
                    iterator.remove();
                }
            }
            // Index 0 is reserved for the "add" entry
            emoticonInfo = new EmoticonInfo();
            emoticonInfoList.add(0, emoticonInfo);

            // If the pager has not been built yet, it picks up this list when it creates its page.
            if (null != adapter) {
                // Builds a fresh GridViewAdapter over the new list on the existing grid.
                adapter.setAdapter(emoticonInfoList);
            }
        }
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        // The inflater stored here is used by instantiateItem and GridViewAdapter.getView, so this
        // call must come before the grid is built or drawn.
        mLayoutInflater = LayoutInflater.from(context);
        if (emoticonInfoList != null) {
            for (Iterator iterator = emoticonInfoList.iterator(); iterator.hasNext(); ) {
                EmoticonInfo emoticonInfo = (EmoticonInfo) iterator.next();
                // Same placeholder cleanup as the event handler, so entries left by an earlier
                // call are not duplicated.
                if (emoticonInfo.getId() == 0 && emoticonInfo.getEmoticon_type() == 0 && emoticonInfo.getEmoticon_url() == null) {
                    iterator.remove();
                }
            }

            // The new entry becomes position 0, which getView draws as the add image and the click
            // handler treats as opening CollectActivity.
            emoticonInfo = new EmoticonInfo();
            emoticonInfoList.add(0, emoticonInfo);
        }
        return context.getResources().getDrawable(R.drawable.rce_img_collect);
    }


    @Override
    public View obtainTabPager(Context context) {
        // The layout is inflated without a parent; the emoticon panel attaches the returned view.
        view = LayoutInflater.from(context).inflate(R.layout.rc_gif_tab, null);
        viewPager = (ViewPager) view.findViewById(R.id.download_view_pager);
        // The pager has exactly one page, so every emoticon sits in one scrolling grid.
        adapter = new GIfPagerAdapter(1, context);
        viewPager.setAdapter(adapter);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator_view);
        // A single dot is created and then the indicator is hidden, since one page needs no page
        // marker.
        indicatorView.setCount(1);
        indicatorView.setVisibility(View.GONE);
        return view;
    }

    /**
     * Selecting this tab triggers no extra work.
     */
    @Override
    public void onTableSelected(int i) {

    }

    /**
     * Single-page pager that keeps the tab's one GridView in the outer gridView field and reuses
     * it across instantiations.
     */
    private class GIfPagerAdapter extends PagerAdapter {

        private Context context;
        int count;

        GIfPagerAdapter(int value, Context context) {
            this.count = value;
            this.context = context;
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
            // The grid is inflated only once; later instantiations rebind the same view.
            if (gridView == null) {
                gridView = (GridView) mLayoutInflater.inflate(R.layout.rc_gif_gridview, null);
            }
            // Binds whatever list the field holds now, so a page created after an update event
            // shows the updated list.
            setAdapter(emoticonInfoList);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 is the add entry at the head of the list; the CollectActivity
                    // start uses the Context given to this adapter.
                    if (position == 0) {
                        Intent intent = new Intent(context, CollectActivity.class);
                        context.startActivity(intent);
                    } else {
                        KLog.i(TAG, "emoticonInfoList ==  " + emoticonInfoList);
                        // Only entries with a URL are sent; entries without one are ignored on
                        // tap.
                        if (null != emoticonInfoList.get(position).getEmoticon_url()) {
                            Uri uri = Uri.parse(emoticonInfoList.get(position).getEmoticon_url());
                            // The numeric type is turned into text by concatenation, e.g. type 2
                            // becomes "2".
                            String typ = emoticonInfoList.get(position).getEmoticon_type() + "";
                            // The entry's ifly id and type string are passed with an empty Uri and
                            // the parsed emoticon URL.
                            IFlyGifMessage ifly = IFlyGifMessage.obtain(emoticonInfoList.get(position).getIfly_id(), typ, Uri.parse(""), uri);
                            Message message = Message.obtain(targetId, conversationType, ifly);
                            // The same text is passed as both push content and push data; all
                            // callbacks are empty, so send success or failure is not reported to
                            // the user.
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
                    }


                }
            });

            // The same grid instance is added to the container on every instantiation and removed
            // again in destroyItem.
            container.addView(gridView);
            return gridView;
        }

        private void setAdapter(List<EmoticonInfo> list) {
            // A new adapter is made each time instead of notifying the old one, so the grid always
            // holds the list reference passed in.
            gridViewAdapter = new GridViewAdapter(list, context);
            // Inflates the grid here when setAdapter is reached before instantiateItem, refreshing
            // mLayoutInflater from this adapter's Context.
            if (gridView == null) {
                mLayoutInflater = LayoutInflater.from(context);
                gridView = (GridView) mLayoutInflater.inflate(R.layout.rc_gif_gridview, null);
            }
            gridView.setAdapter(gridViewAdapter);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }


    private class GridViewAdapter extends BaseAdapter {
        List<EmoticonInfo> list;
        private Context context;

        GridViewAdapter(List<EmoticonInfo> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid instead of throwing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Rows are recycled through the ViewHolder stored in the tag, so the image view
                // lookup happens once per row view.
                convertView = mLayoutInflater.inflate(R.layout.rc_gif_preview, parent, false);
                viewHolder.emojiIV = (AsyncImageView) convertView.findViewById(R.id.rc_gif_preview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Position 0 always shows the add image, whatever entry sits there.
            if (position == 0) {
                viewHolder.emojiIV.setResource("", R.drawable.rce_add_img);
            } else {
                EmoticonInfo info = list.get(position);
                if (info != null) {
                    // Only types 1 and 2 load an image; any other type leaves the row's image view
                    // untouched.
                    if (info.getEmoticon_type() == 1) {
                        if (info.getIfly_id() != null && !info.getIfly_id().equals("")) {
                            // The ifly id is an index into drawableIds: "3" picks the fourth
                            // entry, a4, and "20" picks b5; a non-numeric id makes parseInt throw
                            // and an id of 42 or more is out of range.
                            Glide.with(context).load(drawableIds.get(Integer.parseInt(info.getIfly_id()))).dontAnimate().centerCrop().into(viewHolder.emojiIV);
                        }
                    } else if (info.getEmoticon_type() == 2) {
                        // Type 2 entries load their URL with disk caching turned off; the Context
                        // comes from the tab root view, which exists only after obtainTabPager has
                        // run.
                        if (info.getEmoticon_url() != null && !info.getEmoticon_url().equals(""))
                            Glide.with(view.getContext()).load(info.getEmoticon_url()).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.emojiIV);
                    }
                }

            }
            return convertView;
        }


        private class ViewHolder {
            AsyncImageView emojiIV;
        }

    }

}
