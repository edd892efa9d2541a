/*
 * Base adapter for plain staff lists. Rows are ItemWrappers that carry a StaffInfo, and the layout
 * is chosen by enablePick; subclasses create and bind the holders. setStaffList appends rows but
 * neither clears nor notifies, so BaseStaffListFragment.setStaffList triggers the refresh.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public abstract class BaseStaffListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    protected Fragment fragment;
    protected List<ItemWrapper> items = new ArrayList<>();
    private boolean enablePick;

    protected boolean isShowWaterMark;

    public BaseStaffListAdapter(Fragment fragment, boolean enablePick) {
        this.fragment = fragment;
        this.enablePick = enablePick;
        // Read once at construction, so a later change to the flag does not affect this adapter.
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public abstract void onBindViewHolder(BaseItemViewHolder holder, int position);

    /**
     * Null input is ignored, and repeated calls add onto the existing rows rather than replacing
     * them.
     */
    public void setStaffList(List<StaffInfo> staffInfos) {
        if (staffInfos != null) {
            for (StaffInfo info : staffInfos) {
                ItemWrapper staffWrapper;
                // The pick mode only switches to the checkable layout; the payload stays the same
                // StaffInfo.
                if (enablePick) {
                    staffWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_check_star_staff_item, info);
                } else {
                    staffWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_star_staff_item, info);
                }
                items.add(staffWrapper);
            }
        }
    }
}
