/*
 * Loads and edits how the viewer keeps one person, whose id, alias and name arrive as extras under
 * Const.USER_ID, USER_ALIAS and USER_NAME. On create it asks UserTask whether the person is a star
 * contact and sets the box to match. On confirm it compares the box with that first answer, calls
 * addStarContact or deleteStarContact only when they differ, and finishes once that call answers.
 * finishWithResult is the single exit, and it always returns the trimmed alias.
 */
package cn.rongcloud.rce.kit.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.UserTask;

/**
 * Edits how the viewer keeps a person: the alias and whether the person is a star contact. The
 * confirm button returns the alias as Const.ALIAS and whether the star state changed as
 * Const.FAV_CONTACT_CHANGED.
 */
public class SetUserProfileActivity extends BaseActivity {
    private String userId;
    private EditText aliasEditText;
    private CheckBox starCheckBox;
    /**
     * The star state as the lookup in onCreate reported it. It stays false until that lookup
     * answers, and confirm compares the box against it.
     */
    private boolean starAtStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_user_profile);
        userId = getIntent().getStringExtra(Const.USER_ID);
        aliasEditText = (EditText) findViewById(R.id.rce_profile_alias);
        starCheckBox = (CheckBox) findViewById(R.id.rce_profile_star);
        aliasEditText.setText(getIntent().getStringExtra(Const.USER_ALIAS));
        // The name shows as a hint while the alias field is empty.
        aliasEditText.setHint(getIntent().getStringExtra(Const.USER_NAME));
        UserTask.getInstance().isStarContact(userId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                starAtStart = true;
                starCheckBox.setChecked(true);
            }

            @Override
            public void onFalseOnUiThread(cn.rongcloud.rce.lib.RceErrorCode errorCode) {
                // A failed lookup counts as not starred, so the box starts unchecked.
                starAtStart = false;
                starCheckBox.setChecked(false);
            }
        });
        findViewById(R.id.rce_profile_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.rce_set_user_profile);
        actionBar.setOptionVisible(View.GONE);
    }

    private void confirm() {
        boolean star = starCheckBox.isChecked();
        // Example: the lookup said starred and the user unchecked the box, so true != false gives
        // a change and deleteStarContact runs below.
        boolean starChanged = star != starAtStart;
        if (starChanged) {
            BooleanResultCallback callback = new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    // The change is announced before finishing, and only when the server call
                    // succeeded.
                    UserTask.getInstance().onStarContactChanged();
                    finishWithResult(true);
                }

                @Override
                public void onFalseOnUiThread(cn.rongcloud.rce.lib.RceErrorCode errorCode) {
                    // On failure the result reports no star change, but the alias is still
                    // returned.
                    finishWithResult(false);
                }
            };
            if (star) {
                UserTask.getInstance().addStarContact(userId, callback);
            } else {
                UserTask.getInstance().deleteStarContact(userId, callback);
            }
            // The callback finishes the screen, so returning here keeps finishWithResult from
            // running twice.
            return;
        }
        finishWithResult(false);
    }

    private void finishWithResult(boolean starChanged) {
        Intent data = new Intent();
        data.putExtra(Const.ALIAS, aliasEditText.getText().toString().trim());
        data.putExtra(Const.FAV_CONTACT_CHANGED, starChanged);
        setResult(RESULT_OK, data);
        finish();
    }
}
