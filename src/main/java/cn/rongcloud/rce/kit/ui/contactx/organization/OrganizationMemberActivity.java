/*
 * Lists one organization's direct members in a plain ListView. onCreate starts two independent
 * loads, one for the title and one for the members, and the members callback refills both the
 * members list and the adapter in the same order. Because the two stay index-aligned, a tapped
 * position maps straight to its member, which either opens a profile or starts this activity again
 * one level deeper.
 */
package cn.rongcloud.rce.kit.ui.contactx.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;

/**
 * The direct members of a company or department (extra "organizationId"): sub-departments open
 * their own member list, staff open their profile.
 */
public class OrganizationMemberActivity extends BaseActivity {
    /**
     * Intent extra key carrying the id of the company or department to list.
     */
    public static final String ORGANIZATION_ID = "organizationId";

    /**
     * Parallel to the adapter's strings: entry i is the member shown at row i.
     */
    private final List<OrganizationMemberInfo> members = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Each sub-department opens a new instance on the back stack, so Back walks up one level at a
     * time.
     */
    public static void start(Activity activity, String organizationId) {
        Intent intent = new Intent(activity, OrganizationMemberActivity.class);
        intent.putExtra(ORGANIZATION_ID, organizationId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_organization_member);
        String organizationId = getIntent().getStringExtra(ORGANIZATION_ID);
        ListView listView = (ListView) findViewById(R.id.rce_organization_member_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        setWaterMark(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on members and the adapter holding the same order, so position i is the
                // i-th member of the last result.
                OrganizationMemberInfo member = members.get(position);
                if (member.getType() == OrganizationType.STAFF) {
                    Intent intent = new Intent(OrganizationMemberActivity.this, UserDetailActivity.class);
                    intent.putExtra(Const.USER_ID, member.getId());
                    startActivity(intent);
                } else {
                    // Any type other than STAFF is treated as an organization and opened as a
                    // nested member list.
                    start(OrganizationMemberActivity.this, member.getId());
                }
            }
        });
        // The title load and the member load run independently, and either may finish first.
        OrganizationTask.getInstance().getOrganizationInfo(organizationId, new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            protected void onSuccessOnUiThread(OrganizationMemberInfo info) {
                if (info != null) {
                    actionBar.setTitle(info.getName());
                }
            }
        });
        OrganizationTask.getInstance().getDirectOrganizationMembers(organizationId, new SimpleResultCallback<List<OrganizationMemberInfo>>() {
            @Override
            protected void onSuccessOnUiThread(List<OrganizationMemberInfo> result) {
                // Both lists are cleared before refilling so a repeated callback replaces rows
                // rather than appending them, and a null result leaves the list empty.
                members.clear();
                adapter.clear();
                if (result != null) {
                    members.addAll(result);
                    for (OrganizationMemberInfo member : result) {
                        // Organizations show their count, e.g. a department named Sales with 12
                        // members reads "Sales (12)", while staff show only the name.
                        adapter.add(member.getType() == OrganizationType.STAFF ? member.getName()
                                : member.getName() + " (" + member.getMemberCount() + ")");
                    }
                }
            }
        });
    }

    /** With the server's watermark switch on, the signed-in user's name is tiled behind the members, as on 通讯录. */
    private void setWaterMark(View view) {
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            // When the feature is off, the list keeps its default background.
            view.setBackground(new WaterMark.Builder(this).build().getBitmapDrawable());
        }
    }
}
