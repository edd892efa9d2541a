package cn.rongcloud.rce.kit.ui.contactx.portal;

import android.os.Bundle;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

/**
 * Hosts FriendListFragment in ll_content.
 */
public class FriendActivity extends BaseActivity {

    private String FRAGMENT_TAG = "friendFrgament";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh onCreate, and allowing state loss means the commit cannot throw after
        // the state is saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ll_content, new FriendListFragment(), FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The option button is hidden, so onOptionClick has nothing to handle.
        actionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onOptionClick() {

    }
}
