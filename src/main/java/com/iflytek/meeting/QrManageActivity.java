/*
 * Lists the QR items the stored user created and switches between two kinds of item with a radio
 * group. initView reads the first UserInfo from Realm, builds the presenter and the row adapter,
 * and loads the html list first. Each tab change asks the presenter for the matching list. The
 * presenter answers through setHtmlData or setMeetingList, which tag each bean with a type and
 * refill qrManageBeanList in place. A counter lets requests that overlap share one loading dialog.
 */
package com.iflytek.meeting;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.compatible.CallBackManager;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityQrManageBinding;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/iflyapp/QrManageActivity")
public class QrManageActivity extends DataBindingActivity<ActivityQrManageBinding, ViewDataBinding>
        implements QrManageContract.QrManageView {

    CommonAdapter adapter;
    PromptDialog promptDialog;
    QrManageContract.QrManagePresenter presenter;
    Realm realm;
    UserInfo userInfo;
    /**
     * Number of open loading requests. The dialog opens when the count goes from 0 to 1 and is
     * dismissed when it goes from 1 to 0.
     */
    int loadingCount = 0;
    /**
     * The adapter is built on this same list, so the setters clear and refill it in place, then
     * notify the adapter.
     */
    List<QrManageBean> qrManageBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_manage;
    }

    @Override
    public void initView() {
        // This Realm stays open for the activity's whole life and is closed in onDestroy.
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfoRealmResults = realm.where(UserInfo.class).findAll();
        // With no stored user, userInfo stays null and is passed to the presenter as it is. With
        // several rows, the first one is used.
        if (userInfoRealmResults.size() != 0) {
            userInfo = userInfoRealmResults.first();
        }
        setPresenter(new QrManagePresenter(this, userInfo));
        mViewBinding.mLeftImageView.setOnClickListener(v -> finish());
        adapter = new CommonAdapter<QrManageBean>(this, R.layout.item_qr_manage_list, qrManageBeanList) {
            @Override
            protected void convert(ViewHolder holder, QrManageBean qrManageBean, int position) {
                KLog.i(qrManageBean);
                ImageView qrImg = (ImageView) holder.getView(R.id.qr_img);
                ImageView stateImg = (ImageView) holder.getView(R.id.qr_state_img);
                TextView detailContent = (TextView) holder.getView(R.id.check_in_detail_text);
                TextView theme = (TextView) holder.getView(R.id.theme_text);
                TextView creator = (TextView) holder.getView(R.id.creator_value);
                TextView start = (TextView) holder.getView(R.id.start_value);
                TextView end = (TextView) holder.getView(R.id.end_value);
                theme.setText(qrManageBean.getTopic());
                creator.setText(qrManageBean.getCreateName());
                start.setText(qrManageBean.getStartTime());
                end.setText(qrManageBean.getEndTime());
                // Type 0 (html list) hides the check-in detail link and type 1 (meeting list)
                // shows it. The setters assign these values.
                detailContent.setVisibility(qrManageBean.getType() == 0 ? View.GONE : View.VISIBLE);
                // The QR bitmap is rebuilt on every bind from a fixed address plus the bean's
                // code. It is sized from the ImageView's layout params, so the layout must give
                // fixed sizes; MATCH_PARENT or WRAP_CONTENT would pass -1 or -2.
                Bitmap qrBitmap = CallBackManager.getInstance().getQrCreateService()
                        .createQr("https://app.example:7443/code/index.html?" + qrManageBean.getCode(),
                                qrImg.getLayoutParams().width, qrImg.getLayoutParams().height, null);
                qrImg.setImageBitmap(qrBitmap);
                // State 100 hides the state badge; any other value shows it.
                stateImg.setVisibility(qrManageBean.getState() == 100 ? View.GONE : View.VISIBLE);
                // Opens the scan result screen with the bean id as qr_scanSignId, which that
                // screen reads in initView.
                detailContent.setOnClickListener(v -> {
                    ARouter.getInstance().build("/iflyapp/QrMeetingScanResultActivity")
                            .withString("qr_scanSignId", qrManageBean.getId()).navigation(QrManageActivity.this);
                });
            }
        };
        RecyclerView.ItemDecoration divider = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 15 px above each row, the first row included.
                outRect.set(0, 15, 0, 0);
            }
        };
        mViewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mViewBinding.recyclerView.addItemDecoration(divider);
        mViewBinding.recyclerView.setAdapter(adapter);

        mViewBinding.typeChangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The html button loads the html list. Any other checked id loads the meeting
                // list.
                if (checkedId == mViewBinding.htmlRadioBtn.getId()) {
                    presenter.getHtmlList();
                } else {
                    presenter.getMeetingList();
                }
            }
        });

        // Loads the html list once at start, without checking a button in code.
        presenter.getHtmlList();
    }

    /**
     * Creates the dialog lazily. showLoading repeats the same null check, so both share one
     * instance.
     */
    PromptDialog getPromptDialog() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        return promptDialog;
    }

    @Override
    public void setPresenter(QrManageContract.QrManagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        // Example with two requests: the first call moves the count from 0 to 1 and opens the
        // dialog, and the second only moves it from 1 to 2.
        if (loadingCount != 0) {
            loadingCount++;
            return;
        }
        loadingCount++;
        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
        // Only the call that takes the count from 1 to 0 dismisses the dialog. For example, going
        // from 2 to 1 just decrements.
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
        // Pending requests are cancelled before Realm closes, so no callback reaches this view
        // after teardown.
        presenter.unsubscribe();
        realm.close();
        super.onDestroy();
    }

    @Override
    public void setHtmlData(final List<QrManageBean> list) {
        // A null list keeps the current rows. Otherwise each bean is tagged type 0 and the shared
        // list is replaced whole.
        if (list != null) {
            for (QrManageBean bean : list) {
                bean.setType(0);
            }
            qrManageBeanList.clear();
            qrManageBeanList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setMeetingList(final List<QrManageBean> list) {
        if (list != null) {
            // Type 1 makes convert show the detail link for these rows.
            for (QrManageBean bean : list) {
                bean.setType(1);
            }
            qrManageBeanList.clear();
            qrManageBeanList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }
}
