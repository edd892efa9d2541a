/*
 * Loads the public services and shows their names in a ListView. The services list and the adapter
 * are filled together so each row index names one service, and a tap opens that service's
 * conversation.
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
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** The enterprise's public services; a tap opens the service's conversation. */
public class PublicServiceListActivity extends BaseActivity {
    /**
     * Entry i is the service behind row i of the adapter.
     */
    private final List<PublicServiceInfo> services = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the member list layout for its ListView.
        setContentView(R.layout.rce_activity_organization_member);
        actionBar.setTitle(R.string.rce_contact_public_services);
        ListView listView = (ListView) findViewById(R.id.rce_organization_member_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PublicServiceInfo info = services.get(position);
                // Opens an APP_PUBLIC_SERVICE conversation titled with the service name, and this
                // page stays open under it.
                RongIM.getInstance().startConversation(PublicServiceListActivity.this,
                        Conversation.ConversationType.APP_PUBLIC_SERVICE, info.getId(), info.getName());
            }
        });
        PublicServiceTask.getInstance().getPublicServiceInfoList(new SimpleResultCallback<List<PublicServiceInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<PublicServiceInfo> result) {
                // Both lists are cleared first so a repeated callback replaces the rows, and a
                // null result leaves the list empty.
                services.clear();
                adapter.clear();
                if (result != null) {
                    services.addAll(result);
                    for (PublicServiceInfo info : result) {
                        adapter.add(info.getName());
                    }
                }
            }
        });
    }
}
