/*
 * Shows who has and has not signed in for one QR item, whose id arrives in the qr_scanSignId
 * extra. initView reads the first stored UserInfo from Realm, builds the presenter and a
 * name-and-portrait adapter, and loads the unchecked list. The radio group switches between the
 * unchecked and checked lists and records the current one in state. The download button passes
 * that state and the id to getExcel. A counter lets requests that overlap share one loading
 * dialog.
 */
package com.iflytek.meeting;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.iflytek.compatible.CallBackManager;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityQrMeetingScanResultBinding;
import com.iflytek.storage.model.UserInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/iflyapp/QrMeetingScanResultActivity")
public class QrMeetingScanResultActivity
        extends DataBindingActivity<ActivityQrMeetingScanResultBinding, ViewDataBinding>
        implements QrMeetingScanResultContract.QrMeetingScanResultView {

    CommonAdapter adapter;
    PromptDialog promptDialog;
    QrMeetingScanResultContract.QrMeetingScanResultPresenter presenter;
    Realm realm;
    UserInfo userInfo;
    /**
     * Stays null when the extra is missing, and is then passed as it is to every presenter call.
     */
    String scanSignId;
    /**
     * Counts open loading requests, the same way as on the management screen.
     */
    int loadingCount = 0;
    // 101: unchecked list shown, 100: checked list shown
    int state;
    List<QrMeetingScanResultBean> resultBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_meeting_scan_result;
    }

    @Override
    public void initView() {
        if (getIntent().hasExtra("qr_scanSignId")) {
            scanSignId = getIntent().getStringExtra("qr_scanSignId");
        }
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfoRealmResults = realm.where(UserInfo.class).findAll();
        if (userInfoRealmResults.size() != 0) {
            // With no stored user, userInfo stays null. With several rows, the first one is used.
            userInfo = userInfoRealmResults.first();
        }
        setPresenter(new QrMeetingScanResultPresenter(this, userInfo));
        mViewBinding.mLeftImageView.setOnClickListener(v -> finish());
        adapter = new CommonAdapter<QrMeetingScanResultBean>(this, R.layout.item_qr_result_list, resultBeanList) {
            @Override
            protected void convert(ViewHolder holder, QrMeetingScanResultBean qrMeetingScanResultBean, int position) {
                ImageView headerImg = (ImageView) holder.getView(R.id.header_image);
                TextView nameText = (TextView) holder.getView(R.id.name_text);
                nameText.setText(qrMeetingScanResultBean.getSignName());
                // The portrait URL comes from the staff-info callback, keyed by signAccount. Glide
                // ties the load to this activity's lifecycle.
                Glide.with(QrMeetingScanResultActivity.this)
                        .load(CallBackManager.getInstance().getStaffInfoCallBack()
                                .getPortraitUrlById(qrMeetingScanResultBean.getSignAccount()))
                        .into(headerImg);
            }
        };
        RecyclerView.ItemDecoration divider = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A 1 px gap above each row acts as a thin divider.
                outRect.set(0, 1, 0, 0);
            }
        };
        mViewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mViewBinding.recyclerView.addItemDecoration(divider);
        mViewBinding.recyclerView.setAdapter(adapter);

        mViewBinding.typeChangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // state is set before the request, so a download tapped while the list is loading
                // already uses the tab now shown.
                if (checkedId == mViewBinding.uncheckedRadioBtn.getId()) {
                    state = 101;
                    presenter.getUncheckList(scanSignId);
                } else {
                    state = 100;
                    presenter.getCheckedList(scanSignId);
                }
            }
        });

        mViewBinding.downloadExcelBtn.setOnClickListener(v -> {
            // Sends the last state set: 101 at start, then the most recent tab choice.
            presenter.getExcel(state, scanSignId);
        });

        // Matches the first load to state 101 without checking a radio button in code.
        state = 101;
        presenter.getUncheckList(scanSignId);
    }

    PromptDialog getPromptDialog() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        return promptDialog;
    }

    @Override
    public void setPresenter(QrMeetingScanResultContract.QrMeetingScanResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        // For example, two overlapping requests open the dialog once: the count goes from 0 to 1,
        // then from 1 to 2.
        if (loadingCount != 0) {
            loadingCount++;
            return;
        }
        loadingCount++;
        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
        // Only the step from 1 to 0 dismisses the dialog.
        if (loadingCount != 1) {
            loadingCount--;
            return;
        }
        loadingCount--;
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled before Realm is closed, so no callback reaches this view after
        // teardown.
        presenter.unsubscribe();
        realm.close();
        super.onDestroy();
    }

    @Override
    public void setUncheckData(final List<QrMeetingScanResultBean> list) {
        // A null list keeps the previous rows. Otherwise the shared list is replaced whole and the
        // adapter is notified.
        if (list != null) {
            resultBeanList.clear();
            resultBeanList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCheckedData(final List<QrMeetingScanResultBean> list) {
        // Same as setUncheckData. Both setters fill the one list, so only the tab's last answer is
        // shown.
        if (list != null) {
            resultBeanList.clear();
            resultBeanList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void checkResultSucceed(final String lastSignName) {
        // Shows the given name as a toast.
        ToastUtil.show(lastSignName);
    }
}
