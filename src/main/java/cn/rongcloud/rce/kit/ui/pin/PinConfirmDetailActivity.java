/*
 * Shows how a pin's receivers have responded, grouped by confirmation state. onCreate reads the
 * pin uid and then calls initViews. initViews fetches a map from state label to receivers from the
 * server and gives it to PinConfirmDetailAdapter, which fills a vertical list. A null or empty
 * result leaves the list without an adapter. The action bar hides its option image and closes the
 * screen when back is pressed.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;

import java.util.List;
import java.util.Map;

public class PinConfirmDetailActivity extends BaseActivity {
    private static final String TAG = PinConfirmDetailActivity.class.getSimpleName();
    /**
     * Kept so the anonymous callback can build the adapter; inside that callback "this" refers to
     * the callback, not the activity.
     */
    private Context context;
    private RecyclerView pinConfirmDetail_rv;
    private String pinUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_pin_confirm_detail_new);
        // The launching intent must carry extras; the pin uid is expected under "uid". A missing
        // bundle makes getString fail on null.
        pinUid = getIntent().getExtras().getString("uid");
        this.context = PinConfirmDetailActivity.this;
        // Runs after pinUid is set, because the server fetch in initViews uses it.
        initViews();
    }

    private void initViews() {
        pinConfirmDetail_rv = findViewById(R.id.pinConfirmDetail_rv);
        pinConfirmDetail_rv.setLayoutManager(new LinearLayoutManager(PinConfirmDetailActivity.this,
                                                                     LinearLayoutManager.VERTICAL,
                                                                     false));
        PinTask.getInstance().getPinReceiverMapFromServer(pinUid, new SimpleResultCallback<Map<String, List<PinReceiverInfo>>>() {
            @Override
            public void onSuccessOnUiThread(Map<String, List<PinReceiverInfo>> data) {
                // An adapter is set only for a non-empty map; otherwise the list stays blank.
                if (data != null && data.size() > 0) {
                    PinConfirmDetailAdapter pinConfirmDetailAdapter = new PinConfirmDetailAdapter(context, data);
                    pinConfirmDetail_rv.setAdapter(pinConfirmDetailAdapter);
                }
            }
            @Override
            public void onFailOnUiThread(RceErrorCode error) {
                // A failure only goes to the default callback handling, and the list stays blank.
                super.onFailOnUiThread(error);
            }
        });
    }
    /**
     * Uses the option-text action bar layout; the option image is hidden because this screen has
     * no action for it.
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View actionBarLayout = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        TextView topTitle = (TextView) actionBarLayout.findViewById(R.id.tv_custom_nav_title);
        ImageView doneImageView = (ImageView) actionBarLayout.findViewById(R.id.imgbtn_custom_nav_option);
        doneImageView.setVisibility(View.GONE);
        ImageButton backImageButton = (ImageButton) actionBarLayout.findViewById(R.id.imgbtn_custom_nav_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitle.setText(R.string.rce_pin_view_confirm_detail);
    }
}
