/*
 * Builds the friend list from two chained loads. The request list is fetched first, and only in
 * its callback the friend list, so both are on hand when the rows are built. Pending invitations
 * are turned into StaffInfo rows placed at the top, and the combined list goes to the base class's
 * setStaffList. Every row uses the star-contact holder with this fragment as its click handler,
 * and onStaffItemClick chooses between a supplied listener and the profile screen.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder.StarContactItemViewHolder;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FriendRequestInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * The user's friends, below those whose friend requests wait for the user's answer; a tap opens the
 * profile as from the request list (where a request is accepted) unless a listener takes it.
 */
public class FriendListFragment extends BaseStaffListFragment implements OnStaffItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rce_contactx_friend_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FriendTask.getInstance().getFriendRequestList(new SimpleResultCallback<List<FriendRequestInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<FriendRequestInfo> requests) {
                // Nested so the merge below runs only once both results exist.
                FriendTask.getInstance().getFriendList(new SimpleResultCallback<List<StaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                        for (FriendRequestInfo request : requests) {
                            // Only requests in the INVITED state become rows, and all other states
                            // are skipped.
                            if (request.getState() == FriendStatus.INVITED) {
                                StaffInfo requester = new StaffInfo();
                                requester.setId(request.getUid());
                                requester.setName(request.getName());
                                requester.setPortraitUrl(request.getPortraitUrl());
                                // Each insert goes to index 0, so the requests end up in reverse
                                // order above the friends: requests A then B give B, A, then the
                                // friends.
                                staffInfos.add(0, requester);
                            }
                        }
                        // The fragment may be detached by the time the second callback arrives,
                        // and the list is set only while it is attached.
                        if (isAdded()) {
                            setStaffList(staffInfos);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected BaseStaffListAdapter onResolveAdapter() {
        return new BaseStaffListAdapter(this, false) {
            @Override
            public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The view type is a layout resource id, which is inflated as is.
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                StarContactItemViewHolder holder = new StarContactItemViewHolder(view);
                holder.setClickListener(FriendListFragment.this);
                return holder;
            }

            @Override
            public void onBindViewHolder(BaseItemViewHolder holder, int position) {
                holder.update(items.get(position).getItemValue());
            }
        };
    }

    @Override
    public void onStaffItemClick(String staffId) {
        // A listener set on the base class takes the tap instead of the profile screen.
        if (onStaffItemClickListener != null) {
            onStaffItemClickListener.onStaffItemClick(staffId);
            return;
        }
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, staffId);
        // Marks the profile as opened from the friend list.
        intent.putExtra(Const.FROM_FRIEND, true);
        startActivity(intent);
    }
}
