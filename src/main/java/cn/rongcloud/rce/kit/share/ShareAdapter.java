/*
 * Binds a list of conversations into RecyclerView rows that show a title, a portrait and, for
 * group conversations only, a tag naming the group type. The group type is fetched asynchronously
 * through GroupTask and applied on the UI thread of the context, which is cast to
 * SharedReceiverActivity, so the adapter must be built with that activity. Clicks and long clicks
 * go to an optional listener along with the holder's current position. refresh swaps the whole
 * list, while refreshItem updates the title and portrait of matching entries in place.
 */
package cn.rongcloud.rce.kit.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Conversation;

import java.util.List;

class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ConversationExAdapterViewHolder> {

    /**
     * The caller's list is kept by reference, so refreshItem changes the caller's Conversation
     * objects.
     */
    private List<Conversation> mDatas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * context must be a SharedReceiverActivity, because group-type callbacks cast it to post work
     * onto the UI thread.
     */
    ShareAdapter(List<Conversation> conversations, Context context) {
        mDatas = conversations;
        this.context = context;
    }

    @Override
    public ConversationExAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationExAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.rce_item_conversation_ex, parent, false));
    }

    @Override
    public void onBindViewHolder(final ConversationExAdapterViewHolder holder, int position) {
        final Conversation conversation = mDatas.get(position);
        holder.title.setText(conversation.getConversationTitle());
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            // The tag records which conversation this holder shows. A recycled holder gets a new
            // tag, which lets a late callback see that its result is stale.
            holder.type.setTag(conversation.getTargetId());
            GroupTask.getInstance().getGroupInfo(conversation.getTargetId(), new Callback<GroupInfo>() {
                @Override
                public void onSuccess(final GroupInfo groupInfo) {
                    ((SharedReceiverActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is stale because the holder was rebound to another
                            // conversation before the group info arrived, so it is dropped.
                            if (!conversation.getTargetId().equals(holder.type.getTag())) {
                                return;
                            }
                            GroupInfo.GroupType groupType = groupInfo.getType();
                            // Custom or null types hide the tag. A type that matches none of the
                            // four branches below leaves the view visible with whatever text it
                            // already had.
                            if (groupType == null || groupType.equals(GroupInfo.GroupType.CUSTOM)) {
                                holder.type.setVisibility(View.GONE);
                            } else {
                                holder.type.setVisibility(View.VISIBLE);
                                if (groupType.equals(GroupInfo.GroupType.DEPARTMENT)) {
                                    holder.type.setText(R.string.rce_group_tag_department);
                                } else if (groupType.equals(GroupInfo.GroupType.COMPANY)) {
                                    holder.type.setText(R.string.rce_group_tag_company);
                                } else if (groupType.equals(GroupInfo.GroupType.MEETING)) {
                                    holder.type.setText(R.string.rce_group_tag_meeting);
                                } else if (groupType.equals(GroupInfo.GroupType.ALL)) {
                                    holder.type.setText(R.string.rce_group_tag_all);
                                }
                            }
                        }
                    });

                }

                @Override
                public void onFail(RceErrorCode errorCode) {

                }
            });
        } else {
            // With the tag cleared, the equals check makes any pending group callback from this
            // holder's earlier conversation discard its result.
            holder.type.setTag(null);
            holder.type.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(conversation.getPortraitUrl(), holder.portrait);

        // Listeners are attached only if one was set before binding; setting it later affects only
        // rows bound after that.
        if (onItemClickListener != null) {
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it reflects any moves since
                    // the row was bound.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            holder.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ConversationExAdapterViewHolder extends RecyclerView.ViewHolder {

        private ImageView portrait;
        private TextView title;
        private TextView type;
        private RelativeLayout item;

        ConversationExAdapterViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.rce_conversation_ex_name);
            portrait = itemView.findViewById(R.id.rce_conversation_ex_icon);
            item = itemView.findViewById(R.id.rce_conversation_ex_item);
            type = itemView.findViewById(R.id.rce_conversation_ex_type);
        }
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    void refresh(List<Conversation> conversations) {
        mDatas = conversations;
        this.notifyDataSetChanged();
    }

    void refreshItem(Conversation conversation) {
        for (int i = 0; i < mDatas.size(); i++) {
            // Matches on both conversation type and target ID; each matching entry is updated and
            // redrawn on its own.
            if (conversation.getConversationType() == mDatas.get(i).getConversationType() && conversation.getTargetId().equals(mDatas.get(i).getTargetId())) {
                mDatas.get(i).setConversationTitle(conversation.getConversationTitle());
                mDatas.get(i).setPortraitUrl(conversation.getPortraitUrl());
                this.notifyItemChanged(i);
            }
        }
    }
}
