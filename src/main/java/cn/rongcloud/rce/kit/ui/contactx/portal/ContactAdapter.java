/*
 * Backs the contacts portal list with one flat list of ItemWrapper rows, the inherited items list.
 * Each row's view type is a layout resource id, and onCreateViewHolder maps that id to a holder
 * class. Department rows and star contact rows are also kept in their own lists,
 * contactDepartItemInfos and starContacts. Toggling a section header copies those rows into items
 * or cuts them out, and sends the matching RecyclerView notifications so row positions stay in
 * step. onBindViewHolder reads the two expand flags to draw each header's state. Click listeners
 * are stored through setters and handed to each holder only when that holder is created.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.OnStaffItemLongClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.DividerItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder.CompanyCategoryItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder.MyFriendItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder.MyGroupItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder.OrganizationItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder.OtherCompanyItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder.PublicServiceItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder.StarContactCategoryItemViewHolder;
import cn.rongcloud.rce.kit.ui.contactx.portal.viewHolder.StarContactItemViewHolder;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.Iterator;

public class ContactAdapter extends BaseContactAdapter {
    /**
     * A listener reaches a holder only in onCreateViewHolder, so replacing a listener later does
     * not update holders that already exist.
     */
    private OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener;
    private OnOrganizationItemClickListener onOrganizationItemClickListener;
    private OnOtherCompanyItemClickListener onOtherCompanyItemClickListener;
    private OnMyFriendItemClickListener onMyFriendItemClickListener;
    private OnMyGroupItemClickListener onMyGroupItemClickListener;
    private OnStarContactCategoryItemClickListener onStarContactCategoryItemClickListener;
    private OnPublicServiceItemClickListener onPublicServiceItemClickListener;
    private OnStaffItemClickListener onStaffItemClickListener;
    private OnStarContactItemLongClickListener onStarContactItemLongClickListener;
    private OnStaffItemLongClickListener onStaffItemLongClickListener;

    /**
     * Both sections start expanded, so the first toggle that changes anything is a collapse. Each
     * expand method returns early when asked for the state it already has.
     */
    private boolean organizationExpanded = true;
    private boolean starContactExpanded = true;// 默认展开

    public ContactAdapter(Fragment fragment, boolean showMyGroup, boolean showPublicService) {
        super(fragment, false, showMyGroup, showPublicService);
    }

    /**
     * Shows or hides the department rows under the company header. This method takes the header to
     * be row 0, with its departments directly after it. It does nothing in pick mode, when the
     * state is unchanged, or when there are no departments.
     */
    public void expandCompany(boolean expanded) {
        if (enablePick) {
            return;
        }
        if (organizationExpanded != expanded && !contactDepartItemInfos.isEmpty()) {
            organizationExpanded = expanded;
            if (expanded) {
                // Example: three departments go in at positions 1, 2 and 3 in list order, which
                // pushes every later row down by three.
                for (int i = 0; i < contactDepartItemInfos.size(); i++) {
                    items.add(1 + i, contactDepartItemInfos.get(i));
                }
                // Row 0 is redrawn so the header's indicator follows organizationExpanded.
                notifyItemChanged(0);
                notifyItemRangeInserted(1, contactDepartItemInfos.size());
            } else {
                // Collapsing drops every row holding a ContactDepartItemInfo wherever it sits,
                // while the notification below reports them as the block starting at 1. The two
                // agree only while the departments are exactly rows 1 to n.
                Iterator<ItemWrapper> it = items.iterator();
                while (it.hasNext()) {
                    if (it.next().getItemValue() instanceof ContactDepartItemInfo) {
                        it.remove();
                    }
                }
                notifyItemChanged(0);
                notifyItemRangeRemoved(1, contactDepartItemInfos.size());
            }
        }
    }

    /**
     * Appends or cuts the star contact rows, which this method takes to be the tail of items with
     * their header directly before them. It has the same early returns as expandCompany.
     */
    public void expandStarContact(boolean expanded) {
        if (enablePick) {
            return;
        }
        if (starContactExpanded != expanded && !starContacts.isEmpty()) {
            starContactExpanded = expanded;

            if (expanded) {
                items.addAll(starContacts);
                // Example: items of 5 rows with 2 star contacts grows to 7, so beginPosition is 5.
                // Row 4, the header, is redrawn and rows 5 and 6 are reported inserted.
                int beginPosition = items.size() - starContacts.size();
                notifyItemChanged(beginPosition - 1);
                notifyItemRangeInserted(beginPosition, starContacts.size());
            } else {
                // Collapsing clears the last starContacts.size() rows. In the same example items
                // shrinks from 7 back to 5, row 4 is redrawn, and 2 rows from position 5 are
                // reported removed. The header has to stay the last row while collapsed so the
                // next expand lands right after it.
                items.subList(items.size() - starContacts.size(), items.size()).clear();
                notifyItemChanged(items.size() - 1);
                notifyItemRangeRemoved(items.size(), starContacts.size());
            }
        }
    }

    /**
     * Removes the first StaffInfo row whose user id matches, from items and starContacts. The
     * counter is not incremented on the match, so it ends as that row's index.
     */
    public void removeStarContact(String contactId) {
        // Any StaffInfo row in items can match, not only rows from the star section, and the
        // search stops at the first match.
        Iterator iterator = items.iterator();
        int beginPosition = 0;
        boolean found = false;
        while (iterator.hasNext()) {
            ItemWrapper itemWrapper = (ItemWrapper) iterator.next();
            if (itemWrapper.getItemValue() instanceof StaffInfo) {
                if (((StaffInfo) itemWrapper.getItemValue()).getUserId().equals(contactId)) {
                    iterator.remove();
                    // The wrapper is also dropped from starContacts, so a later expandStarContact
                    // does not add the contact back.
                    starContacts.remove(itemWrapper);
                    found = true;
                    break;
                }
            }
            beginPosition++;
        }
        if (found) {
            notifyItemRemoved(beginPosition);
        } else {
            // No displayed row matched, as when the star rows are collapsed and live only in
            // starContacts. The contact is removed from that list alone, and nothing is notified
            // because no displayed row changed.
            Iterator starIterator = starContacts.iterator();
            while (starIterator.hasNext()) {
                ItemWrapper starWrapper = (ItemWrapper) starIterator.next();
                if (starWrapper.getItemValue() instanceof StaffInfo
                        && ((StaffInfo) starWrapper.getItemValue()).getUserId().equals(contactId)) {
                    starIterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Inflates viewType directly as a layout, since view types are layout ids, and wires the
     * holder to the listener for its row kind. Any other id throws IllegalStateException.
     */
    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        BaseItemViewHolder viewHolder = null;
        View view;
        if (R.layout.rce_contactx_contact_company_category_item == viewType) {
            // 公司阶层 父item
            view = inflater.inflate(viewType, viewGroup, false);
            viewHolder = new CompanyCategoryItemViewHolder(view, false);
            ((CompanyCategoryItemViewHolder) viewHolder).setOnCompanyCategoryItemClickListener(onCompanyCategoryItemClickListener);
        } else if (R.layout.rce_contactx_contact_depart_item == viewType) {
            // 部门 item
            view = inflater.inflate(viewType, viewGroup, false);
            viewHolder = new OrganizationItemViewHolder(view);
            ((OrganizationItemViewHolder) viewHolder).setOnOrganizationItemClickListener(onOrganizationItemClickListener);
        } else if (R.layout.rce_contactx_contact_other_company == viewType) {
            // 其它公司 item
            view = inflater.inflate(viewType, viewGroup, false);
            viewHolder = new OtherCompanyItemViewHolder(view);
            ((OtherCompanyItemViewHolder) viewHolder).setOnOtherCompanyItemClickListener(onOtherCompanyItemClickListener);
        } else if (R.layout.rce_contactx_contact_my_friend == viewType) {
            // 我的好友 item
            view = inflater.inflate(viewType, viewGroup, false);
            viewHolder = new MyFriendItemViewHolder(view);
            ((MyFriendItemViewHolder) viewHolder).setOnMyFriendItemClickListener(onMyFriendItemClickListener);
        } else if (R.layout.rce_contactx_contact_my_group == viewType) {
            // 我的群组 item
            view = inflater.inflate(viewType, viewGroup, false);
            viewHolder = new MyGroupItemViewHolder(view);
            ((MyGroupItemViewHolder) viewHolder).setOnMyGroupItemClickListener(onMyGroupItemClickListener);
        } else if (R.layout.rce_contactx_contact_pub_service == viewType) {
            // 企业公众号 item
            view = inflater.inflate(viewType, viewGroup, false);
            viewHolder = new PublicServiceItemViewHolder(view);
            ((PublicServiceItemViewHolder) viewHolder).setOnPublicServiceItemClickListener(onPublicServiceItemClickListener);
        } else if (R.layout.rce_contactx_contact_star_contact_category_item == viewType) {
            // 星标联系人 父item
            view = inflater.inflate(viewType, viewGroup, false);
            viewHolder = new StarContactCategoryItemViewHolder(view, true);
            ((StarContactCategoryItemViewHolder) viewHolder).setOnStarContactCategoryItemClickListener(onStarContactCategoryItemClickListener);
        } else if (R.layout.rce_contactx_contact_star_staff_item == viewType) {
            // 星标联系人 item
            view = inflater.inflate(viewType, viewGroup, false);
            // Star contact rows take the general staff click listener plus their own long-click
            // listener.
            viewHolder = new StarContactItemViewHolder(view);
            ((StarContactItemViewHolder) viewHolder).setClickListener(onStaffItemClickListener);
            ((StarContactItemViewHolder) viewHolder).setOnStarContactItemLongClickListener(onStarContactItemLongClickListener);
        } else if (R.layout.rce_item_divider_20 == viewType) {
            view = inflater.inflate(R.layout.rce_item_divider_20, viewGroup, false);
            viewHolder = new DividerItemViewHolder(view);
        } else {
            throw new IllegalStateException("unknown view type");
        }
        // With a watermark, every row except dividers gets the transparent hover selector as its
        // background; dividers keep the background from their own layout.
        if (isShowWaterMark && !(viewHolder instanceof DividerItemViewHolder)) {
            viewHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return viewHolder;
    }

    /**
     * Headers and department rows are bound with extra state beyond their value; every other
     * holder gets the wrapped value alone.
     */
    @Override
    public void onBindViewHolder(BaseItemViewHolder baseItemViewHolder, int i) {
        ItemWrapper wrapper = items.get(i);
        // Example for departments: with department rows at 1 to 3 and a different row type at 4,
        // rows 1 and 2 bind with false and row 3 with true. A department that is the final row of
        // the list also binds with true.
        if (baseItemViewHolder instanceof CompanyCategoryItemViewHolder) {
            ((CompanyCategoryItemViewHolder) baseItemViewHolder)
                    .update((CompanyInfo) wrapper.getItemValue(), organizationExpanded);
        } else if (baseItemViewHolder instanceof StarContactCategoryItemViewHolder) {
            // The third argument tells the star header whether any star contacts exist, regardless
            // of whether they are currently expanded.
            if (starContacts.size() > 0) {
                ((StarContactCategoryItemViewHolder) baseItemViewHolder)
                        .update((String) wrapper.getItemValue(), starContactExpanded, true);
            } else {
                ((StarContactCategoryItemViewHolder) baseItemViewHolder)
                        .update((String) wrapper.getItemValue(), starContactExpanded, false);
            }
        } else if (baseItemViewHolder instanceof OrganizationItemViewHolder) {
            // the last department of a run is marked as such
            if (i + 1 < getItemCount() && getItemViewType(i) == getItemViewType(i + 1)) {
                ((OrganizationItemViewHolder) baseItemViewHolder).update((ContactDepartItemInfo) wrapper.getItemValue(), false);
            } else {
                ((OrganizationItemViewHolder) baseItemViewHolder).update((ContactDepartItemInfo) wrapper.getItemValue(), true);
            }
        } else {
            baseItemViewHolder.update(wrapper.getItemValue());
        }
    }

    public void setOnCompanyCategoryItemClickListener(OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener) {
        this.onCompanyCategoryItemClickListener = onCompanyCategoryItemClickListener;
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    public void setOnOtherCompanyItemClickListener(OnOtherCompanyItemClickListener onOtherCompanyItemClickListener) {
        this.onOtherCompanyItemClickListener = onOtherCompanyItemClickListener;
    }

    public void setOnMyFriendItemClickListener(OnMyFriendItemClickListener onMyFriendItemClickListener) {
        this.onMyFriendItemClickListener = onMyFriendItemClickListener;
    }

    public void setOnMyGroupItemClickListener(OnMyGroupItemClickListener onMyGroupItemClickListener) {
        this.onMyGroupItemClickListener = onMyGroupItemClickListener;
    }

    public void setOnPublicServiceItemClickListener(OnPublicServiceItemClickListener onPublicServiceItemClickListener) {
        this.onPublicServiceItemClickListener = onPublicServiceItemClickListener;
    }

    /**
     * This is the click handler for star contact rows, the only staff rows this adapter creates.
     */
    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    public void setOnStaffItemLongClickListener(OnStaffItemLongClickListener onStaffItemLongClickListener) {
        this.onStaffItemLongClickListener = onStaffItemLongClickListener;
    }

    public void setOnStarContactCategoryItemClickListener(OnStarContactCategoryItemClickListener onStarContactCategoryItemClickListener) {
        this.onStarContactCategoryItemClickListener = onStarContactCategoryItemClickListener;
    }

    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener onStarContactItemLongClickListener) {
        this.onStarContactItemLongClickListener = onStarContactItemLongClickListener;
    }
}
