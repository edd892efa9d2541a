/*
 * Turns the saved-group item models into rows and handles taps on them. The activity hands over a
 * full list through setItemModelList, which replaces the current list and redraws. Each holder
 * fills the name and member count at once, then loads the portrait and group type asynchronously.
 * A tap opens the group conversation and closes the activity. A long press on a custom group
 * offers removal from the saved list, and a successful removal updates this same list. Async
 * callbacks compare the holder's current model with the one they started for and drop results
 * meant for a row that has since been rebound.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.ItemHolder> {
    /**
     * Replaced by setItemModelList, and changed in place when a group is removed.
     */
    private ArrayList<ItemModel> itemModelList = new ArrayList<>();
    private final MyGroupActivity activity;
    private boolean isShowWaterMark; // 显示水印

    public MyGroupAdapter(MyGroupActivity activity) {
        this.activity = activity;
        // Read once here, so a later change to the watermark setting affects only adapters created
        // afterwards.
        isShowWaterMark = FeatureConfigManager.getInstance()
                .getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public int getItemViewType(int position) {
        // The model supplies the view type, and onCreateViewHolder maps that type to a holder
        // class.
        return itemModelList.get(position).getType();
    }

    @Override
    public MyGroupAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyGroupAdapter.ItemHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            // group item type
            case 5:
                // Type 5 is the only type that builds a holder, and it uses the shared image list
                // row layout.
                View groupItem = inflater.inflate(R.layout.rce_image_list_item, parent, false);
                holder = new GroupItemHolder(groupItem);
                break;
        }
        // With the watermark on, rows get a transparent hover selector so that the watermark
        // behind the list stays visible.
        if (isShowWaterMark && holder instanceof GroupItemHolder) {
            holder.itemView.setBackground(activity.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyGroupAdapter.ItemHolder holder, int position) {
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        return itemModelList.size();
    }


    /**
     * The caller's list becomes the adapter's own list, so later changes the caller makes to it
     * also change what is shown.
     */
    void setItemModelList(ArrayList<ItemModel> itemModelList) {
        this.itemModelList = itemModelList;
        notifyDataSetChanged();
    }

    /**
     * Looks up every view of the shared row layout once; subclasses decide which of them to show.
     */
    abstract class ItemHolder extends RecyclerView.ViewHolder {
        protected View mainView;
        protected CheckBox checkBox;
        protected AsyncImageView portrait;
        protected TextView name;
        protected TextView detail;
        protected ImageView imgBtn;
        protected View divider;
        protected TextView groupTypeImg;

        ItemHolder(View itemView) {
            super(itemView);
            this.mainView = itemView;
            this.checkBox = itemView.findViewById(R.id.rce_checkbox);
            this.portrait = itemView.findViewById(R.id.rce_portrait);
            this.name = itemView.findViewById(R.id.rce_title);
            this.detail = itemView.findViewById(R.id.rce_detail);
            this.imgBtn = itemView.findViewById(R.id.rce_delete);
            this.divider = itemView.findViewById(R.id.rce_divider);
            this.groupTypeImg = itemView.findViewById(R.id.my_group_type);
        }

        abstract void update(int position);
    }

    private class GroupItemHolder extends ItemHolder {
        /**
         * Starts false and is set only when getGroupInfo answers, so a long press before that
         * answer returns without a menu.
         */
        private boolean customGroup;
        /**
         * The model this holder currently shows; async callbacks return early if it has changed
         * since they started.
         */
        private ItemModel.GroupItemModel boundModel;

        GroupItemHolder(View itemView) {
            super(itemView);
            // Group rows never use the checkbox or delete button; detail is hidden here but made
            // visible again in update.
            this.checkBox.setVisibility(View.GONE);
            this.detail.setVisibility(View.GONE);
            this.imgBtn.setVisibility(View.GONE);
        }

        @Override
        void update(final int pos) {
            final ItemModel.GroupItemModel model = (ItemModel.GroupItemModel) MyGroupAdapter.this.itemModelList.get(pos);
            boundModel = model;
            this.name.setText(model.name);

            // A portrait that already exists is shown directly; otherwise one is generated from
            // the group id and set once it is ready.
            if (GroupTask.getInstance().isGroupPortraitExist(model.portraitUrl)) {
                this.portrait.setAvatar(model.portraitUrl, R.drawable.rce_ic_group_portrait);
            } else {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(model.id, new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri portraitUri) {
                        // Skips the result if the holder was rebound to another group while the
                        // portrait was being generated.
                        if (boundModel != model) return;
                        GroupItemHolder.this.portrait.setAvatar(portraitUri);
                    }
                });
            }
            //设置群成员数量
            if (model.memberCount == 0 || model.memberCount == 1) {
                // Counts 0 and 1 use the singular string; for example, 1 gives the singular form
                // and 5 gives the plural form.
                detail.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), model.memberCount));
            } else {
                detail.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), model.memberCount));
            }


            detail.setVisibility(View.VISIBLE);

            this.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMTask.IMKitApi.startConversation(MyGroupAdapter.this.activity, Conversation.ConversationType.GROUP,
                            model.id, model.name);
                    // The list screen closes once the conversation has been started.
                    activity.finish();
                }
            });
            this.mainView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no plain click fires after it,
                    // even for groups that get no menu.
                    if (!GroupItemHolder.this.customGroup)       // 非普通群不进行长按提示
                        return true;
                    String[] options = new String[]{
                            v.getContext().getResources().getString(R.string.rce_options_remove_from_contacts_list),
                    };
                    OptionsPopupDialog.newInstance(v.getContext(), options).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            // Only a successful deletion changes the list; on failure the row
                            // stays.
                            GroupTask.getInstance().deleteFavGroup(model.id, new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    // Removes the bound model from the list, then redraws
                                    // the whole list.
                                    itemModelList.remove(model);
                                    notifyDataSetChanged();
                                }
                            });

                        }
                    }).show();
                    return true;
                }
            });


            // Requested on every bind; the answer sets customGroup and the type tag for this row.
            GroupTask.getInstance().getGroupInfo(model.id, new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                    if (boundModel != model) return;
                    // A null answer is treated like a custom group: no tag is shown and long press
                    // is allowed.
                    if (null == groupInfo || groupInfo.getType().equals(GroupInfo.GroupType.CUSTOM)) {
                        customGroup = true;
                        groupTypeImg.setVisibility(View.GONE);
                    } else {
                        customGroup = false;
                        groupTypeImg.setVisibility(View.VISIBLE);
                        // Each known non-custom type maps to its own label string.
                        if (groupInfo.getType().equals(GroupInfo.GroupType.DEPARTMENT)) {
                            groupTypeImg.setText(R.string.rce_group_tag_department);
                        } else if (groupInfo.getType().equals(GroupInfo.GroupType.MEETING)) {
                            groupTypeImg.setText(R.string.rce_group_tag_meeting);
                        } else if (groupInfo.getType().equals(GroupInfo.GroupType.COMPANY)) {
                            groupTypeImg.setText(R.string.rce_group_tag_company);
                        } else if (groupInfo.getType().equals(GroupInfo.GroupType.ALL)) {
                            groupTypeImg.setText(R.string.rce_group_tag_all);
                        }
                    }
                }
            });
            // Runs synchronously during the bind, unlike the group info lookup above.
            setDividerLayout(pos);
        }

        /**
         * Hides the divider when the next item is a DivideItemModel. The last row has no next item
         * and always shows its divider, so three group rows in a row all show one.
         */
        private void setDividerLayout(int position) {
            int nextPosition = position + 1;
            if (nextPosition < itemModelList.size()
                    && itemModelList.get(nextPosition) instanceof ItemModel.DivideItemModel) {
                this.divider.setVisibility(View.INVISIBLE);
            } else {
                this.divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
