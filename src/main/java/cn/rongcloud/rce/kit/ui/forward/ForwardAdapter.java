/*
 * Backs the forward screen's RecyclerView with one list of models, where each model's runtime
 * class picks the row. SelectModel gives an entry row, DividerModel a divider, and any other
 * ListItemModel a recent-conversation row. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all follow that same mapping, so a new model kind must be added to all three.
 * The adapter holds no click logic; each bind installs the model's own listener on the row view.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.model.GroupInfo;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

/**
 * The forward screen's list: entry rows ("create new chat", "select group"), a divider, and the
 * recent conversations (portrait, name, a check mark when chosen). A row's tap goes to its
 * model's listener.
 */
public class ForwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder; only their
     * being distinct matters.
     */
    private static final int TYPE_SELECT = 0;
    private static final int TYPE_DIVIDER = 1;
    private static final int TYPE_RECENT = 2;

    private final Context context;
    /**
     * Starts empty so the item count works before the first setModelList. setModelList keeps the
     * caller's list itself, so later edits to that list are drawn only after a notify call.
     */
    private List<ListItemModel> modelList = new ArrayList<>();

    public ForwardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list; a caller that edits it must notify the adapter for the change to be
     * drawn.
     */
    public List<ListItemModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<ListItemModel> modelList) {
        this.modelList = modelList;
        // Rebinds every visible row, whatever changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ListItemModel model = modelList.get(position);
        if (model instanceof SelectModel) {
            return TYPE_SELECT;
        } else if (model instanceof DividerModel) {
            return TYPE_DIVIDER;
        }
        // Anything that is neither a SelectModel nor a DividerModel gets the recent layout;
        // onBindViewHolder then casts it to RecentContactModel.
        return TYPE_RECENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_SELECT) {
            return new SelectViewHolder(inflater.inflate(R.layout.rce_item_forward_select, parent, false));
        } else if (viewType == TYPE_DIVIDER) {
            // The divider needs no fields and no binding, so an empty anonymous subclass of the
            // abstract ViewHolder is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.rce_item_forward_divider, parent, false)) {
            };
        }
        return new RecentViewHolder(inflater.inflate(R.layout.rce_item_forward_recent, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemModel model = modelList.get(position);
        // The holder's class picks the branch, not the model's. Divider holders match neither
        // branch and stay as inflated.
        if (holder instanceof SelectViewHolder) {
            SelectModel selectModel = (SelectModel) model;
            ((SelectViewHolder) holder).nameView.setText(selectModel.getName());
            // The listener is set on every bind because recycled holders keep the previous row's
            // listener; a null listener leaves the row with no click handler.
            holder.itemView.setOnClickListener(selectModel.getListener());
        } else if (holder instanceof RecentViewHolder) {
            RecentContactModel recent = (RecentContactModel) model;
            RecentViewHolder recentHolder = (RecentViewHolder) holder;
            recentHolder.nameView.setText(recent.getName());
            recentHolder.portraitView.setAvatar(recent.getPortraitUri(), recent.getDefaultIcon());
            // GONE rather than INVISIBLE, so an unchosen row gives the check no space. Both
            // outcomes are set each time because holders are reused.
            recentHolder.checkView.setVisibility(recent.isChecked() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(recent.getListener());
        }
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setModelList(null), counts as zero rows.
        return modelList == null ? 0 : modelList.size();
    }

    /**
     * Caches the entry row's text view so binding does not search the layout each time.
     */
    private static class SelectViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        SelectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.rce_forward_select_name);
        }
    }

    private static class RecentViewHolder extends RecyclerView.ViewHolder {
        final AsyncImageView portraitView;
        final TextView nameView;
        final ImageView checkView;

        RecentViewHolder(View itemView) {
            super(itemView);
            portraitView = (AsyncImageView) itemView.findViewById(R.id.rce_forward_portrait);
            nameView = (TextView) itemView.findViewById(R.id.rce_forward_name);
            checkView = (ImageView) itemView.findViewById(R.id.rce_forward_check);
        }
    }

    /** A row of the list; rows that stand for a recipient carry its id. */
    public static class ListItemModel {
        /**
         * Null until setId is called; SelectModel and DividerModel rows normally carry none.
         */
        protected String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Carries no data; its class alone makes getItemViewType choose the divider layout.
     */
    public static class DividerModel extends ListItemModel {
    }

    /** An entry row: a text and what a tap does. */
    public static class SelectModel extends ListItemModel {
        private String name;
        private View.OnClickListener listener;

        public SelectModel(String name, View.OnClickListener listener) {
            this.name = name;
            this.listener = listener;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /** A recent conversation: person or group, shown with its portrait and name. */
    public static class RecentContactModel extends ListItemModel {
        private String name;
        private String portraitUri;
        /**
         * Drives getDefaultIcon: only GROUP gives the group picture, and a null type gives the
         * person's.
         */
        private Conversation.ConversationType conversationType;
        private GroupInfo.GroupType groupType;
        /**
         * Read on each bind to show or hide the check mark; a change needs a notify call before it
         * appears.
         */
        private boolean checked;
        private View.OnClickListener listener;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        /** The picture shown without a portrait: the group one for groups, else a person's. */
        public int getDefaultIcon() {
            return conversationType == Conversation.ConversationType.GROUP
                    ? R.drawable.rce_ic_group_portrait : R.drawable.rce_default_portrait;
        }
    }
}
