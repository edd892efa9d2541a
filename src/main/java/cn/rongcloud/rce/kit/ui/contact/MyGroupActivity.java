/*
 * Lists the groups the user has saved to contacts, or shows an empty-state image and text when
 * there are none. onCreate connects a RecyclerView to MyGroupAdapter, requests the saved groups
 * once, applies an optional watermark and subscribes to the event bus; onDestroy unsubscribes. The
 * search option opens the search screen for saved groups, and the back action starts the main
 * activity. A BackToConversationListEvent closes this screen.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.searchx.SimpleSearchActivity;
import cn.rongcloud.rce.kit.ui.searchx.modules.FavGroupSearchModule;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavGroupInfo;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends BaseActivity {
    private MyGroupAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout rlEmptyResult;
    private RelativeLayout containerView;
    private ImageView imgEmpty;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_my_group);
        containerView = (RelativeLayout) findViewById(R.id.layout_my_group);
        rlEmptyResult = (RelativeLayout) findViewById(R.id.empty_result);
        imgEmpty = (ImageView) findViewById(R.id.img_empty);
        tvEmpty = (TextView) findViewById(R.id.text_empty);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new MyGroupAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);

        // initRecyclerData calls actionBar.setTitle, so it relies on onCreateActionBar having
        // assigned actionBar before this point.
        initRecyclerData();
        setListWaterMark();

        // Paired with unregister in onDestroy; without that call the bus would keep referencing
        // the activity after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        // Kept in the field so that initRecyclerData can set the title afterwards.
        this.actionBar = actionBar;
        this.actionBar.setOptionDrawable(ContextCompat.getDrawable(this, R.drawable.rce_ic_nav_option_search));
    }

    @Override
    public void onBackClick() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onOptionClick() {
        SimpleSearchActivity.startSearchActivity(this, FavGroupSearchModule.class);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initRecyclerData() {
        actionBar.setTitle(R.string.rce_contact_my_groups);
        GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> favGroupInfoList) {
                ArrayList<ItemModel> groupItemModelList = new ArrayList<>();
                // A null or empty list takes the empty-state branch, and the adapter is left with
                // no items.
                if (favGroupInfoList != null && favGroupInfoList.size() > 0) {
                    for (FavGroupInfo item : favGroupInfoList) {
                        groupItemModelList.add(new ItemModel.GroupItemModel(item));
                    }
                    // Each saved group becomes one GroupItemModel, in the order the server
                    // returned.
                    recyclerAdapter.setItemModelList(groupItemModelList);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    rlEmptyResult.setVisibility(View.VISIBLE);
                    imgEmpty.setBackgroundResource(R.drawable.rce_ic_no_groups);
                    tvEmpty.setText(R.string.rce_tips_no_groups);
                }
            }
        });
    }

    private void setListWaterMark() {
        // The watermark is drawn as the container background, behind the list; the adapter reads
        // the same flag and makes the row backgrounds transparent so the watermark shows through.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark watermark = new WaterMark.Builder(this).build();
            containerView.setBackground(watermark.getBitmapDrawable());
        }
    }

    /**
     * The event bus finds this method by name and calls it on the main thread.
     */
    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }
}
