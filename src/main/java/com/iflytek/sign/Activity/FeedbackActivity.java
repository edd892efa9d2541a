/*
 * Screen where the user picks a feedback type, types text and submits it. onCreate opens Realm,
 * wires the title bar by id and the other views by data binding, then myInitView loads the first
 * stored UserInfo and attaches a watcher that shows the live character count and warns once when
 * the limit is passed. On submit, sendFeedBack checks length, type, text, network and user, shows
 * a blocking popup, builds a JSON payload with a device suffix and sends it through
 * ApiFactory.login. The response closes the popup; a parsed reply also finishes the activity. The
 * Realm opened in onCreate is closed in onDestroy.
 */
package com.iflytek.sign.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.google.gson.Gson;
import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.base.NetUtils;
import com.iflytek.base.StringUtil;
import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.base.AppUtil;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityFeedbackBinding;
import com.iflytek.sign.view.WriteReportWindow;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;

@Route(path = "/iflyapp/Feedback")
public class FeedbackActivity extends DataBindingActivity<ActivityFeedbackBinding, ViewDataBinding> implements View.OnClickListener {
    String feedBack = "";
    String feedContent = "";
    private LinearLayout mLeftBtnLayout;         //左侧图片+标题

    private TextView mLeftTextView;

    private TextView titleTextView;             //标题

    private LinearLayout mRightBtnLayout;        //右侧按钮

    private EditText mFeedBackContent;          //意见反馈内容填写框

    private Button mSendBtn;

    private TextView mFeedbackContentCount;     //计算字数

    private Realm realm;

    /**
     * Non-null only while a submission is in flight; sendFeedBack uses it to block double submits,
     * and closeWindow resets it to null.
     */
    private WriteReportWindow mWriteWindow;

    /**
     * Latest full text of the content box, captured in onTextChanged so afterTextChanged and
     * sendFeedBack can measure it; stays null until the first edit.
     */
    private CharSequence temp;

    /**
     * Character limit, used by the watcher to warn and by sendFeedBack to refuse.
     */
    private int num = 200;

    private UserInfo userInfo = null;

    private App iFlyApp = null;

    private RadioGroup radioGroup;

    /**
     * Starts as the suggestion label, so submitting without touching the radio group sends type 1.
     */
    private String radioResult = "建议";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be opened before myInitView, which reads UserInfo through it.
        realm = Realm.getDefaultInstance();
        iFlyApp = App.getAppContext();

        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        titleTextView = (TextView) findViewById(R.id.mTitleTextView);

        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightBtnLayout.setOnClickListener(this);

        mFeedBackContent = mViewBinding.feedbackContent;

        mSendBtn = mViewBinding.submitBtn;
        mSendBtn.setOnClickListener(this);

        mFeedbackContentCount = mViewBinding.feedbackContentCount;

