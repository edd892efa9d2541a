/*
 * Hosts IflytekOKRFragment. getIntent packs a user id and an isSet flag as extras, and onCreate
 * reads them back and places the fragment into ll_content.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

public class IflytekOKRActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "IflytekOKRFragment";

    /**
     * The extra keys "uid" and "isSet" must match the ones read in onCreate.
     */
    public static Intent getIntent(Context context, String uid, boolean isSet) {
        Intent intent = new Intent(context, IflytekOKRActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("isSet", isSet);
        return intent;
    }

    private String uid;
    private boolean isSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        // A missing flag defaults to false.
        isSet = intent.getBooleanExtra("isSet", false);
        // replace with a fixed tag swaps any restored fragment for a new one on recreation instead
        // of stacking them. commitAllowingStateLoss lets the commit go through even after state
        // has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_content, IflytekOKRFragment.newInstance(uid, isSet), FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        actionBar.setMiddleTitle(getString(R.string.rce_OKR));
        // The OKR screen shows no action-bar option button.
        actionBar.setOptionVisible(View.GONE);
    }
}
