/*
 * Hosts the contacts portal list and acts as the listener for every row kind that the
 * ContactAdapter it builds can show. Header clicks become expand or collapse calls on that
 * adapter, and entry rows open their activities. Staff clicks and star contact long-clicks go
 * first to externally set listeners and fall back to built-in behavior only when none is set. The
 * two show flags travel through fragment arguments from newInstance to onCreate. onResolveAdapter
 * uses whatever values the fields hold when it is called.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contact.MyGroupActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.kit.ui.contactx.common.OnStaffItemLongClickListener;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.UserTask;

import io.rong.imkit.utilities.OptionsPopupDialog;

public class ContactFragment extends BaseContactFragment implements OnCompanyCategoryItemClickListener,
        OnOrganizationItemClickListener, OnOtherCompanyItemClickListener, OnMyFriendItemClickListener,
        OnMyGroupItemClickListener, OnStarContactCategoryItemClickListener, OnStaffItemClickListener,
        OnStaffItemLongClickListener, OnStarContactItemLongClickListener, OnPublicServiceItemClickListener {
    private OnStaffItemClickListener onStaffItemClickListener;
    private OnStarContactItemLongClickListener onStarContactItemLongClickListener;
    private OnStaffItemLongClickListener onStaffItemLongClickListener;
    /**
     * These defaults apply when the fragment has no arguments. When arguments exist, a missing key
     * reads as false.
     */
    private boolean showMyGroupItem = true;
    private boolean showPublicServiceItem = true;

    /**
     * Keeping the flags in arguments rather than only in fields lets them be read again when the
     * system recreates the fragment, because arguments are restored with it.
     */
    public static ContactFragment newInstance(boolean showMyGroupItem, boolean showPublicServiceItem) {
        Bundle args = new Bundle();
        args.putBoolean("showMyGroupItem", showMyGroupItem);
        args.putBoolean("showPublicServiceItem", showPublicServiceItem);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            showMyGroupItem = bundle.getBoolean("showMyGroupItem");
            showPublicServiceItem = bundle.getBoolean("showPublicServiceItem");
        }
    }

    /**
     * Registers this fragment as every listener the adapter hands to its rows. The external
     * listeners stored on this fragment are therefore consulted here rather than given to the
     * adapter.
     */
    @Override
    protected BaseContactAdapter onResolveAdapter() {
        ContactAdapter adapter = new ContactAdapter(this, showMyGroupItem, showPublicServiceItem);
        adapter.setOnCompanyCategoryItemClickListener(this);
        adapter.setOnOrganizationItemClickListener(this);
        adapter.setOnOtherCompanyItemClickListener(this);
        adapter.setOnMyFriendItemClickListener(this);
        adapter.setOnMyGroupItemClickListener(this);
        adapter.setOnPublicServiceItemClickListener(this);
        adapter.setOnStarContactCategoryItemClickListener(this);
        adapter.setOnStaffItemClickListener(this);
        adapter.setOnStarContactItemLongClickListener(this);
        return adapter;
    }

    /**
     * expandCompany takes no id, so companyId goes unused; expanded is the state the header asks
     * for.
     */
    @Override
    public void onCompanyCategoryItemClick(String companyId, boolean expanded) {
        ((ContactAdapter) adapter).expandCompany(expanded);
    }

    @Override
    public void onDepartItemClick(String organizationId, String departmentId) {
        Intent intent = new Intent(getActivity(), OrganizationMemberActivity.class);
        intent.putExtra("organizationId", organizationId);
        startActivity(intent);
    }

    @Override
    public void onOtherCompanyItemClick() {
        startActivity(new Intent(getActivity(), OtherCompanyActivity.class));
    }

    @Override
    public void onMyFriendItemClick() {
        startActivity(new Intent(getContext(), FriendActivity.class));
    }

    @Override
    public void onMyGroupItemClick() {
        startActivity(new Intent(getContext(), MyGroupActivity.class));
    }

    @Override
    public void onPublicServiceItemClick() {
        startActivity(new Intent(getActivity(), PublicServiceListActivity.class));
    }

    @Override
    public void onStarContactCategoryItemClick(boolean expanded) {
        ((ContactAdapter) adapter).expandStarContact(expanded);
    }

    /**
     * Delegates to the adapter, which updates both the displayed rows and the stored star list.
     */
    public void removeStarContact(String contactId) {
        ((ContactAdapter) adapter).removeStarContact(contactId);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener onStarContactItemLongClickListener) {
        this.onStarContactItemLongClickListener = onStarContactItemLongClickListener;
    }

    public void setOnStaffItemLongClickListener(OnStaffItemLongClickListener onStaffItemLongClickListener) {
        this.onStaffItemLongClickListener = onStaffItemLongClickListener;
    }

    /**
     * An external listener takes over the click completely. Otherwise the user detail screen is
     * started for a result, which comes back to this fragment's onActivityResult with request code
     * 43.
     */
    @Override
    public void onStaffItemClick(String id) {
        if (onStaffItemClickListener != null) {
            onStaffItemClickListener.onStaffItemClick(id);
            return;
        }
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, id);
        startActivityForResult(intent, 43);
    }

    @Override
    public void onStaffItemLongClick(String id) {
    }

    /**
     * An external star contact or staff long-click listener replaces the removal dialog.
     */
    @Override
    public void onStarContactLongClick(final String id) {
        // When both external listeners are set, the star-specific one wins and the staff
        // long-click listener is not called.
        if (onStarContactItemLongClickListener != null) {
            onStarContactItemLongClickListener.onStarContactLongClick(id);
            return;
        }
        if (onStaffItemLongClickListener != null) {
            onStaffItemLongClickListener.onStaffItemLongClick(id);
            return;
        }
        // Only one option is offered, so the chosen index is not checked: any pick deletes the
        // star contact through UserTask.deleteStarContact.
        String[] options = new String[]{getString(R.string.rce_options_remove_from_contacts_list)};
        OptionsPopupDialog.newInstance(getActivity(), options)
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        UserTask.getInstance().deleteStarContact(id, new BooleanResultCallback() {
                            // The list row is removed only after the deletion succeeds; on failure
                            // the list is left as is and a toast reports it.
                            @Override
                            public void onTrueOnUiThread() {
                                ((ContactAdapter) adapter).removeStarContact(id);
                                Toast.makeText(getActivity(), getString(R.string.rce_delete_fav_contact_success), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFalseOnUiThread(RceErrorCode errorCode) {
                                Toast.makeText(getActivity(), getString(R.string.rce_delete_fav_contact_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).show();
    }
}
