/*
 * Builds a list of display labels parallel to the received recipients and, on a tap, removes the
 * entry from both lists so positions stay aligned. Removed ids build up and are returned on every
 * finish, back navigation included, so the caller can drop them from its own selection.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;

/**
 * The chosen recipients (ForwardConst.SELECTED_CONTACTS); tapping one removes it. Leaving hands
 * back the removed ids (ForwardConst.REMOVED) as RESULT_OK.
 */
public class ForwardSelectedDetailActivity extends BaseActivity {
    /**
     * Ids in tap order. It can be empty, and the result still comes back as RESULT_OK.
     */
    private final ArrayList<String> removedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.rce_selected_contact_title);
        final ArrayList<SelectedContactInfo> selected = getIntent().getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        final ArrayList<String> names = new ArrayList<>();
        if (selected != null) {
            for (SelectedContactInfo info : selected) {
                // A recipient without a name is labelled by its id.
                names.add(info.getName() != null ? info.getName() : info.getId());
            }
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists shrink together, so a row position always indexes the same recipient;
                // for example, tapping row 1 of three turns the old rows 0 and 2 into the new rows
                // 0 and 1.
                SelectedContactInfo info = selected.remove(position);
                removedIds.add(info.getId());
                names.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ForwardConst.REMOVED, removedIds);
        setResult(RESULT_OK, data);
        // The result is set before super.finish so it reaches the caller.
        super.finish();
    }
}
