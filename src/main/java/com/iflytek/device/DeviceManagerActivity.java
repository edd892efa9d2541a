/*
 * Lists the devices logged in to the current account and lets the user remove any device except
 * this one. initView reads the stored user from Realm, builds a confirm dialog and the list
 * adapter, then asks DeviceManagerPresenter for the list. The presenter answers through updateList
 * and deleteSucceed. The bean of a tapped row is kept in selectedDeviceBean across the tap, the
 * dialog's delete button and the removal after success. A counter lets overlapping requests share
 * one loading dialog.
 */
package com.iflytek.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityDeviceManagerBinding;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/iflyapp/DeviceManagerActivity")
public class DeviceManagerActivity extends DataBindingActivity<ActivityDeviceManagerBinding, ViewDataBinding> implements DeviceContract.ManagerView {


    CommonAdapter adapter;


    UserInfo userInfo;

    Realm realm;
    AlertView alertView;

    DeviceContract.ManagerPresenter presenter;
    PromptDialog promptDialog;
    /**
     * Number of requests whose loading is still shown; the dialog stays up while this is above
     * zero.
     */
    int loadingCount = 0;


    /**
     * Backing list owned by the adapter; it is changed in place and never replaced, because the
     * adapter holds this same instance.
     */
    List<DeviceBean> sourceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_manager;
    }

    @Override
    public void initView() {

        setPresenter(new DeviceManagerPresenter(this));

        // The first stored UserInfo supplies the account and token for every request on this
        // screen.
        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> result = realm.where(UserInfo.class).findAll();
        if (result.size() != 0) {
            userInfo = result.first();
        }


        mViewBinding.include.mTitleTextView.setText(R.string.login_device_manager);
        mViewBinding.include.mLeftBtnView.setOnClickListener((view -> finish()));

        alertView = new AlertView.Builder().setContext(mContext)
                .setStyle(AlertView.Style.Alert)
                .setTitle(mContext.getString(R.string.delete_login_device))
                .setDestructive(mContext.getString(R.string.cancel), mContext.getString(R.string.delete))
                .setMessage(mContext.getString(R.string.delete_login_device_tip))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        //点击删除按钮
                        if (position == 1) {
                            if (selectedDeviceBean != null) {
                                presenter.deleteDevice(selectedDeviceBean, userInfo.getUserAccount(), userInfo.getToken());
                            }
                        }
                        if (o instanceof AlertView) {
                            ((AlertView) o).dismiss();
                        }
                    }
                })
                .build();

        adapter = new CommonAdapter<DeviceBean>(this, R.layout.item_device, sourceList) {
            @Override
            protected void convert(ViewHolder holder, DeviceBean deviceBean, int position) {

                TextView typeText = holder.getView(R.id.type_text);
                TextView nameText = holder.getView(R.id.device_name_text);
                TextView timeText = holder.getView(R.id.device_time_text);
                View divider = holder.getView(R.id.item_divider);

                nameText.setText(deviceBean.getName());
                timeText.setText(deviceBean.getLoginTime());
                // The divider is hidden only under the last row, so the list ends without a
                // trailing line.
                if (position == getItemCount() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                // A row whose phone id matches this device's id is labelled as the local device
                // and loses its click listener, so the current device cannot be deleted from here.
                // Because holders are reused, the listener must be cleared explicitly in this
                // branch.
                if (deviceBean.getPhoneId().equals(DeviceVerifyManager.getInstance().getDeviceId())) {
                    //当前登录设备
                    typeText.setText(R.string.local_device);
                    typeText.setTextColor(getResources().getColor(R.color.ry_text_gray_999999));
                    typeText.setOnClickListener(null);
                } else {
                    typeText.setText(R.string.delete);
                    typeText.setTextColor(getResources().getColor(R.color.ry_text_blue_3d8eef));

                    // Remembers the row's bean before opening the dialog, since the dialog
                    // callback has no access to the row.
                    typeText.setOnClickListener(view -> {
                        selectedDeviceBean = deviceBean;
                        KLog.i(selectedDeviceBean.toString());
                        if (alertView != null) {
                            alertView.show();
                        }
                    });

                }

            }
        };

        mViewBinding.deviceRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mViewBinding.deviceRecycleView.setAdapter(adapter);

        // Loads the list once the adapter is attached, so updateList can show the result at once.
        presenter.getDeviceList(userInfo.getUserAccount(), userInfo.getToken());

    }

    /**
     * Set by a row's delete tap and read by the dialog and by deleteSucceed.
     */
    DeviceBean selectedDeviceBean;

    @Override
    public void setPresenter(DeviceContract.ManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        // A second overlapping request only raises the count. For example, two requests give 1 and
        // then 2, with the dialog shown once.
        if (loadingCount != 0) {
            loadingCount++;
            return;
        }
        loadingCount++;
        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
        // Only the call that brings the count from 1 to 0 dismisses the dialog; earlier calls just
        // lower it.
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
        // Clears pending requests first, so no callback reaches the view after it is destroyed.
        presenter.unsubscribe();
        realm.close();
        super.onDestroy();
    }


    @Override
    public void updateList(List<DeviceBean> beanList) {
        // Replaces the content rather than appending, so a reload shows exactly the server's list.
        sourceList.clear();
        sourceList.addAll(beanList);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void deleteSucceed() {
        // Removes the bean bound to the tapped row, which is an element of sourceList, so only
        // that row disappears without a reload.
        if (selectedDeviceBean != null) {
            sourceList.remove(selectedDeviceBean);
            adapter.notifyDataSetChanged();
        }
    }
}
