/*
 * Shows a name field and a confirm button, and branches on whether a group id came in: with one it
 * renames that group, without one it creates a group from the member id list. Both paths trim the
 * name, require it to be non-empty, and disable the button while the request runs. On failure they
 * re-enable the button and show a network-error toast.
 */
package cn.rongcloud.rce.kit.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;

/**
 * Names a new group of the given members ("groupMembers") and creates it; RESULT_OK hands back
 * the new group's id (Const.TARGET_ID) and name (Const.NAME). Given a group (Const.TARGET_ID,
 * Const.NAME), it renames that group instead.
 */
public class SetGroupInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the create path sends this list.
        final ArrayList<String> members = getIntent().getStringArrayListExtra("groupMembers");
        final String groupId = getIntent().getStringExtra(Const.TARGET_ID);
        // A null group id means create mode; it picks both this title and the branch in the click
        // handler.
        actionBar.setTitle(groupId == null ? R.string.rce_create_group : R.string.rce_group_rename_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nameInput = new EditText(this);
        nameInput.setHint(R.string.rce_group_name_hint);
        // Pre-fills the current name when renaming; with no NAME extra the field starts empty.
        nameInput.setText(getIntent().getStringExtra(Const.NAME));
        layout.addView(nameInput);
        final Button create = new Button(this);
        create.setText(R.string.rce_confirm);
        layout.addView(create);
        setContentView(layout);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = nameInput.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected with the hint as a toast,
                // before any request is sent.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(SetGroupInfoActivity.this, R.string.rce_group_name_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before the request so more taps cannot start a second rename or create;
                // each failure callback enables it again.
                create.setEnabled(false);
                if (groupId != null) {
                    GroupTask.getInstance().renameGroup(groupId, name, new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            setResult(RESULT_OK, new Intent().putExtra(Const.TARGET_ID, groupId).putExtra(Const.NAME, name));
                            finish();
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            create.setEnabled(true);
                            Toast.makeText(SetGroupInfoActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Stops here so a rename never falls through into creating a group.
                    return;
                }
                // The second argument is passed as null. members is whatever the extra held, and
                // may be null if it was missing.
                GroupTask.getInstance().createGroup(name, null, members, new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(String groupId) {
                        Intent data = new Intent();
                        data.putExtra(Const.TARGET_ID, groupId);
                        data.putExtra(Const.NAME, name);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    // Every error code gets the same toast; the typed name stays in the field for
                    // another try.
                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        create.setEnabled(true);
                        Toast.makeText(SetGroupInfoActivity.this, R.string.rce_network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
