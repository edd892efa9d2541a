/*
 * Runs a form for filing an attendance exception request for one day, described by the extras of
 * the launching Intent. On creation it reads the stored user and sign records from Realm. It then
 * asks the server for a reason list: the off list when the "type" extra is "1", leave types for
 * any other value. The reply is parsed into mData, and mhandler copies the names into reasons for
 * a bottom wheel picker. The user picks an approver in ApproversActivity, chooses a reason, and
 * types details; submit maps the chosen name back to its id in mData and sends the request while a
 * "submitting" popup is shown.
 */
package com.iflytek.sign.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.iflytek.App;
import com.iflytek.base.LogUtils;
import com.iflytek.home.picker.ArrayWheelAdapter;
import com.iflytek.home.picker.OnWheelChangedListener;
import com.iflytek.home.picker.PopUpDialog;
import com.iflytek.home.picker.WheelView;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityNopunchapplyBinding;
import com.iflytek.sign.view.CalendarAdapter;
import com.iflytek.sign.view.WriteReportWindow;
import com.iflytek.storage.model.SignRecordInfo;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * Gets its layout through DataBindingActivity and handles clicks for the approver row, the reason
 * row, the submit button and the title bar's left button.
 */
public class NopunchApplyActivity extends DataBindingActivity<ActivityNopunchapplyBinding, ViewDataBinding>
        implements View.OnClickListener {
    /**
     * These codes only need to differ from each other: DIALOG_REASONS selects the picker in
     * showMyDialog, while GETREASONS and SUCCESS are the what values that mhandler switches on.
     */
    private static final int DIALOG_REASONS = 0x100010;
    private static final int GETREASONS = 0x100011;
    private static final int SUCCESS = 0x100012;
    private TextView maintain_yearandmonth;
    private LinearLayout maintain_approvers;
    private TextView maintain_approvers_text;
    private LinearLayout maintain_reason;
    private TextView maintain_reason_text;
    private EditText maintain_reason_edit;
    private ImageView nopunch_edit_img;
    private Button maintain_submit;
    private WheelView wheelView;
    private PopUpDialog alertView;
    private LinearLayout leave_dialg_sure;
    private TextView leave_dialg_title;
    private LinearLayout leave_dialog_pickview;
    String DATE = null;
    /**
     * checkstate, lastattendancetime, unittype and leavelength are read from the Intent only when
     * type is "1"; of these, all but checkstate are added to the submitted map.
     */
    private String checkstate;
    private String lastattendancetime;
    private String getDate;
    private String startTime;
    private String endTime;
    private String unittype;
    private String leavelength;
    /**
     * Read from the "id" extra and sent as fattendanceid.
     */
    private String attendanceId;
    /**
     * Compared with equals in myInitView and on submit. "1" selects the off list and the extra
     * submit fields; any other value selects leave types.
     */
    private String type;


    private TextView mTitleTextView;
    private LinearLayout mLeftBtnLayout;
    private TextView mLeftTextView;
    /**
     * userInfo comes from the Realm instance that stays open until onDestroy. userInfoTask is
     * filled by the fetch methods from short-lived instances. Each stays null when no UserInfo row
     * exists.
     */
    private UserInfo userInfo = null;
    private UserInfo userInfoTask =null;
    private App iFlyApp = null;
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Null until a list reply arrives. Each entry maps "reasons" to a display name and "ids" to
     * the server id, in the same order as the reasons array, so one index is valid in both.
     */
    private List<Map<String, Object>> mData =null;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    List<SignRecordInfo> mSignRecordList = null;
    /**
     * Built from mSignRecordList, which is null when no sign records are stored.
     */
    private CalendarAdapter mCalendarAdapter = null;
    /**
     * Opened in myInitView and closed in onDestroy. Objects read through it, such as userInfo and
     * mSignRecordList, are only usable while it stays open.
     */
    private Realm realm = null;

    /**
     * Set by onActivityResult. On submit it is guarded only indirectly, by the check that the
     * approver label no longer shows the placeholder.
     */
    private String approverid;
    private String SignTime;
    /**
     * Filled on the main thread by the GETREASONS case. It is read by showMyDialog, getLeaveIndex
     * and the wheel listeners.
     */
    private String[] reasons;
    Handler mhandler ;
    Intent myIntent;

    /**
     * Progress popup created in myInitView, so showWriteWindow and closeWriteWindow can use it
     * without creating it.
     */
    private WriteReportWindow mWriteWindow;
    @Override
    public int getLayoutId() {
        return R.layout.activity_nopunchapply;
    }

    /**
     * Left empty; the views are bound in onCreate after the base class has run.
     */
    @Override
    public void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before any mViewBinding field is read below, since every form view is taken
        // from that binding.
        super.onCreate(savedInstanceState);
        maintain_yearandmonth = mViewBinding.maintainYearandmonth;
        maintain_approvers = mViewBinding.maintainApprovers;
        maintain_approvers.setOnClickListener(this);
        maintain_approvers_text = mViewBinding.maintainApproversText;
        maintain_reason = mViewBinding.maintainReason;
        maintain_reason.setOnClickListener(this);
        maintain_reason_text = mViewBinding.maintainReasonText;
        maintain_reason_edit = mViewBinding.maintainReasonEdit;
        nopunch_edit_img = mViewBinding.nopunchEditImg;
        maintain_submit = mViewBinding.maintainSubmit;
        maintain_submit.setOnClickListener(this);
        // The title bar views are looked up by id rather than through the binding.
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        // Called last, because it writes the date label and attaches a watcher to the detail
        // field, both of which were just assigned.
        myInitView();
    }

    public void myInitView() {

        mWriteWindow = new WriteReportWindow(this);

        iFlyApp = App.getAppContext();
        /* 数据库查询 */
        realm = Realm.getDefaultInstance();
        // mSignRecordList keeps the live query result only when it is non-empty. Otherwise it
        // stays null, and null is what CalendarAdapter receives.
        RealmResults<SignRecordInfo> signRecordResult = realm.where(SignRecordInfo.class).findAll();
        if (signRecordResult.size() != 0) {
            mSignRecordList = signRecordResult;
        }
        RealmResults<UserInfo> userInfoResult = realm.where(UserInfo.class).findAll();
        if (userInfoResult.size() != 0) {
            // Uses the first stored user; with no rows, userInfo stays null and the submit map
            // cannot be built.
            userInfo = userInfoResult.first();
        }
        mCalendarAdapter = new CalendarAdapter(this, getResources(), 0, 0, mSignRecordList);
        try {
            // All Intent reads sit in one try. An exception here, such as type.equals on a missing
            // "type" extra, skips the rest of the block: no list is fetched and the date label
            // stays unset.
            myIntent = getIntent();
            getDate = myIntent.getStringExtra("date");
            startTime = myIntent.getStringExtra("startTime");
            endTime = myIntent.getStringExtra("endTime");
            attendanceId = myIntent.getStringExtra("id");
            type = myIntent.getStringExtra("type");
            // For "1" the off-list request is started before the remaining extras are read; those
            // extras are used only at submit time.
            if (type.equals("1")) {
                getOffList();
                leavelength = myIntent.getStringExtra("leavelength");
                unittype = myIntent.getStringExtra("unittype");
                lastattendancetime = myIntent.getStringExtra("lastattendancetime");
                checkstate = myIntent.getStringExtra("checkstate");
            } else {
                getLeaveTypeList();
            }
            // A single space marks an absent time. Example: startTime " " and endTime "18:00"
            // shows the date plus a red "18:00". Two real times, "09:00" and "18:00", show a red
            // "09:00-18:00". Both blank shows the date alone.
            if (" ".equals(startTime) && !" ".equals(endTime)) {
                maintain_yearandmonth.setText(Html.fromHtml(getDate + "  <font color=\"#ff3030\">" + endTime + "</font>"));
            } else if (" ".equals(endTime) && !" ".equals(startTime)) {
                maintain_yearandmonth.setText(Html.fromHtml(getDate + "  <font color=\"#ff3030\">" + startTime + "</font>"));
            } else if (" ".equals(endTime) && " ".equals(startTime)) {
                maintain_yearandmonth.setText(getDate);
            } else {
                maintain_yearandmonth.setText(Html.fromHtml(getDate + "  <font color=\"#ff3030\">" + startTime + "-" + endTime + "</font>"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTitleTextView.setText("异常维护");
        mLeftTextView.setVisibility(View.INVISIBLE);

        // Created on the main thread, so handleMessage runs there. Observer callbacks hand their
        // work to it with sendEmptyMessage.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SUCCESS:
                        // Clearing the detail text also fires the watcher below, which shows the
                        // hint icon again just before the screen closes.
                        maintain_reason_edit.setText("");
                        finish();
                        break;
                    case GETREASONS:
                        // Rebuilds reasons from mData in the same order. An empty reply gives a
                        // zero-length array, which the confirm button in showMyDialog guards
                        // against.
                        reasons = new String[mData.size()];
                        for (int i = 0; i < mData.size(); i++) {
                            reasons[i] = mData.get(i).get("reasons").toString();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        // 原因详情为空时显示提示图标
        maintain_reason_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The icon shows only while the text is empty, for example after the SUCCESS case
                // clears it.
                if (s.length() == 0) {
                    nopunch_edit_img.setVisibility(View.VISIBLE);
                } else {
                    nopunch_edit_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.maintain_approvers) {
            // Request code 0. The chosen approver comes back through onActivityResult with result
            // code 1.
            Intent intent = new Intent(this, ApproversActivity.class);
            startActivityForResult(intent, 0);
        } else if (viewId == R.id.maintain_reason) {
            // The picker opens only after a list reply has filled mData; before that, taps on the
            // reason row do nothing.
            if (mData !=null)
            showMyDialog(DIALOG_REASONS);
        } else if (viewId == R.id.maintain_submit) {
            //判断申请是否完整
            if (maintain_approvers_text.getText().toString().equals("请选择") || maintain_approvers_text.getText().toString().equals("")) {
                ToastUtil.show("请选择审批人！");
                return;
            }
            if (maintain_reason_text.getText().toString().equals("请选择") || maintain_reason_text.getText().toString().equals("")) {
                ToastUtil.show("请选择原因！");
                return;
            }
            if (maintain_reason_edit.getText().toString().equals("") || maintain_reason_edit.getText().toString().length() == 0) {
                ToastUtil.show("请输入原因详情！");
                return;
            }

            // The popup is closed later by the error path, by a reply, or by onPause.
            showWriteWindow("正在提交中...");
            HashMap<String, String> maintain = new HashMap<>();
            maintain.put("userAccount", userInfo.getUserAccount());
            maintain.put("token", userInfo.getToken());
            maintain.put("fnumber", userInfo.getUserCode());
            maintain.put("type", type);
            // The reason label is mapped back to its position by getLeaveIndex, and that position
            // is used to read the id. Example: reasons {"A","B"} with label "B" gives index 1, so
            // the value is mData.get(1).get("ids"). A label with no match gives index 0.
            maintain.put("ftypeid", mData.get(getLeaveIndex(maintain_reason_text.getText().toString())).get("ids").toString());
            maintain.put("fapplydate", getDate);
            maintain.put("startTime", startTime);
            maintain.put("endTime", endTime);
            // The id returned by ApproversActivity in the "empID" extra.
            maintain.put("zxsprnumber", approverid);
            maintain.put("fattendanceid", attendanceId);
            // The same detail text is sent under both freason and fremark.
            maintain.put("freason", maintain_reason_edit.getText().toString());
            maintain.put("fremark", maintain_reason_edit.getText().toString());
            // Extra fields for type "1". funittype is "1" only when unittype is exactly "H"; any
            // other value, null included, sends "2", since "H".equals handles null.
            if (type.equals("1")) {
                maintain.put("lastattendancetime", lastattendancetime);
                maintain.put("fleavelength", leavelength);
                if ("H".equals(unittype)) {
                    maintain.put("funittype", "1");
                } else {
                    maintain.put("funittype", "2");
                }
            }


            LogUtils.info("未打卡维护请求数据=====================" + maintain.toString());
            // Sent through the "exceptionHanding" route. The reply carries no list, so it ends in
            // the message branch that can finish the screen.
            sendToService(maintain, "exceptionHanding");
        } else if (viewId == R.id.mLeftBtnView) {
            finish();
        }
    }

    /**
     * @param: []
     * @return: void 获取原因列表
     */
    private void getOffList() {
        // Opens its own Realm instance and copies the account and token into plain strings before
        // closing it, so the map stays valid afterwards. With no stored user, userInfoTask stays
        // null and the next getUserAccount call throws.
        Realm defaultRealm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfoResult = defaultRealm.where(UserInfo.class).findAll();
        if (userInfoResult.size() != 0) {
            userInfoTask = userInfoResult.first();
        }
        LogUtils.info("getOffList=================");
        Map<String, String> map = new HashMap<>();
        map.put("userAccount", userInfoTask.getUserAccount());
        map.put("token", userInfoTask.getToken());
        defaultRealm.close();
        sendToService(map, "getOffList");
    }
    /**
     * @param: []
     * @return: void 获取请假类型
     */
    private void getLeaveTypeList() {
        // Same steps as getOffList, but sent through the "getLeaveTypeList" route, whose reply is
        // expected to carry leaveTypeList.
        Realm defaultRealm = Realm.getDefaultInstance();
        RealmResults<UserInfo> userInfoResult = defaultRealm.where(UserInfo.class).findAll();
        if (userInfoResult.size() != 0) {
            userInfoTask = userInfoResult.first();
        }
        LogUtils.info("getLeaveTypeList=================");
        Map<String, String> map = new HashMap<>();
        map.put("userAccount", userInfoTask.getUserAccount());
        map.put("token", userInfoTask.getToken());
        defaultRealm.close();
        sendToService(map, "getLeaveTypeList");
    }
    /**
     * Repeats the getOffList method's steps inside doInBackground, opening its own Realm instance
     * on that thread because Realm instances are bound to the thread that opened them. Its result
     * is always null.
     */
    class getOffList extends AsyncTask<String, Integer , String> {
        @Override
        protected String doInBackground(String... strings) {
            Realm defaultRealm = Realm.getDefaultInstance();
            RealmResults<UserInfo> userInfoResult = defaultRealm.where(UserInfo.class).findAll();
            if (userInfoResult.size() != 0) {
                userInfoTask = userInfoResult.first();
            }
            LogUtils.info("getOffList=================");
            Map<String, String> map = new HashMap<>();
            map.put("userAccount", userInfoTask.getUserAccount());
            map.put("token", userInfoTask.getToken());
            defaultRealm.close();
            sendToService(map, "getOffList");
            return null;
        }
    }


    /**
     * Background counterpart of the getLeaveTypeList method, with the same steps and a null
     * result.
     */
    class getLeaveTypeList extends AsyncTask<String, Integer , String> {
        @Override
        protected String doInBackground(String... strings) {
            Realm defaultRealm = Realm.getDefaultInstance();
            RealmResults<UserInfo> userInfoResult = defaultRealm.where(UserInfo.class).findAll();
            if (userInfoResult.size() != 0) {
                userInfoTask = userInfoResult.first();
            }
            LogUtils.info("getLeaveTypeList=================");
            Map<String, String> map = new HashMap<>();
            map.put("userAccount", userInfoTask.getUserAccount());
            map.put("token", userInfoTask.getToken());
            defaultRealm.close();
            sendToService(map,"getLeaveTypeList");
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 carries a selection with "name" and "empID" extras. Any other code
        // leaves the label and approverid unchanged, whatever the request code.
        if (resultCode == 1) {
            maintain_approvers_text.setText(data.getStringExtra("name").toString());
            approverid = data.getStringExtra("empID").toString();
        }
    }

    /**
     * @param i
     * @return void
     */
    private void showMyDialog(int i) {
        // Builds a new dialog on every call; any value other than DIALOG_REASONS does nothing.
        if (i == DIALOG_REASONS) {
            alertView = new PopUpDialog(this, R.style.Dialog_Fullscreen, R.layout.leave_dialog, Gravity.BOTTOM, 0.4f, 1.0f);
            alertView.setCanceledOnTouchOutside(true);
            View alertViewInflate = alertView.getCustomView();
            // Layout params used when the wheel is added to the pick area below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            leave_dialg_title = (TextView) alertViewInflate.findViewById(R.id.leave_dialg_title);
            leave_dialg_title.setText("请选择原因");
            // Opens the wheel on the current choice. While the label still shows its placeholder,
            // getLeaveIndex returns 0, so the first reason is shown.
            int currentIndex = getLeaveIndex(maintain_reason_text.getText().toString());
            wheelView = new WheelView(this);
            wheelView.setMyCurrentItem(currentIndex);
            wheelView.setVisibleItems(4);
            wheelView.setCyclic(false);
            ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(reasons);
            wheelView.setAdapter(arrayWheelAdapter);
            wheelView.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Updates the label while the wheel turns, so the row tracks the wheel even
                    // before the confirm button is pressed.
                    maintain_reason_text.setText(reasons[newValue]);
                }
            });
            leave_dialog_pickview = (LinearLayout) alertViewInflate.findViewById(R.id.leave_dialog_pickview);
            leave_dialog_pickview.addView(wheelView, params);
            leave_dialg_sure = (LinearLayout) alertViewInflate.findViewById(R.id.leave_dialg_sure);
            leave_dialg_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an empty list, confirming leaves the label unchanged and only closes
                    // the dialog.
                    if (reasons.length > 0) {
                        maintain_reason_text.setText(reasons[wheelView.getCurrentItem()].toString());
                    }
                    alertView.dismiss();
                }
            });
        }
    }

    /**
     * 返回type在reasons中的角标，找不到时返回0
     *
     * @param type
     * @return
     */
    private int getLeaveIndex(String type) {
        // A linear scan where the first equal name wins, so duplicate names always resolve to the
        // earliest entry. It needs reasons to be non-null.
        for (int i = 0; i < reasons.length; i++) {
            if (type.equals(reasons[i])) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 显示提交中窗口
     *
     * @param text
     */
    private void showWriteWindow(String text) {

        // mLeftBtnLayout is the anchor view that showAtLocation needs; the popup itself is centred
        // on screen.
        if (mLeftBtnLayout != null) {
            mWriteWindow.setTitle(text);
            mWriteWindow.showAtLocation(mLeftBtnLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 关闭提交中窗口
     */
    private void closeWriteWindow() {
        // The null check lets every error and reply path call this, even when no popup is showing.
        if (mWriteWindow != null) {
            mWriteWindow.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup whenever the screen loses the foreground, so it does not stay attached
        // after the activity leaves view.
        closeWriteWindow();
    }

    /**
     * @param data 发送请求数据
     * @param type 请求类型
     */
    private void sendToService(Map<String, String> data, String type) {
        // Each route subscribes a new Observer with the same reply handling. The reply's content,
        // not the route name, decides the branch. Unknown route names match no case and send
        // nothing.
        switch (type) {
            case "exceptionHanding":
                SignApiFactory.exceptionHanding(data).subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.info("NopunchApplyActivity===============++++失败" + e.toString());
                        closeWriteWindow();
                        ToastUtil.show("获取数据失败！");
                    }

                    @Override
                    public void onNext(Map<String, Object> resultData) {
                        LogUtils.info("NopunchApplyActivity===============++++成功" + resultData.toString());
                        // Wraps the reply map as JSON. A missing "result" or "message" key throws
                        // JSONException, which the catch below turns into a toast.
                        JSONObject resultObject = new JSONObject(resultData);
                        LogUtils.info("+++++++++++++++++++++++++++" + resultObject.toString());
                        try {
                            if (resultObject.getString("result").equalsIgnoreCase("true")) {
                                // A list is detected by a substring search of the whole serialized
                                // reply, and offList is checked before leaveTypeList.
                                if (resultObject.toString().contains("offList")) {
                                    JSONArray resultArray = resultObject.getJSONArray("offList");
                                    // Each list reply replaces mData. Every element must have
                                    // offName and offId, or parsing stops in the catch.
                                    mData = new ArrayList<>();
                                    for (int i=0;i<resultArray.length();i++){
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        JSONObject result = resultArray.getJSONObject(i);
                                        item.put("reasons" ,result.getString("offName"));
                                        item.put("ids" ,result.getString("offId"));
                                        mData.add(item);
                                    }
                                    mhandler.sendEmptyMessage(GETREASONS);
                                }else if (resultObject.toString().contains("leaveTypeList")) {
                                    JSONArray resultArray = resultObject.getJSONArray("leaveTypeList");
                                    mData = new ArrayList<>();
                                    for (int i=0;i<resultArray.length();i++){
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        JSONObject result = resultArray.getJSONObject(i);
                                        item.put("reasons" ,result.getString("leaveTypeName"));
                                        item.put("ids" ,result.getString("leaveTypeId"));
                                        mData.add(item);
                                    }
                                    mhandler.sendEmptyMessage(GETREASONS);
                                } else {
                                    // A reply without a list is treated as the submit result: the
                                    // popup closes, the server message is shown, and a message
                                    // containing the success word sends SUCCESS to finish the
                                    // screen.
                                    closeWriteWindow();
                                    String str = resultObject.getString("message");
                                    ToastUtil.show(str);
                                    if (str.contains("成功")) {
                                        mhandler.sendEmptyMessage(SUCCESS);
                                    }
                                }
                            } else {
                                // When "result" is not "true" in any case, the server message is
                                // shown. If a user was loaded and the message mentions a token,
                                // the login session is ended with ExitReason.TOKEN.
                                ToastUtil.show(resultObject.getString("message"));
                                closeWriteWindow();
                                if(userInfoTask==null)
                                    return;
                                String message = resultObject.getString("message");
                                if(message.contains("token")||message.contains("Token"))
                                {
                                    ToastUtil.show("登录已过期，请重新登录！");
                                    LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply closes the popup and shows a generic failure
                            // toast.
                            e.printStackTrace();
                            closeWriteWindow();
                            ToastUtil.show("获取数据失败");
                        }
                    }
                });
                break;
            case "getOffList":
                // Route used by getOffList; its handling matches the exceptionHanding route.
                SignApiFactory.getOffList(data).subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.info("NopunchApplyActivity===============++++失败" + e.toString());
                        closeWriteWindow();
                        ToastUtil.show("获取数据失败！");
                    }

                    @Override
                    public void onNext(Map<String, Object> resultData) {
                        LogUtils.info("NopunchApplyActivity===============++++成功" + resultData.toString());
                        JSONObject resultObject = new JSONObject(resultData);
                        LogUtils.info("+++++++++++++++++++++++++++" + resultObject.toString());
                        try {
                            if (resultObject.getString("result").equalsIgnoreCase("true")) {
                                if (resultObject.toString().contains("offList")) {
                                    JSONArray resultArray = resultObject.getJSONArray("offList");
                                    mData = new ArrayList<>();
                                    for (int i=0;i<resultArray.length();i++){
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        JSONObject result = resultArray.getJSONObject(i);
                                        item.put("reasons" ,result.getString("offName"));
                                        item.put("ids" ,result.getString("offId"));
                                        mData.add(item);
                                    }
                                    mhandler.sendEmptyMessage(GETREASONS);
                                }else if (resultObject.toString().contains("leaveTypeList")) {
                                    JSONArray resultArray = resultObject.getJSONArray("leaveTypeList");
                                    mData = new ArrayList<>();
                                    for (int i=0;i<resultArray.length();i++){
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        JSONObject result = resultArray.getJSONObject(i);
                                        item.put("reasons" ,result.getString("leaveTypeName"));
                                        item.put("ids" ,result.getString("leaveTypeId"));
                                        mData.add(item);
                                    }
                                    mhandler.sendEmptyMessage(GETREASONS);
                                } else {
                                    closeWriteWindow();
                                    String str = resultObject.getString("message");
                                    ToastUtil.show(str);
                                    if (str.contains("成功")) {
                                        mhandler.sendEmptyMessage(SUCCESS);
                                    }
                                }
                            } else {
                                ToastUtil.show(resultObject.getString("message"));
                                closeWriteWindow();
                                if(userInfoTask==null)
                                    return;
                                String message = resultObject.getString("message");
                                if(message.contains("token")||message.contains("Token"))
                                {
                                    ToastUtil.show("登录已过期，请重新登录！");
                                    LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            closeWriteWindow();
                            ToastUtil.show("获取数据失败");
                        }
                    }
                });
                break;
            case "getLeaveTypeList":
                // Route used by getLeaveTypeList. It differs only in that its token check depends
                // on userInfo rather than userInfoTask.
                SignApiFactory.getLeaveTypeList(data).subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.info("NopunchApplyActivity===============++++失败" + e.toString());
                        closeWriteWindow();
                        ToastUtil.show("获取数据失败！");
                    }

                    @Override
                    public void onNext(Map<String, Object> resultData) {
                        LogUtils.info("NopunchApplyActivity===============++++成功" + resultData.toString());
                        JSONObject resultObject = new JSONObject(resultData);
                        LogUtils.info("+++++++++++++++++++++++++++" + resultObject.toString());
                        try {
                            if (resultObject.getString("result").equalsIgnoreCase("true")) {
                                if (resultObject.toString().contains("offList")) {
                                    JSONArray resultArray = resultObject.getJSONArray("offList");
                                    mData = new ArrayList<>();
                                    for (int i=0;i<resultArray.length();i++){
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        JSONObject result = resultArray.getJSONObject(i);
                                        item.put("reasons" ,result.getString("offName"));
                                        item.put("ids" ,result.getString("offId"));
                                        mData.add(item);
                                    }
                                    mhandler.sendEmptyMessage(GETREASONS);
                                }else if (resultObject.toString().contains("leaveTypeList")) {
                                    JSONArray resultArray = resultObject.getJSONArray("leaveTypeList");
                                    mData = new ArrayList<>();
                                    for (int i=0;i<resultArray.length();i++){
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        JSONObject result = resultArray.getJSONObject(i);
                                        item.put("reasons" ,result.getString("leaveTypeName"));
                                        item.put("ids" ,result.getString("leaveTypeId"));
                                        mData.add(item);
                                    }
                                    mhandler.sendEmptyMessage(GETREASONS);
                                } else {
                                    closeWriteWindow();
                                    String str = resultObject.getString("message");
                                    ToastUtil.show(str);
                                    if (str.contains("成功")) {
                                        mhandler.sendEmptyMessage(SUCCESS);
                                    }
                                }
                            } else {
                                ToastUtil.show(resultObject.getString("message"));
                                closeWriteWindow();
                                if(userInfo==null)
                                    return;
                                String message = resultObject.getString("message");
                                if(message.contains("token")||message.contains("Token"))
                                {
                                    ToastUtil.show("登录已过期，请重新登录！");
                                    LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            closeWriteWindow();
                            ToastUtil.show("获取数据失败");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Holds the same reply handling as the routes in sendToService, except that a list-free
     * success reply is not shown as a toast before SUCCESS is sent.
     */
    Observer<Map<String, Object>> observer = new Observer<Map<String, Object>>() {
        @Override
        public void onCompleted() {
            LogUtils.info("NopunchApplyActivity===============++++完成");
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.info("NopunchApplyActivity===============++++失败" + e.toString());
            closeWriteWindow();
            ToastUtil.show("获取数据失败！");
        }

        @Override
        public void onNext(Map<String, Object> resultData) {
            LogUtils.info("NopunchApplyActivity===============++++成功" + resultData.toString());
            JSONObject resultObject = new JSONObject(resultData);
            LogUtils.info("+++++++++++++++++++++++++++" + resultObject.toString());
            try {
                if (resultObject.getString("result").equalsIgnoreCase("true")) {
                    if (resultObject.toString().contains("offList")) {
                        JSONArray resultArray = resultObject.getJSONArray("offList");
                        mData = new ArrayList<>();
                        for (int i=0;i<resultArray.length();i++){
                            Map<String, Object> item = new HashMap<String, Object>();
                            JSONObject result = resultArray.getJSONObject(i);
                            item.put("reasons" ,result.getString("offName"));
                            item.put("ids" ,result.getString("offId"));
                            mData.add(item);
                        }
                        mhandler.sendEmptyMessage(GETREASONS);
                    }else if (resultObject.toString().contains("leaveTypeList")) {
                        JSONArray resultArray = resultObject.getJSONArray("leaveTypeList");
                        mData = new ArrayList<>();
                        for (int i=0;i<resultArray.length();i++){
                            Map<String, Object> item = new HashMap<String, Object>();
                            JSONObject result = resultArray.getJSONObject(i);
                            item.put("reasons" ,result.getString("leaveTypeName"));
                            item.put("ids" ,result.getString("leaveTypeId"));
                            mData.add(item);
                        }
                        mhandler.sendEmptyMessage(GETREASONS);
                    } else {
                        closeWriteWindow();
                        String str = resultObject.getString("message");
                        // Unlike the route observers, no toast is shown here; only the success
                        // word decides whether SUCCESS is sent.
                        if (str.contains("成功")) {
                            mhandler.sendEmptyMessage(SUCCESS);
                        }
                    }
                } else {
                    ToastUtil.show(resultObject.getString("message"));
                    closeWriteWindow();
                    if(userInfo==null)
                        return;
                    String message = resultObject.getString("message");
                    if(message.contains("token")||message.contains("Token"))
                    {
                        ToastUtil.show("登录已过期，请重新登录！");
                        LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                closeWriteWindow();
                ToastUtil.show("获取数据失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the instance ends access through userInfo and mSignRecordList, so nothing may
        // touch them after this.
        realm.close();
    }
}