        radioGroup = mViewBinding.fbRadiogroup;
        radioGroup.setOnCheckedChangeListener(radioOnCheckedChangeListener);
        // Runs last because it needs realm, titleTextView, mFeedBackContent and mLeftTextView
        // already assigned.
        myInitView();

    }

    /**
     * All setup happens in onCreate and myInitView instead.
     */
    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    public void myInitView() {
        // Only the first stored UserInfo is used; with none stored, userInfo stays null and
        // sendFeedBack stops with a failure toast.
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }

        titleTextView.setText("意见反馈");

        mFeedBackContent.addTextChangedListener(mTextWatcher);
        InputMethodManager imm = (InputMethodManager) mFeedBackContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the soft keyboard for the content box as the screen opens.
        imm.showSoftInput(mFeedBackContent, 0);
        mLeftTextView.setTextColor(Color.parseColor("#666666"));
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        private int editStart;

        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}

        // Stores the whole current text, not just the changed range, for the length checks.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        public void afterTextChanged(Editable s) {
            try {
                editStart = mFeedBackContent.getSelectionStart();
                editEnd = mFeedBackContent.getSelectionEnd();
                // Shows the raw count; 205 characters shows 205 and, with num at 200, triggers the
                // warning below.
                mFeedbackContentCount.setText(""+temp.length());
                // 字数
                if (temp.length() > num) {
                    // flag limits the toast to once per crossing: typing from 201 up to 210
                    // characters toasts only at 201, and dropping back to 200 or fewer clears flag
                    // so the next crossing warns again.
                    if (!flag){
                        Toast.makeText(FeedbackActivity.this, "你输入的字数已经超过了限制！",
                                Toast.LENGTH_SHORT).show();
                        flag = true;
                    }
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //避免连续输入时重复提示
    private boolean flag=false;

    public RadioGroup.OnCheckedChangeListener radioOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // i is the id of the newly checked button, so it is looked up inside the group to read
            // its label.
            RadioButton rb = (RadioButton)radioGroup.findViewById(i);
            radioResult = rb.getText().toString();
        }
    };

    //点击发送内容判断
    private void sendFeedBack() {
        // temp is null until the text is edited, which skips this check and leaves the empty-text
        // check below to stop the send.
        if (temp != null && temp.length() > num) {
            ToastUtil.show("你输入的字数已经超过了限制！");
            return;
        }

        if (radioResult == null || "".equals(radioResult)){
            ToastUtil.show("请先选择反馈类型！");
            return;
        }
        else {
            String contentHelp = mFeedBackContent.getText().toString();
            if (TextUtils.isEmpty(contentHelp)) {
                ToastUtil.show("请输入反馈内容");
                return;
            }
            if (!NetUtils.isConnected(this)) {
                ToastUtil.show("请检查网络连接");
                return;
            }
            if (userInfo == null) {
                ToastUtil.show("提交失败");
                return;
            }
            // A popup already showing means a request is running, so repeat taps return silently.
            if (mWriteWindow != null) {
                return;
            }
            // The popup is set before the request starts, so any tap during the call hits the
            // guard above.
            showWindow();
            Map<String, String> feedbackMap = new HashMap<>();
            feedbackMap.put("createDomain", userInfo.getUserAccount());
            feedbackMap.put("createName", userInfo.getUserName());
            feedbackMap.put("contactInfo", userInfo.getUserAccount() + "@company.example");
            // Only the two known labels map to a type code, 1 or 2; any other label leaves type
            // out of the payload.
            if ("建议".equals(radioResult))
            {
                feedbackMap.put("type", "1");
            }
            else if ("问题".equals(radioResult))
            {
                feedbackMap.put("type", "2");
            }

            // Device details are appended inside # markers, e.g. brand X, model Y, release R gives
            // #Android BRAND=X,MODEL=Y,VERSION=R,APP=...,ID=...#; removeNull is applied to each
            // value.
            String deviceString = "#Android " + "BRAND=" + StringUtil.removeNull(Build.BRAND) + ",MODEL="
                            + StringUtil.removeNull(Build.MODEL) + ",VERSION="
                            + StringUtil.removeNull(Build.VERSION.RELEASE) + ",APP="
                            + StringUtil.removeNull(AppUtil.getVersionName(this)) + ",ID="
                            + StringUtil.removeNull(userInfo.getUserID()) + "#";

            feedbackMap.put("content", contentHelp + deviceString);
            // The feedback fields travel as one JSON string nested in the outer map beside
            // account, token and method code.
            String jsonString = new Gson().toJson(feedbackMap);
            Map<String, String> map = new HashMap<>();
            map.put("userAccount", userInfo.getUserAccount());
            map.put("token", userInfo.getToken());
            map.put("methodCode", "B100000011");
            map.put("feedback", jsonString);
            // Both onError and onNext close the popup, which clears mWriteWindow and allows a new
            // submission.
            ApiFactory.login(map).subscribe(new Observer<Map<String, Object>>() {
                @Override
                public void onCompleted() {
                    LogUtils.info("反馈===============++++" + "完成");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.info("反馈===============++++" + "失败" + e.toString());
                    closeWindow();
                    ToastUtil.show("提交失败");
                }

                @Override
                public void onNext(Map<String, Object> map) {
                    LogUtils.info("反馈===============++++" + "成功" + map.toString());
                    JSONObject jsonObject = new JSONObject(map);
                    closeWindow();
                    try {
                        // A false result whose message mentions a token logs out with
                        // ExitReason.TOKEN; any other reply, including a false result for another
                        // reason, clears the text and reports success.
                        boolean success = jsonObject.getBoolean("result");
                        String message = jsonObject.getString("message");
                        if (!success && (message.contains("Token") || message.contains("token"))) {
                            ToastUtil.show("登录已过期，请重新登录！");
                            LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                        } else {
                            mFeedBackContent.setText("");
                            ToastUtil.show("反馈成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Finishes after any reply reaching onNext, even if parsing throws;
                        // onError leaves the screen open for a retry.
                        FeedbackActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Centered over the content box and not dismissed by outside touches, so the user waits for
     * the response.
     */
    private void showWindow() {
        mWriteWindow = new WriteReportWindow(this);
        mWriteWindow.setTitle("正在提交中...");
        mWriteWindow.setOutsideTouchable(false);
        mWriteWindow.showAtLocation(mFeedBackContent, Gravity.CENTER, 0, 0);
    }

    /**
     * Does nothing when no popup exists; nulling the field reopens the guard in sendFeedBack.
     */
    private void closeWindow() {
        if (mWriteWindow != null) {
            mWriteWindow.dismiss();
            mWriteWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // mRightBtnLayout also routes here but has no branch, so its clicks change nothing.
        if (id == R.id.mLeftBtnView) {
            FeedbackActivity.this.finish();
        } else if (id == R.id.submitBtn) {
            sendFeedBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, Realm objects read from it, such as userInfo, are no longer usable.
        realm.close();
    }
}
