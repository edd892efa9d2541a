/*
 * Lists the user's favourite emoticons in a four-column grid and lets them select items to delete
 * or move to the front. initRc fetches the list through AuthTask.getAllFavEmoticon behind a
 * loading dialog, then builds a SelectedImageAdapter with the current isEdit flag and writes the
 * count into the action-bar title set up in onCreateActionBar. The adapter reports each selection
 * change through onSelectImageList, which stores the ids and updates the bottom buttons. The
 * delete and move-to-front actions send those ids to AuthTask and reset the counter on success.
 * While the activity is registered on EventBus, each UpdateListItemEvent reloads the whole list.
 */
package cn.rongcloud.rce.kit.collect.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.collect.adapter.SelectedImageAdapter;
import cn.rongcloud.rce.kit.collect.util.SpaceGridItemDecoration;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.widget.LoadingDialog;
import cn.rongcloud.rce.kit.ui.widget.PromptDialog;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.EmoticonInfo;
import cn.rongcloud.rce.lib.model.Event;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;

import java.util.List;

/**
 * 收藏管理
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener,
        SelectedImageAdapter.onSelectImageCountListener {
    /**
     * getClass() is resolved at runtime, so a subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    private List<EmoticonInfo> mSelectImages;
    private SelectedImageAdapter mAdapter;
    private RecyclerView recyclerView;
    private TextView title, optionView;
    private RelativeLayout layout_bottom;
    private TextView tv_translate_first;
    private TextView tv_delete;
    private LoadingDialog loadingDialog;
    /**
     * Holds the id list passed in by the adapter; the delete and move success callbacks clear this
     * same list in place.
     */
    private List<String> ids;
    /**
     * True while the bottom bar is hidden and the label reads "整理", false while it is shown. It is
     * passed to every new adapter and on every toggle.
     */
    private boolean isEdit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        layout_bottom = findViewById(R.id.layout_bottom);
        tv_translate_first = findViewById(R.id.tv_translate_first);
        tv_delete = findViewById(R.id.tv_delete);
        recyclerView = (RecyclerView) findViewById(R.id.rv_selected_image);
        // Four columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager
                .VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceGridItemDecoration(this));
        // Created once and reused by every load, including reloads triggered by events.
        loadingDialog = LoadingDialog.create(this).setDetailLabel("加载中");
        initRc();
        initListener();
        // Paired with the unregister in onDestroy, so events are delivered only between creation
        // and destruction.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        tv_translate_first.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    private void initRc() {
        // The check keeps a reload from calling show on a dialog that is already on screen.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        AuthTask.getInstance().getAllFavEmoticon(new SimpleResultCallback<List<EmoticonInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<EmoticonInfo> emoticonInfos) {
                KLog.i(TAG, "获取所有===" + emoticonInfos.toString());
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The title carries the fetched count; for example, 12 items give "表情管理(12)".
                title.setText("表情管理(" + emoticonInfos.size() + ")");
                mSelectImages = emoticonInfos;
                // Each successful load builds a fresh adapter, passing the fetched list for both
                // list arguments. It gets the current isEdit, so a reload keeps the bar's mode.
                mAdapter = new SelectedImageAdapter(CollectActivity.this, mSelectImages,
                        mSelectImages, R.layout.item_list_image, isEdit);
                mAdapter.setSelectImageCountListener(CollectActivity.this);
                recyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // On failure only the loading dialog is closed, and whatever adapter was set
                // before stays in place.
                KLog.i(TAG, "获取所有失败==" + errorCode);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View v = actionBar.setActionBar(R.layout.rce_actionbar_group);
        ImageView backBtn = (ImageView) v.findViewById(R.id.imgbtn_nav_group_back);
        title = (TextView) v.findViewById(R.id.tv_nav_group_title);
        optionView = v.findViewById(R.id.tv_right_text);
        optionView.setText("整理");
        optionView.setTextColor(Color.BLACK);
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bar's visibility first; the label is then derived from the new
                // visibility: hidden gives "整理", shown gives "完成".
                layout_bottom.setVisibility(layout_bottom.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                optionView.setText(layout_bottom.getVisibility() == View.GONE ? "整理" : "完成");
                // isEdit is read back from the label, so "整理" (bar hidden) gives true and "完成"
                // gives false.
                if (optionView.getText().equals("整理")) {
                    isEdit = true;
                } else {
                    isEdit = false;
                }
                // mAdapter stays null until the first load succeeds; a later adapter picks up
                // isEdit through its constructor.
                if (mAdapter != null) {
                    mAdapter.setEdit(isEdit);
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_delete) {
            KLog.i(TAG, "点击删除调用");
            // Deleting needs at least one selected id and asks for confirmation in a PromptDialog
            // first.
            if (ids.size() > 0) {
                final PromptDialog dialog = PromptDialog.newInstance(CollectActivity.this, "",
                        getString(R.string.rce_delete_des),
                        getString(R.string.rce_delete));
                dialog.setPositiveTextColor(getResources().getColor(R.color.rce_prompt_dialog_warning_button_color));
                dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // All selected ids go in a single request. On success the label returns to
                        // "删除(0)" and the selection list is emptied. The grid is not reloaded in
                        // this callback.
                        AuthTask.getInstance().patchDelFavEmoticon(ids, new SimpleResultCallback<String>() {
                            @Override
                            public void onSuccessOnUiThread(String s) {
                                KLog.i(TAG, "删除成功==" + s);
                                tv_delete.setText("删除(" + 0 + ")");
                                ids.clear();
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                KLog.i(TAG, "删除失败==" + errorCode.toString());
                            }
                        });
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else if (id == R.id.tv_translate_first) {
            KLog.i(TAG, "点击移至最前调用");
            // Move-to-front needs no confirmation and also sends every selected id in one request.
            if (ids.size() > 0) {
                AuthTask.getInstance().updateFavEmoticon(ids, new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(String s) {
                        KLog.i(TAG, "移至最前成功==" + s);
                        // Success resets the delete counter and clears ids but leaves both
                        // buttons' enabled states as they were.
                        tv_delete.setText("删除(" + 0 + ")");
                        ids.clear();
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        KLog.i(TAG, "移至最前失败==" + errorCode.toString());
                    }
                });
            }
        }
    }

    /**
     * The count is ignored here; onSelectImageList derives it from the list size instead.
     */
    @Override
    public void onSelectImageCount(int count) {

    }

    @Override
    public void onSelectImageList(List<String> selectedIds) {
        // Example: with three ids the delete label becomes "删除(3)" and both buttons are enabled.
        // With an empty list it becomes "删除(0)" and both are disabled.
        this.ids = selectedIds;
        KLog.i(TAG, "ids==" + selectedIds.toString());
        if (selectedIds.size() > 0) {
            tv_delete.setEnabled(true);
            tv_delete.setText("删除(" + selectedIds.size() + ")");
            tv_translate_first.setEnabled(true);
        } else {
            tv_delete.setText("删除(" + 0 + ")");
            tv_delete.setEnabled(false);
            tv_translate_first.setEnabled(false);
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each UpdateListItemEvent; it reruns the full
     * load, dialog included.
     */
    public void onEventMainThread(Event.UpdateListItemEvent event) {
        KLog.i(TAG, "CollectActivity获取单列中数据===");
        initRc();
    }

}
