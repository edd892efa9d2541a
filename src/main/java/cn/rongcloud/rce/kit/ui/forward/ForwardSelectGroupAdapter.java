/*
 * Feeds the group-picker RecyclerView with one row per ForwardGroupModel, reusing the
 * recent-conversation row layout and its view ids. Each bind copies name, portrait and check state
 * from the model and installs the model's listener, so selection and clicks are handled by whoever
 * built the models. After changing a model, the caller must notify the adapter to redraw it.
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

/**
 * The saved groups to forward to: portrait, name with member count, and in multi-select mode a
 * check mark that shows whether the group is chosen.
 */
public class ForwardSelectGroupAdapter extends RecyclerView.Adapter<ForwardSelectGroupAdapter.GroupViewHolder> {
    private final Context context;
    /**
     * Starts empty; setModelList keeps the given list reference and redraws every row.
     */
    private List<ForwardGroupModel> modelList = new ArrayList<>();

    public ForwardSelectGroupAdapter(Context context) {
        this.context = context;
    }

    public void setModelList(List<ForwardGroupModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored.
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.rce_item_forward_recent, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        ForwardGroupModel model = modelList.get(position);
        holder.nameView.setText(model.getName());
        // defaultIcon is a drawable id taken from the model. The adapter adds no fallback of its
        // own, so a model built without setDefaultIcon passes 0.
        holder.portraitView.setAvatar(model.getPortraitUri(), model.getDefaultIcon());
        // The mark shows only when both flags are true, so a checked group in single-select mode
        // still has none. Both outcomes are set on every bind because holders are reused.
        holder.checkView.setVisibility(model.isMulti() && model.isChecked() ? View.VISIBLE : View.GONE);
        // Replaced on each bind so a recycled holder never keeps another group's listener.
        holder.itemView.setOnClickListener(model.getListener());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return modelList == null ? 0 : modelList.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final AsyncImageView portraitView;
        final TextView nameView;
        final ImageView checkView;

        GroupViewHolder(View itemView) {
            super(itemView);
            portraitView = (AsyncImageView) itemView.findViewById(R.id.rce_forward_portrait);
            nameView = (TextView) itemView.findViewById(R.id.rce_forward_name);
            checkView = (ImageView) itemView.findViewById(R.id.rce_forward_check);
        }
    }

    /**
     * Plain row model. The adapter reads only name, portraitUri, defaultIcon, multi, checked and
     * listener.
     */
    public static class ForwardGroupModel {
        private String id;
        private String portraitUri;
        private String name;
        private int memberCnt;
        /**
         * True in multi-select mode; when false, the check mark stays hidden whatever checked
         * holds.
         */
        private boolean multi;
        private int defaultIcon;
        private GroupInfo.GroupType groupType;
        private boolean checked;
        private View.OnClickListener listener;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getMemberCnt() {
            return memberCnt;
        }

        public void setMemberCnt(int memberCnt) {
            this.memberCnt = memberCnt;
        }

        public boolean isMulti() {
            return multi;
        }

        public void setMulti(boolean multi) {
            this.multi = multi;
        }

        public int getDefaultIcon() {
            return defaultIcon;
        }

        public void setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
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
    }
}
