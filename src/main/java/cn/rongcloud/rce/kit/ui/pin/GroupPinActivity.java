/*
 * Shows a group's pin list under a custom action bar whose title opens a filter menu. The group id
 * and name come from the launching intent and go into a fragment that fills the content area.
 * Choosing a menu entry asks that same fragment to reload with a pin box type, either all,
 * received or sent, and relabels the title to match.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.utils.SystemUtil;
import cn.rongcloud.rce.lib.PinTask;

public class GroupPinActivity extends BaseActivity {
    private static final String FRAGMENT_TAG = "GroupPinFragment";
    private RelativeLayout pinOptionLayout;
    private TextView pinTypeButton;
    private String group_uid;
    private String group_name;
    private GroupPinFragment pinFragment;

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        group_uid = getIntent().getStringExtra("group_uid");
        group_name = getIntent().getStringExtra("group_name");
        super.onCreateActionBar(actionBar);
        // Created before the click listener below, which keeps using this one instance for every
        // reload.
        pinFragment = GroupPinFragment.getGroupPinInstance(group_uid, group_name);
        View actionbarPinLayout = actionBar.setActionBar(R.layout.rce_actionbar_group_pin);
        pinOptionLayout = (RelativeLayout) actionbarPinLayout.findViewById(R.id.ll_pin_option);
        pinTypeButton = (TextView) actionbarPinLayout.findViewById(R.id.tv_actionbar_option_pin);
        pinTypeButton.setText(getResources().getString(R.string.rce_pin_title));
        pinOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PinOptionMenu pinOptionMenu = new PinOptionMenu(v.getContext());
                pinOptionMenu.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View optionView) {
                        // An entry chooses both the box type passed to the fragment and the title
                        // text, so the label always names the box on screen.
                        if (optionView.getId() == R.id.pin_received_and_sent) {
                            pinFragment.refreshFragmentByPinType(PinTask.PinBoxType.ALL.getValue());
                            pinTypeButton.setText(getResources().getString(R.string.rce_pin_title));
                        } else if (optionView.getId() == R.id.pin_received) {
                            pinFragment.refreshFragmentByPinType(PinTask.PinBoxType.INBOX.getValue());
                            pinTypeButton.setText(getResources().getString(R.string.rce_pin_received));
                        } else if (optionView.getId() == R.id.pin_sent) {
                            pinFragment.refreshFragmentByPinType(PinTask.PinBoxType.OUTBOX.getValue());
                            pinTypeButton.setText(getResources().getString(R.string.rce_pin_sent));
                        }
                        // Runs after any tap, so the menu closes even when the id matches none of
                        // the three entries.
                        pinOptionMenu.dismiss();
                    }
                });
                int bttonWidth = pinTypeButton.getWidth();
                int menuWidth = SystemUtil.dp2px(GroupPinActivity.this, 160);
                // With a 200 px button and a 160 dp menu at density 2 (320 px), this gives |320 -
                // 200| / 2 = 60, and the offset of -60 centres the menu under the button.
                int marginLeft = Math.abs(menuWidth - bttonWidth) / 2;
                pinOptionMenu.showAsDropDown(pinTypeButton, -marginLeft, 0, Gravity.START);
            }
        });
        // The tag lets the fragment be found again later; the commit goes ahead even after the
        // activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, pinFragment,
                FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
