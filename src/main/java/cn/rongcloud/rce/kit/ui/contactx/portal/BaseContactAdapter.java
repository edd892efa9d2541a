/*
 * Builds the flat row list behind the contacts portal screen. Each row is an ItemWrapper made from
 * a layout resource and an optional payload, and its view type drives getItemViewType so
 * subclasses can create and bind the matching holders. setData calls reset and then appends the
 * company header, the organization root, one row per department membership, an optional
 * other-companies entry and a divider, before handing off to setOtherData for the friends, groups,
 * public service and starred sections. Department rows and starred rows are also kept in side
 * lists that hold the same wrapper objects as items.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public abstract class BaseContactAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    protected Context context;
    /**
     * Ordered rows exactly as the RecyclerView shows them; position in this list is the adapter
     * position.
     */
    protected List<ItemWrapper> items = new ArrayList<>();
    /**
     * Holds the organization root row and each membership row, the same objects that are in items,
     * so subclasses can reach them without scanning items.
     */
    protected List<ItemWrapper> contactDepartItemInfos = new ArrayList<>();
    /**
     * Starred staff rows, the same objects that are in items; filled only by setOtherData.
     */
    protected List<ItemWrapper> starContacts = new ArrayList<>();

    /**
     * Picks the checkable starred-staff layout instead of the plain one.
     */
    protected boolean enablePick;
    private boolean showMyGroupItem;
    private boolean showPublicServiceItem;

    /**
     * Read once in the constructor, so a later change to the feature flag does not affect an
     * existing adapter.
     */
    protected boolean isShowWaterMark;

    public BaseContactAdapter(Fragment fragment, boolean enablePick, boolean showMyGroupItem, boolean showPublicServiceItem) {
        this.context = fragment.getActivity();
        this.enablePick = enablePick;
        this.showMyGroupItem = showMyGroupItem;
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        this.showPublicServiceItem = showPublicServiceItem;
    }

    public void addItem(ItemWrapper itemWrapper) {
        items.add(itemWrapper);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Hook for subclasses: the rows returned here are put at the top of every rebuild, and the
     * default null adds nothing.
     */
    protected List<ItemWrapper> init() {
        return null;
    }

    /**
     * Clears all three lists together so the side lists never point at rows that are no longer in
     * items; it does not notify, because the builders that follow it do.
     */
    public void reset() {
        items.clear();
        contactDepartItemInfos.clear();
        starContacts.clear();
        List<ItemWrapper> itemWrappers = init();
        if (itemWrappers != null) {
            items.addAll(itemWrappers);
        }
    }

    /**
     * Expects a non-null company and membership list, and every membership path must be non-empty,
     * because the last path element is read unconditionally.
     */
    public void setData(CompanyInfo myCompanyInfo, List<OrganizationMemberInfo> myOrganizationMemberInfos, List<StaffInfo> starStaffInfo, int otherCompanyCount) {
        reset();
        // 公司信息部分
        ItemWrapper itemWrapper = new ItemWrapper(R.layout.rce_contactx_contact_company_category_item, myCompanyInfo);
        items.add(itemWrapper);

        // 公司组织架构根节点
        ContactDepartItemInfo contactDepartItemInfo = new ContactDepartItemInfo(myCompanyInfo.getId(), context.getString(R.string.rce_company_organization));
        ItemWrapper organizationRootWrapper = new ItemWrapper(R.layout.rce_contactx_contact_depart_item, contactDepartItemInfo);
        items.add(organizationRootWrapper);
        contactDepartItemInfos.add(organizationRootWrapper);
        // The label depends on the membership count and company type. With one membership it is
        // the my-department string. With several in a non-independent company, the path [Group,
        // SubCo, Sales] gives "SubCo - Sales" when SubCo is a normal company, and the path [Co,
        // Sales] gives "Sales". In an independent company it is the last path name.
        for (OrganizationMemberInfo info : myOrganizationMemberInfos) {
            List<OrganizationPathInfo> pathInfos = info.getPath();
            int size = pathInfos.size();
            // 公司组织架构中路径最后一个是组织架构的最新名字
            OrganizationPathInfo pathInfo = pathInfos.get(size - 1);
            ContactDepartItemInfo departItemInfo;

            // 1. 仅被分配到一个部门时，显示我的部门，无需显示层级关系
            if (myOrganizationMemberInfos.size() == 1) {
                String id = pathInfo.getId();
                departItemInfo = new ContactDepartItemInfo(id, context.getString(R.string.rce_contact_my_department));
            }
            // 2. 被分配到多个部门时，公司为普通公司，需要显示层级关系
            else if (myCompanyInfo.getCompanyType() != CompanyType.INDEPENDENT) {
                String text;
                // path 至少由两部分组成，1部分为公司，第二部分为一级部门，可能还有子部门
                if (size > 2 && pathInfos.get(1).getType() == OrganizationType.NORMAL_COMPANY) {
                    // 进行裁剪，展示公司名称和普通部门名称
                    text = new StringBuilder(pathInfos.get(1).getName()).append(" - ").append(pathInfo.getName()).toString();
                } else {
                    text = pathInfo.getName();
                }
                departItemInfo = new ContactDepartItemInfo(pathInfo.getId(), text);
            }
            // 3. 被分配到多个部门时，公司为独立公司，需要显示部门名称
            else {
                departItemInfo = new ContactDepartItemInfo(pathInfo.getId(), pathInfo.getName());
            }
            ItemWrapper departWrapper = new ItemWrapper(R.layout.rce_contactx_contact_depart_item, departItemInfo);
            items.add(departWrapper);
            contactDepartItemInfos.add(departWrapper);
        }

// 其他公司部分
        if (otherCompanyCount > 0) {
            itemWrapper = new ItemWrapper(R.layout.rce_item_divider_20, null);
            items.add(itemWrapper);

            itemWrapper = new ItemWrapper(R.layout.rce_contactx_contact_other_company, context.getString(R.string.other_companies, otherCompanyCount));
            items.add(itemWrapper);
        }

        // This divider is always added, so the company section is always separated from the
        // sections that follow.
        itemWrapper = new ItemWrapper(R.layout.rce_item_divider_20, null);
        items.add(itemWrapper);

        setOtherData(starStaffInfo);

        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so calling it twice without reset duplicates every section. The
     * order is friends, optional groups, optional public services, each followed by a divider, and
     * then the starred header and the starred rows.
     */
    public void setOtherData(List<StaffInfo> starStaffInfo) {
        // 我的好友部分
        ItemWrapper itemWrapper = new ItemWrapper(R.layout.rce_contactx_contact_my_friend, null);
        items.add(itemWrapper);

        itemWrapper = new ItemWrapper(R.layout.rce_item_divider_20, null);
        items.add(itemWrapper);

        if (showMyGroupItem) {
            // 我的群组部分
            itemWrapper = new ItemWrapper(R.layout.rce_contactx_contact_my_group, null);
            items.add(itemWrapper);

            itemWrapper = new ItemWrapper(R.layout.rce_item_divider_20, null);
            items.add(itemWrapper);
        }

        if (showPublicServiceItem) {
            // 公众号部分
            itemWrapper = new ItemWrapper(R.layout.rce_contactx_contact_pub_service, null);
            items.add(itemWrapper);

            itemWrapper = new ItemWrapper(R.layout.rce_item_divider_20, null);
            items.add(itemWrapper);
        }

        // 星标联系人部分
        itemWrapper = new ItemWrapper(R.layout.rce_contactx_contact_star_contact_category_item, context.getString(R.string.rce_contact_star_contacts));
        items.add(itemWrapper);

        // A null list still leaves the starred header in place, just with no rows under it.
        if (starStaffInfo != null) {
            for (StaffInfo info : starStaffInfo) {
                ItemWrapper starStaffWrapper;
                // Both layouts carry the same StaffInfo and are tracked in starContacts; only the
                // row layout differs.
                if (enablePick) {
                    starStaffWrapper = new ItemWrapper(R.layout.rce_contactx_contact_check_star_staff_item, info);
                } else {
                    starStaffWrapper = new ItemWrapper(R.layout.rce_contactx_contact_star_staff_item, info);
                }
                items.add(starStaffWrapper);
                starContacts.add(starStaffWrapper);
            }
        }


        notifyDataSetChanged();
    }

    @Override
    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(BaseItemViewHolder holder, int position);

}
