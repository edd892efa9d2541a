/*
 * Lists every root company from the local database except the user's own. The companies list and
 * the adapter are kept index-aligned, so a tapped row opens that company's member list through
 * OrganizationMemberActivity.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.CompanyInfo;

/** The root companies other than the user's own; a tap opens the company's member list. */
public class OtherCompanyActivity extends BaseActivity {
    /**
     * Entry i is the company shown at row i of the adapter.
     */
    private final List<CompanyInfo> companies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the member list layout for its ListView.
        setContentView(R.layout.rce_activity_organization_member);
        actionBar.setTitle(R.string.rce_other_companies_title);
        ListView listView = (ListView) findViewById(R.id.rce_organization_member_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the company id, so the member screen shows the company's direct members.
                OrganizationMemberActivity.start(OtherCompanyActivity.this, companies.get(position).getId());
            }
        });
        CompanyTask.getInstance().getAllRootCompaniesFromDb(new SimpleResultCallback<List<CompanyInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<CompanyInfo> result) {
                // The user's company id is read from the cached staff info when the callback runs.
                String myCompanyId = CacheTask.getInstance().getMyStaffInfo().getCompanyId();
                if (result != null) {
                    for (CompanyInfo info : result) {
                        // Companies are compared by id: the one matching the user's company is
                        // skipped, and every other root company is added to both lists at the same
                        // position.
                        if (!info.getId().equals(myCompanyId)) {
                            companies.add(info);
                            adapter.add(info.getName());
                        }
                    }
                }
            }
        });
    }
}
