/*
 * Screen that receives a multi-forward message through its launching intent and lists the bundled
 * messages with DisplayForwardAdapter in a vertical RecyclerView. It titles the action bar with
 * the message name, paints a watermark behind the list when that feature is enabled, and hides the
 * action bar's option button.
 */
package cn.rongcloud.rce.kit.mutil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.RCEMultiForwardMessage;

public class ForwardMessageDisplay extends BaseActivity {
    private RCEMultiForwardMessage multiForwardMessage;
    private final String MULTI_FORWARD_MESSAGE = "multi_forward_message";
    private RecyclerView activity_forward_message_display_rv;
    private DisplayForwardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forward_message_display);
        Intent intent = getIntent();
        if (null != intent) {
            // The extra must be stored under "multi_forward_message". If the extra or the intent
            // is missing, the field stays null and init skips the title and list setup.
            multiForwardMessage = intent.getParcelableExtra(MULTI_FORWARD_MESSAGE);
        }
        init();
    }

    private void init() {
        if (null != multiForwardMessage) {
            // The title is only replaced when the message has a non-empty name.
            if (!TextUtils.isEmpty(multiForwardMessage.getName())) {
                actionBar.setTitle(multiForwardMessage.getName());
            }
            activity_forward_message_display_rv = findViewById(R.id.activity_forward_message_display_rv);
            setWaterMark(activity_forward_message_display_rv);
            adapter = new DisplayForwardAdapter(multiForwardMessage.getContents(), this);
            activity_forward_message_display_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            activity_forward_message_display_rv.setAdapter(adapter);
        }
        // Runs whether or not a message arrived, so the option button is hidden in both cases.
        actionBar.setOptionVisible(View.GONE);
    }

    /**
     * 设置水印
     */
    protected void setWaterMark(View conversationFragment) {
        // The watermark is drawn only when the water-mark feature flag is on. Its bitmap drawable
        // replaces the given view's background.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark watermark = new WaterMark.Builder(this)
                    .build();
            conversationFragment.setBackground(watermark.getBitmapDrawable());
        }
    }
}
