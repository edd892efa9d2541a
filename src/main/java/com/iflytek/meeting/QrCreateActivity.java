/*
 * Drives a three-screen flow for creating a QR code: a type choice with a two-page tip pager, a
 * form, and a result screen. Each screen is an included layout that is shown while the other two
 * are hidden. Button taps are forwarded to the presenter, and the QrCreateView methods below
 * switch screens, show picked times and show the finished code. A QrCreatePickerManager fills in
 * the start and end times. An optional contact-selection callback from CallBackManager supplies
 * the invitee JSON. The user read from Realm in initView is shown as the applicant and must be
 * present before the form can be submitted.
 */
package com.iflytek.meeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;

import com.iflytek.base.SysCode;
import com.iflytek.compatible.CallBackManager;
import com.iflytek.compatible.QrSelectContactCallBack;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityQrCreateBinding;
import com.iflytek.storage.disk.FileUtil;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QrCreateActivity extends DataBindingActivity<ActivityQrCreateBinding, ViewDataBinding> implements QrCreateContract.QrCreateView {
    /**
     * Opened in initView and closed in onDestroy, so it lives exactly as long as the screen.
     */
    Realm realm;
    /**
     * Counts showLoading calls not yet matched by cancelLoading. The dialog is shown only on the
     * step from 0 to 1 and dismissed only on the step from 1 to 0.
     */
    int loadingCount = 0;
    /**
     * First UserInfo row found in Realm, or null when that table is empty. While null, the
     * applicant field is blank and the confirm handler refuses to submit.
     */
    UserInfo userInfo;

    QrCreateContract.QrCreatePresenter presenter;
    PromptDialog promptDialog;
    QrCreatePickerManager pickerManager;
    QrSelectContactCallBack selectContactCallBack;

    /**
     * Pre-inflated pages of the tip pager, filled by initPagerAdapter. TipAdapter indexes straight
     * into this list.
     */
    List<View> imageViews = new ArrayList<>();
    int pagerCount = 2;
    /**
     * Each page view serves as its own key object, so isViewFromObject is a plain identity check.
     * destroyItem only detaches the view from the container and leaves it in the list, so the same
     * view can be attached again later.
     */
    class TipAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }

    public QrCreateActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_create;
    }

    @Override
    public void initView() {
        // Every instance from getDefaultInstance must be closed, which onDestroy does.
        realm=Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfoResults = realm.where(UserInfo.class).findAll();
        // With no stored user, userInfo stays null and the presenter receives null.
        if(userInfoResults.size() != 0){
            userInfo = userInfoResults.first();
        }
        // The presenter is set before any listener that calls it is attached.
        setPresenter(new QrCreatePresenter(this,userInfo));
        mViewBinding.headBanerLayout.mLeftBtnView.setOnClickListener(view -> finish());
        pickerManager = new QrCreatePickerManager(this,this);

        // This may be null when nothing is registered, so every use of it in this class checks for
        // null first.
        selectContactCallBack = CallBackManager.getInstance().getQrSelectContactCallBack();
        if(selectContactCallBack != null){
            selectContactCallBack.bindView(mViewBinding.qrIncludeCreate.qrCreateSelectContractResultLayout);
        }
        mViewBinding.qrIncludeCreateSelect.qrTipViewpager.setAdapter(initPagerAdapter());
        initSelectView();
    }

    private PagerAdapter initPagerAdapter() {
        // With pagerCount 2, index 0 gets the meeting tip image and index 1 gets the web-page tip
        // image. Any index above 0 would also get the web-page image. Each call appends to
        // imageViews without clearing it.
        for(int i=0;i<pagerCount;i++){
            // Inflated without a parent because TipAdapter attaches it to the pager container
            // later.
            View layout = LayoutInflater.from(this).inflate(R.layout.qr_create_tip_layout,null);
            ImageView tipImage = layout.findViewById(R.id.qr_create_tip_img);
            if(i==0){
                tipImage.setImageResource(R.drawable.qr_create_tip_meeting_img);
            }else{
                tipImage.setImageResource(R.drawable.qr_create_tip_html_img);
            }
             imageViews.add(layout);
        }
        return new TipAdapter();
    }

    /**
     * Creates the dialog lazily; showLoading builds it the same way if it is still missing.
     */
    PromptDialog getPromptDialog(){
        if(promptDialog == null){
            promptDialog=new PromptDialog(this);
        }
        return promptDialog;
    }

    @Override
    public void setPresenter(QrCreateContract.QrCreatePresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void showLoading() {
        if(promptDialog == null){
            promptDialog=new PromptDialog(this);
        }
        // Trace: two overlapping loads call showLoading twice, so the count goes 0→1, which shows
        // the dialog, then 1→2, which returns early.
        if(loadingCount!=0){
            loadingCount+=1;
            return;
        }else{
            loadingCount+=1;
        }
        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
        // Continuing the trace, the first cancel goes 2→1 and returns early; the second goes 1→0
        // and dismisses the dialog.
        if(loadingCount != 1){
            loadingCount-=1;
            return;
        }else{
            loadingCount-=1;
        }
        if(promptDialog!=null){
            promptDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's work, the Realm instance and the callback's bound view before
        // the activity is torn down.
        presenter.unsubscribe();
        realm.close();
        if(selectContactCallBack != null){
            selectContactCallBack.destroyView();
        }
        super.onDestroy();
    }

    @Override
    public void initSelectView() {
        // Shows the type choice; the two buttons below let the presenter decide which form to
        // open.
        mViewBinding.qrIncludeCreateSelect.getRoot().setVisibility(View.VISIBLE);
        mViewBinding.qrIncludeCreate.getRoot().setVisibility(View.GONE);
        mViewBinding.qrIncludeCreateResult.getRoot().setVisibility(View.GONE);
        mViewBinding.headBanerLayout.mTitleTextView.setText(R.string.qr_title_create_select);
        mViewBinding.qrIncludeCreateSelect.qrCheckInBtn.setOnClickListener(view -> {
            presenter.selectMeetingCreate();
        });
        mViewBinding.qrIncludeCreateSelect.qrHtmlBtn.setOnClickListener(view -> {
            presenter.selectHtmlCreate();
        });
    }

    /**
     * Passed unchanged as the first argument of sendCreateMessage.
     */
    int selectType = 0; //0为签到 1为网页

    @Override
    public void initMeetingCreateView() {
        selectType = 0;
        mViewBinding.qrIncludeCreateSelect.getRoot().setVisibility(View.GONE);
        mViewBinding.qrIncludeCreate.getRoot().setVisibility(View.VISIBLE);
        mViewBinding.qrIncludeCreateResult.getRoot().setVisibility(View.GONE);
        mViewBinding.qrIncludeCreate.qrCreateHtmlEdit.setVisibility(View.GONE);
        mViewBinding.headBanerLayout.mTitleTextView.setText(R.string.qr_title_create_check_in);
        // These two listeners are replaced by identical ones when bindCreateViewListener runs at
        // the end of this method.
        mViewBinding.qrIncludeCreate.qrCreateStartTimeValue.setOnClickListener(view -> {
            pickerManager.showStartTimePicker();
        });
        mViewBinding.qrIncludeCreate.qrCreateEndTimeValue.setOnClickListener(view -> {
            pickerManager.showEndTimePicker();
        });

        // The invitee row appears only for check-in. Results of whatever the callback starts come
        // back through onActivityResult, which forwards them to the same callback.
        mViewBinding.qrIncludeCreate.qrCreateSelectContractLayout.setVisibility(View.VISIBLE);
        mViewBinding.qrIncludeCreate.qrCreateSelectContractLayout.setOnClickListener(view -> {
            if(selectContactCallBack != null){
                selectContactCallBack.selectContact();
            }
        });

        bindCreateViewListener();
    }

    @Override
    public void initHtmlCreateView() {
        selectType = 1;
        mViewBinding.qrIncludeCreateSelect.getRoot().setVisibility(View.GONE);
        mViewBinding.qrIncludeCreate.getRoot().setVisibility(View.VISIBLE);
        mViewBinding.qrIncludeCreateResult.getRoot().setVisibility(View.GONE);
        mViewBinding.qrIncludeCreate.qrCreateHtmlEdit.setVisibility(View.VISIBLE);
        mViewBinding.headBanerLayout.mTitleTextView.setText(R.string.qr_title_create_html);
        mViewBinding.qrIncludeCreate.qrCreateStartTimeValue.setOnClickListener(view -> {
            pickerManager.showStartTimePicker();
        });
        mViewBinding.qrIncludeCreate.qrCreateEndTimeValue.setOnClickListener(view -> {
            pickerManager.showEndTimePicker();
        });

        //网页不需要邀请人
        mViewBinding.qrIncludeCreate.qrCreateSelectContractLayout.setVisibility(View.GONE);
        // The callback's result list is hidden along with the row, so any bound contact list is
        // not shown on the web-page form.
        mViewBinding.qrIncludeCreate.qrCreateSelectContractResultLayout.setVisibility(View.GONE);
        bindCreateViewListener();
    }

    @Override
    public void setQrResult(String sceneId,String theme,String tip) {
        mViewBinding.qrIncludeCreateSelect.getRoot().setVisibility(View.GONE);
        mViewBinding.qrIncludeCreate.getRoot().setVisibility(View.GONE);
        mViewBinding.qrIncludeCreateResult.getRoot().setVisibility(View.VISIBLE);
        mViewBinding.qrIncludeCreateResult.qrTitleNameText.setText(theme);
        mViewBinding.qrIncludeCreateResult.qrResultTipText.setText(tip);
        // The code is drawn only when a QrCreateService is registered. Its content is a fixed page
        // address with sceneId appended as the query string. Its size comes from the image's
        // layout params, and the app icon bitmap is passed as the fourth argument.
        if(CallBackManager.getInstance().getQrCreateService() != null){
            mViewBinding.qrIncludeCreateResult.qrResultImg.setImageBitmap(
                    CallBackManager.getInstance().getQrCreateService().createQr(
                            "https://qr.example:7443/code/index.html?"+sceneId,
                            mViewBinding.qrIncludeCreateResult.qrResultImg.getLayoutParams().width,
                            mViewBinding.qrIncludeCreateResult.qrResultImg.getLayoutParams().height,
                            BitmapFactory.decodeResource(this.getResources(), R.drawable.iflyapp)));
        }

        // Snapshots the whole result image layout from its drawing cache, which is enabled only
        // for this capture. finish runs even when the save fails.
        mViewBinding.qrIncludeCreateResult.qrResultSaveBtn.setOnClickListener(view -> {
            mViewBinding.qrIncludeCreateResult.qrResultImageLayout.setDrawingCacheEnabled(true);
            mViewBinding.qrIncludeCreateResult.qrResultImageLayout.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(mViewBinding.qrIncludeCreateResult.qrResultImageLayout.getDrawingCache());
            mViewBinding.qrIncludeCreateResult.qrResultImageLayout.setDrawingCacheEnabled(false);
            saveImageFile(bitmap);
            finish();
        });
    }

    @Override
    public void setStartTime(String startTime) {
        mViewBinding.qrIncludeCreate.qrCreateStartTimeValue.setText(startTime);
    }

    @Override
    public void setEndTime(String endTime) {
        mViewBinding.qrIncludeCreate.qrCreateEndTimeValue.setText(endTime);
    }

    private String saveImageFile(Bitmap b){
        // The file name is the current time in milliseconds, so repeated saves normally get
        // distinct files in the temp directory.
        String path = SysCode.IFLYSSEPLATFORM_TEMP_PATH + "/" + System.currentTimeMillis() +".jpg";
        try {
            FileUtil.saveBitmapToFile(b,path);
            // Runs only after the write succeeds, so the media scanner is never pointed at a
            // missing file.
            galleryAddPic(path);
            ToastUtil.show("已保存到系统相册");
        } catch (IOException e) {
            // On failure the stack trace is printed, a toast is shown and the path is still
            // returned.
            e.printStackTrace();
            ToastUtil.show("保存失败");
        }
        return path;
    }

    private void galleryAddPic(String path) {
        // Asks the media scanner to index the file through a file Uri so it appears in the system
        // gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }


    private void bindCreateViewListener(){
        // Shows the applicant name, or blank when no user was loaded.
        mViewBinding.qrIncludeCreate.qrCreateApplicantValue.setText(userInfo == null ? "" : userInfo.getUserName());
        mViewBinding.qrIncludeCreate.qrCreateStartTimeValue.setOnClickListener(view -> {
            pickerManager.showStartTimePicker();
        });
        mViewBinding.qrIncludeCreate.qrCreateEndTimeValue.setOnClickListener(view -> {
            pickerManager.showEndTimePicker();
        });
        // Checks run in order: theme, start time, end time, then user. The first failure shows a
        // toast and stops. The times are the picker manager's stored strings, which become
        // non-empty once a wheel is scrolled or confirmed.
        mViewBinding.qrIncludeCreate.confirmBtn.setOnClickListener(view -> {
            if(TextUtils.isEmpty(mViewBinding.qrIncludeCreate.qrCreateThemeValue.getText().toString())){
                ToastUtil.show("请填写主题");
                return;
            }
            if(TextUtils.isEmpty(pickerManager.getSelectedStartTime())){
                ToastUtil.show("请选择会议开始时间");
                return;
            }
            if(TextUtils.isEmpty(pickerManager.getSelectedEndTime())){
                ToastUtil.show("请选择会议结束时间");
                return;
            }
            if(userInfo == null){
                ToastUtil.show("提交失败");
                return;
            }

            // The contact JSON is empty when no callback exists. The web-page text is sent for
            // both types, even while its field is hidden on the check-in form.
            presenter.sendCreateMessage(selectType,userInfo.getUserName(),mViewBinding.qrIncludeCreate.qrCreateThemeValue.getText().toString(),
                    pickerManager.getSelectedStartTime(),pickerManager.getSelectedEndTime(),
                    selectContactCallBack == null ? "" : selectContactCallBack.getResultJson() ,
                    mViewBinding.qrIncludeCreate.qrCreateTipEdit.getText().toString(),
                    mViewBinding.qrIncludeCreate.qrCreateHtmlEdit.getText().toString()
                    );
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result so the contact callback can pick out its own request.
        if(selectContactCallBack != null){
            selectContactCallBack.onResult(requestCode,resultCode,data);
        }
    }

    private void initPersonSelect(){

    }

}
