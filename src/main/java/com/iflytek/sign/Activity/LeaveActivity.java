/*
 * Collects a leave request and posts it through SignApiFactory.leaveBill. The request holds a
 * leave type picked from a wheel list, start and end date and time from wheel pickers, an approver
 * returned by ApproversActivity, and a free-text reason. On creation it reads the first stored
 * UserInfo from Realm and requests the leave-type list. The reply fills mData with name/id maps,
 * and mhandler's GETREASONS case rebuilds types from it, so the type dialog and the ftypeid lookup
 * both depend on that list. The start and end dialogs share pickerData as a scratch buffer, which
 * is copied into the TextViews on confirm. A progress window is shown while submitting; it is
 * closed on error, on a failure reply, on pause, or by SUCCESS, which also finishes the activity.
 */
package com.iflytek.sign.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.iflytek.App;
import com.iflytek.base.CompareDate;
import com.iflytek.base.LogUtils;
import com.iflytek.home.picker.ArrayWheelAdapter;
import com.iflytek.home.picker.OnWheelChangedListener;
import com.iflytek.home.picker.PopUpDialog;
import com.iflytek.home.picker.WheelView;
import com.iflytek.home.picker.dataPicker.AbstractWheelPicker;
import com.iflytek.home.picker.dataPicker.WheelDatePicker;
import com.iflytek.home.picker.dataPicker.WheelTimePicker;
import com.iflytek.home.util.PhotoUtil;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.login.base.ExitReason;
import com.iflytek.login.base.LoginTaskManager;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivityLeaveBinding;
import com.iflytek.sign.view.WriteReportWindow;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * Handles every tap itself through onClick, which dispatches on the view id. The form's views are
 * taken from mViewBinding after super.onCreate returns.
 */
public class LeaveActivity extends DataBindingActivity<ActivityLeaveBinding, ViewDataBinding> implements View.OnClickListener {

    /**
     * DIALOG_* values are only switch keys for showMyDialog, and GETREASONS and SUCCESS are only
     * message codes for mhandler. They are distinct from each other, and no other meaning is
     * attached to them.
     */
    private static final int DIALOG_REASONS = 0x100010;
    private static final int DIALOG_START_TIME = 0x100011;
    private static final int DIALOG_END_TIME = 0x100012;
    private static final int GETREASONS = 0x100013;
    private static final int SUCCESS = 0x100014;
    private LinearLayout leave_type;
    private TextView leave_type_text;
    private LinearLayout leave_start_time;
    private TextView leave_start_time_text;
    private TextView leave_start_time_text2;
    private LinearLayout leave_end_time;
    private TextView leave_end_time_text;
    private TextView leave_end_time_text2;
    private LinearLayout leave_approvers;
    private TextView leave_approvers_text;
    private EditText leave_reason_text;
    private ImageView edit_img;
    private Button leave_submit_button;
    /**
     * userInfo is a managed object from the activity's own realm and is read at submit time.
     * userInfoTask comes from a Realm instance that getLeaveReasonList opens and closes before its
     * network call.
     */
    private UserInfo userInfo = null;
    private UserInfo userInfoTask = null;
    private App iFlyApp = null;

    private TextView mTitleTextView;
    private LinearLayout mLeftBtnLayout;
    private TextView mLeftTextView;
    private Realm realm;
    private WriteReportWindow mWriteWindow;//写报告进度窗口

    private PopUpDialog alertView;
    View view;
    private LinearLayout leave_dialog_pickview;
    private WheelView wheelView;
    LayoutParams params;
    private LinearLayout leave_dialg_sure;
    private TextView leave_dialg_title;

    /**
     * List of maps with the keys "reasons" (type name) and "ids" (type id), replaced as a whole by
     * every leave-type reply. It stays null until the first reply, which is why onClick ignores
     * taps on the type row until then.
     */
    private List<Map<String, Object>> mData = null;
    private WheelView wheelView1;
    /**
     * Filled from the "empID" extra that ApproversActivity returns, and sent to the server as
     * zxsprnumber.
     */
    private String leave_approverid;
    /**
     * Default labels shown until GETREASONS rebuilds this array from mData. After that, index i
     * here names the same type as mData index i, because both are built in one loop order.
     */
    private String[] types = {"  病假  ", "  事假  ", "  婚假  ", "  探亲假  ", "  陪产假  "};
    /**
     * yyyy-MM-dd output splits on "-" into three parts and HH:mm splits on ":" into two, which is
     * what the picker dialogs expect when they default to the current moment.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    /**
     * Pixel sizes read once in myInitView and applied to every picker by createDataPicker and
     * createTimePicker.
     */
    int padding;
    int textSize;
    int itemSpace;
    /**
     * Slot 0 holds a date and slot 1 a time; both slots are overwritten every time a start or end
     * dialog opens.
     */
    String[] pickerData = {"2015-12-24", "08:30"};

    // 选择图片来源：1 从相册选取，0 拍照
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        // Position 1 opens a content chooser for images with request code 1; position 0 hands off
        // to PhotoUtil for the camera. Any other position does nothing.
        @Override
        public void onItemClick(Object o, int position) {
            if (position == 1) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
            } else if (position == 0) {
                PhotoUtil.getImageFromCamera(LeaveActivity.this);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_leave;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept open for the whole activity and closed in onDestroy; userInfo is read through it,
        // so it must stay open while userInfo is in use.
        realm = Realm.getDefaultInstance();

        leave_type = mViewBinding.leaveType;
        leave_type.setOnClickListener(this);
        leave_type_text = mViewBinding.leaveTypeText;
        leave_start_time = mViewBinding.leaveStartTime;
        leave_start_time.setOnClickListener(this);
        leave_start_time_text = mViewBinding.leaveStartTimeText;
        leave_start_time_text2 = mViewBinding.leaveStartTimeText2;
        leave_end_time = mViewBinding.leaveEndTime;
        leave_end_time.setOnClickListener(this);
        leave_end_time_text = mViewBinding.leaveEndTimeText;
        leave_end_time_text2 = mViewBinding.leaveEndTimeText2;
        leave_approvers = mViewBinding.leaveApprovers;
        leave_approvers.setOnClickListener(this);
        leave_approvers_text = mViewBinding.leaveApproversText;

        leave_reason_text = mViewBinding.leaveReasonText;
        edit_img = mViewBinding.editImg;

        leave_submit_button = mViewBinding.leaveSubmitButton;
        leave_submit_button.setOnClickListener(this);


        // The title bar views are looked up by id rather than through the binding; the left button
        // layout is the one that finishes the activity.
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);

        // Must run after the fields above are assigned, since it uses mTitleTextView,
        // mLeftTextView, leave_reason_text and edit_img.
        myInitView();
    }

    /**
     * Builds the progress window, the message handler and the formats, loads the stored user,
     * starts the leave-type request and wires the reason field's edit icon.
     */
    public void  myInitView(){
        mWriteWindow = new WriteReportWindow(this);


        padding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        textSize = getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        itemSpace = getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);

        // Created before getLeaveReasonList is called, so the reply's sendEmptyMessage always
        // finds a handler. The no-argument Handler binds to the calling thread's looper, here the
        // main thread, so message work runs on the UI thread.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case GETREASONS:
                        // Rebuilds types from mData. For a reply with two entries, types gets
                        // length 2 and types[1] is the name at mData index 1. An empty reply
                        // leaves types empty, which the dialog's confirm button guards against.
                        types = new String[mData.size()];
                        for (int i = 0; i < mData.size(); i++) {
                            types[i] = mData.get(i).get("reasons").toString();
                        }
                        break;
                    // Sent only when a reply's message equals the submit-success text exactly. It
                    // clears the reason text and then closes the screen.
                    case SUCCESS:
                        closeWriteWindow();
                        leave_reason_text.setText("");
                        finish();
                        break;
                }
            }
        };

        iFlyApp = App.getAppContext();
        // Takes the first stored UserInfo; with none stored, userInfo stays null and a submit
        // builds no request.
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfo = results.first();
        }

        getLeaveReasonList();


        mTitleTextView.setText("请假申请");
        // Only the label is hidden; the surrounding mLeftBtnView layout stays clickable and still
        // finishes the activity.
        mLeftTextView.setVisibility(View.INVISIBLE);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("HH:mm");
        leave_reason_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The edit icon shows only when the field is empty. Every other edit hides it.
                if (s.length() == 0) {
                    edit_img.setVisibility(View.VISIBLE);
                } else {
                    edit_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        // Type, start, end and approver rows open their pickers; the submit button validates the
        // form and posts it.
        int id = v.getId();
        if (id == R.id.leave_type) {
            // mData stays null until the leave-type reply arrives, so taps before then, or after a
            // failed fetch, open nothing.
            if (mData != null)
                showMyDialog(DIALOG_REASONS);
        } else if (id == R.id.leave_start_time) {
            showMyDialog(DIALOG_START_TIME);
        } else if (id == R.id.leave_end_time) {
            showMyDialog(DIALOG_END_TIME);
        } else if (id == R.id.leave_approvers) {
            // The pick comes back through onActivityResult, which accepts it only when resultCode
            // is 1.
            Intent i = new Intent(this, ApproversActivity.class);
            startActivityForResult(i, 1);
        } else if (id == R.id.mLeftBtnView) {
            finish();
        } else if (id == R.id.leave_submit_button) {
            // These four fields start empty and are set only by the confirm buttons of the start
            // and end dialogs.
            String startDate = leave_start_time_text.getText().toString();
            String startTime = leave_start_time_text2.getText().toString();
            String endDate = leave_end_time_text.getText().toString();
            String endTime = leave_end_time_text2.getText().toString();
            // Submission continues only when DateisBeforeForString returns true. When both date
            // strings are equal, the times must also compare in order and differ. For 2015-12-24
            // 08:30 to 2015-12-24 08:30, the equal-time test rejects the request whatever the time
            // comparison returns.
            Boolean datesInOrder = CompareDate.DateisBeforeForString(startDate, endDate);
            Boolean timesInOrder = CompareDate.TimeisBeforeForString(startTime, endTime);
            if (datesInOrder == true) {
                if ((startDate.equals(endDate) && timesInOrder == false ) || (startDate.equals(endDate) && startTime.equals(endTime))) {
                    ToastUtil.show("开始时间应小于结束时间！");
                    return;
                }

            } else {
                ToastUtil.show("开始时间应小于结束时间！");
                return;
            }
            // Checks run in order: times, then type, approver and reason. The first failure shows
            // a toast and returns before the progress window appears.
            if (leave_type_text.getText().toString().length() == 0 || leave_type_text.getText().toString().equals("")) {
                ToastUtil.show("请选择请假类型！");
                return;
            }
            // The approver label is rejected while it still shows its placeholder text or is
            // empty.
            if (leave_approvers_text.getText().toString().equals("请选择") || leave_approvers_text.getText().toString().equals("")) {
                ToastUtil.show("请选择审批人！");
                return;
            }
            if (leave_reason_text.getText().toString().equals("") || leave_reason_text.getText().toString().length() == 0) {
                ToastUtil.show("请输入请假原因！");
                return;
            }

            // The window is shown before the user check; a request is built and sent only when a
            // stored user was found.
            showWriteWindow("正在提交中...");
            if (userInfo != null) {

                Map<String, Object> parames = new HashMap<String, Object>();
                parames.put("userAccount", userInfo.getUserAccount());
                parames.put("token", userInfo.getToken());
                parames.put("fnumber", userInfo.getUserCode());
                parames.put("fproposerNumber", userInfo.getUserCode());//申请人编号
                // The type id is found by matching the shown label against mData. A label with no
                // match falls back to index 0, so the first type's id would be sent. A non-empty
                // label can only come from the type dialog, which opens only after mData is set.
                parames.put("ftypeid", mData.get(getLeaveIndex(leave_type_text.getText().toString())).get("ids").toString());      //请假类型编号
                parames.put("fphone", "");
                // The application date is today's date in yyyy-MM-dd form; the leave range itself
                // comes from the picker fields.
                parames.put("fapplydate", dateFormat.format(new Date()));         //申请日期
                parames.put("fattachments", "");
                // The reason text is sent twice, as fremark and as freason.
                parames.put("fremark", leave_reason_text.getText().toString());
                parames.put("fbegindate", startDate);                              //请假开始日期
                parames.put("fbegintime", startTime);                              //请假开始时间
                parames.put("fenddate", endDate);                          //请假结束日期
                parames.put("fendtime", endTime);                              //请假结束时间
                parames.put("freason", leave_reason_text.getText().toString());
                parames.put("zxsprnumber", leave_approverid);
                // 日志中不输出token
                Map<String, Object> logParames = new HashMap<String, Object>(parames);
                logParames.remove("token");
                LogUtils.info("参数请假============="+logParames.toString());
                // This observer and the two in the leave-type fetch share one reply-handling body,
                // so a reply is classified by its content rather than by which request produced
                // it.
                SignApiFactory.leaveBill(parames)
                        .subscribe(new Observer<Map<String, Object>>() {
                                       @Override
                                       public void onCompleted() {
                                           LogUtils.info("请假===============++++完成");
                                       }

                                       @Override
                                       public void onError(Throwable e) {
                                           LogUtils.info("请假===============++++失败" + e.toString());
                                           LeaveActivity.this.closeWriteWindow();
                                           ToastUtil.show("获取数据失败!");
                                       }

                                       @Override
                                       public void onNext(Map<String, Object> map) {
                                           LogUtils.info("请假===============++++成功" + map.toString());
                                           // getString throws JSONException when "result" or
                                           // "message" is missing; the catch below turns that into
                                           // a failure toast.
                                           JSONObject json = new JSONObject(map);
                                           try {
                                               String result = json.getString("result");
                                               String message = json.getString("message");
                                               // Any result other than "true", compared without
                                               // case, counts as failure. The window closes and the
                                               // server message is shown; a message mentioning
                                               // token also logs the user out.
                                               if (!result.equalsIgnoreCase("true")) {
                                                   closeWriteWindow();
                                                   if (userInfo == null)
                                                       return;
                                                   ToastUtil.show(message);
                                                   // Both spellings are checked because contains is
                                                   // case-sensitive. The exit uses ExitReason.TOKEN
                                                   // through LoginTaskManager.
                                                   if (message.contains("token") || message.contains("Token")) {
                                                       ToastUtil.show("登录已过期，请重新登录！");
                                                       LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                                                   }
                                                   return;
                                               }

                                               // A reply whose serialized JSON contains
                                               // "leaveTypeList" is treated as a type list and
                                               // rebuilds mData. Any other successful reply is
                                               // treated as a submit result.
                                               if (json.toString().contains("leaveTypeList")) {
                                                   JSONArray jsonArray = json.getJSONArray("leaveTypeList");
                                                   mData = new ArrayList<Map<String, Object>>();
                                                   for (int i = 0; i < jsonArray.length(); i++) {
                                                       Map<String, Object> item = new HashMap<String, Object>();
                                                       JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                       item.put("reasons", jsonObject.getString("leaveTypeName"));
                                                       item.put("ids", jsonObject.getString("leaveTypeId"));
                                                       mData.add(item);
                                                   }
                                                   mhandler.sendEmptyMessage(GETREASONS);
                                                   // The list is shown silently when the message
                                                   // contains the success word; otherwise the server
                                                   // message is shown as a toast.
                                                   if (!message.contains("成功")) {
                                                       ToastUtil.show(message);
                                                   }


                                               } else {
                                                   closeWriteWindow();
                                                   ToastUtil.show(message);
                                                   // Only this exact message posts SUCCESS, which
                                                   // clears the reason and finishes the activity. Any
                                                   // other successful message just shows a toast and
                                                   // leaves the form open.
                                                   if (message.equals("请假提交流程成功")) {
                                                       mhandler.sendEmptyMessage(SUCCESS);
                                                   }
                                               }
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                               closeWriteWindow();
                                               ToastUtil.show("获取数据失败");
                                           }
                                       }

                                   }
                        );

            }
        }
    }

    //读取请假类型列表
    private void getLeaveReasonList() {
        // A separate Realm instance is used here and closed before the network call. Only the
        // account and token strings copied into parames are used after that.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        if (results.size() != 0) {
            userInfoTask = results.first();
        } else {
            realm.close();
            return;
        }
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("userAccount", userInfoTask.getUserAccount());
        parames.put("token", userInfoTask.getToken());
        realm.close();
        // Any failure leaves mData unchanged, so the type list can only arrive through a later
        // successful reply.
        SignApiFactory.getLeaveTypeList(parames)
                .subscribe(new Observer<Map<String, Object>>() {
                               @Override
                               public void onCompleted() {
                               }

                               // A transport error shows a toast; the type dialog then stays
                               // unavailable because mData is still null.
                               @Override
                               public void onError(Throwable e) {
                                   LeaveActivity.this.closeWriteWindow();
                                   ToastUtil.show("获取数据失败!");
                               }

                               @Override
                               public void onNext(Map<String, Object> map) {
                                   LogUtils.info("请假===============++++成功" + map.toString());
                                   JSONObject json = new JSONObject(map);
                                   try {
                                       String result = json.getString("result");
                                       String message = json.getString("message");
                                       if (!result.equalsIgnoreCase("true")) {
                                           closeWriteWindow();
                                           if (userInfoTask == null)
                                               return;
                                           ToastUtil.show(message);
                                           if (message.contains("token") || message.contains("Token")) {
                                               ToastUtil.show("登录已过期，请重新登录！");
                                               LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                                           }
                                           return;
                                       }

                                       // This is the expected branch for this request: it fills
                                       // mData and posts GETREASONS so types is rebuilt on the
                                       // handler's thread.
                                       if (json.toString().contains("leaveTypeList")) {
                                           JSONArray jsonArray = json.getJSONArray("leaveTypeList");
                                           mData = new ArrayList<Map<String, Object>>();
                                           for (int i = 0; i < jsonArray.length(); i++) {
                                               Map<String, Object> item = new HashMap<String, Object>();
                                               JSONObject jsonObject = jsonArray.getJSONObject(i);
                                               item.put("reasons", jsonObject.getString("leaveTypeName"));
                                               item.put("ids", jsonObject.getString("leaveTypeId"));
                                               mData.add(item);
                                           }
                                           mhandler.sendEmptyMessage(GETREASONS);
                                           if (!message.contains("成功")) {
                                               ToastUtil.show(message);
                                           }


                                       } else {
                                           closeWriteWindow();
                                           ToastUtil.show(message);
                                           if (message.equals("请假提交流程成功")) {
                                               mhandler.sendEmptyMessage(SUCCESS);
                                           }
                                       }
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       closeWriteWindow();
                                       ToastUtil.show("获取数据失败");
                                   }
                               }

                           }
                );
    }

    /**
     * Repeats getLeaveReasonList's work inside doInBackground on the task's worker thread and
     * always returns null. Its results reach the screen only through mData, mhandler and the
     * toasts in its observer.
     */
    class getLeaveReasonList extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            // Realm instances are confined to the thread that opens them, so this one is opened
            // and closed within doInBackground.
            Realm realm = Realm.getDefaultInstance();
            RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
            if (results.size() != 0) {
                userInfoTask = results.first();
            }
            final Map<String, Object> parames = new HashMap<String, Object>();
            parames.put("userAccount", userInfoTask.getUserAccount());
            parames.put("token", userInfoTask.getToken());
            realm.close();
            SignApiFactory.getLeaveTypeList(parames)
                    .subscribe(new Observer<Map<String, Object>>() {
                                   @Override
                                   public void onCompleted() {
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       LeaveActivity.this.closeWriteWindow();
                                       ToastUtil.show("获取数据失败!");
                                   }

                                   @Override
                                   public void onNext(Map<String, Object> map) {
                                       LogUtils.info("请假===============++++成功" + map.toString());
                                       JSONObject json = new JSONObject(map);
                                       try {
                                           String result = json.getString("result");
                                           String message = json.getString("message");
                                           if (!result.equalsIgnoreCase("true")) {
                                               closeWriteWindow();
                                               if (userInfoTask == null)
                                                   return;
                                               ToastUtil.show(message);
                                               if (message.contains("token") || message.contains("Token")) {
                                                   ToastUtil.show("登录已过期，请重新登录！");
                                                   LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                                               }
                                               return;
                                           }

                                           if (json.toString().contains("leaveTypeList")) {
                                               JSONArray jsonArray = json.getJSONArray("leaveTypeList");
                                               mData = new ArrayList<Map<String, Object>>();
                                               for (int i = 0; i < jsonArray.length(); i++) {
                                                   Map<String, Object> item = new HashMap<String, Object>();
                                                   JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                   item.put("reasons", jsonObject.getString("leaveTypeName"));
                                                   item.put("ids", jsonObject.getString("leaveTypeId"));
                                                   mData.add(item);
                                               }
                                               mhandler.sendEmptyMessage(GETREASONS);
                                               if (!message.contains("成功")) {
                                                   ToastUtil.show(message);
                                               }


                                           } else {
                                               closeWriteWindow();
                                               ToastUtil.show(message);
                                               if (message.equals("请假提交流程成功")) {
                                                   mhandler.sendEmptyMessage(SUCCESS);
                                               }
                                           }
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                           closeWriteWindow();
                                           ToastUtil.show("获取数据失败");
                                       }
                                   }

                               }
                    );

            return null;
        }

    }

    /**
     * Assigned in myInitView and used by every reply observer to hand work to the UI thread.
     */
    Handler mhandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is treated as an approver pick, reading the "name" and "empID" extras.
        // Any other result code, such as RESULT_OK (-1), leaves the approver fields unchanged.
        if (resultCode == 1) {
            leave_approvers_text.setText(data.getStringExtra("name").toString());
            leave_approverid = data.getStringExtra("empID").toString();
        }

    }

    /**
     * Every call builds a new PopUpDialog from leave_dialog, fills its pickview container and
     * wires its confirm button. The dialog also closes on a tap outside it.
     */
    private void showMyDialog(int flag) {
        switch (flag) {

            case DIALOG_REASONS:

                alertView = new PopUpDialog(this, R.style.Dialog_Fullscreen, R.layout.leave_dialog, Gravity.BOTTOM,
                        0.4f, 1f);
                alertView.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

                view = alertView.getCustomView();
                leave_dialg_title = (TextView) view.findViewById(R.id.leave_dialg_title);
                leave_dialg_title.setText("请选择原因");

                // The wheel gets weight 2, content width and full height within the pickview
                // container.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 2);
                wheelView = new WheelView(this);
                // The current label is preselected; an empty or unknown label maps to index 0
                // through getLeaveIndex.
                wheelView.setMyCurrentItem(getLeaveIndex(leave_type_text.getText().toString()));
                wheelView.setVisibleItems(4);
                wheelView.setCyclic(false);
                wheelView.setAdapter(new ArrayWheelAdapter<String>(types));
                // The label is updated live while the wheel turns, so leaving the dialog by an
                // outside tap still keeps the last wheel position.
                wheelView.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        leave_type_text.setText(types[newValue].toString());
                    }
                });
                leave_dialog_pickview = (LinearLayout) view.findViewById(R.id.leave_dialog_pickview);
                leave_dialog_pickview.addView(wheelView, params);


                leave_dialg_sure = (LinearLayout) view.findViewById(R.id.leave_dialg_sure);
                leave_dialg_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards the index into types, which is empty after a reply with no leave
                        // types.
                        if (types.length > 0) {
                            leave_type_text.setText(types[wheelView.getCurrentItem()].toString());
                        }
                        alertView.dismiss();
                    }
                });
                break;

            case DIALOG_START_TIME:

                alertView = new PopUpDialog(this, R.style.Dialog_Fullscreen, R.layout.leave_dialog, Gravity.BOTTOM,
                        0.4f, 1f);
                alertView.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

                view = alertView.getCustomView();
                leave_dialg_title = (TextView) view.findViewById(R.id.leave_dialg_title);
                leave_dialg_title.setText("请选择开始时间");

                LinearLayout dialog_pickview = (LinearLayout) view.findViewById(R.id.leave_dialog_pickview);
                leave_dialg_sure = (LinearLayout) view.findViewById(R.id.leave_dialg_sure);
                TextView leave_dialg_sure_text = (TextView) view.findViewById(R.id.leave_dialg_sure_text);

                String[] dateParts;
                String[] timeParts;

                // If either start field is empty, both date and time default to now; otherwise the
                // shown text is parsed. For example, 2015-12-24 splits into 2015, 12, 24 and 08:30
                // into 08 and 30, and parseInt("08") gives 8.
                if ("".equals(leave_start_time_text.getText().toString()) || "".equals(leave_start_time_text2.getText().toString())) {
                    Date dt = new Date();
                    String today = dateFormat.format(dt);
                    String nowTime = timeFormat.format(dt);
                    dateParts = today.split("-", 3);
                    timeParts = nowTime.split(":", 2);
                } else {
                    dateParts = leave_start_time_text.getText().toString().split("-", 3);
                    timeParts = leave_start_time_text2.getText().toString().split(":", 2);
                }
                WheelDatePicker dp = createDataPicker(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
                dialog_pickview.addView(dp);
                WheelTimePicker tp = createTimePicker(Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]));
                dialog_pickview.addView(tp);
                // pickerData is reset to the opening values, so confirming without scrolling
                // writes the same date and time back.
                pickerData[0] = dateParts[0] + "-" + dateParts[1] + "-" + dateParts[2];
                pickerData[1] = timeParts[0] + ":" + timeParts[1];
                dp.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
                    @Override
                    public void onWheelSelected(int index, String item) {
                        // pickerData is shared by the start and end dialogs; each dialog sets it
                        // to the wheels' opening values, and a settled wheel replaces its part.
                        pickerData[0] = item;
                    }

                    // A non-zero state means a wheel is still moving. Confirm is disabled and
                    // greyed until the wheel settles back to 0, so pickerData already holds the
                    // settled item when it can be tapped.
                    @Override
                    public void onWheelScrollStateChanged(int state) {
                        if (state != 0) {
                            leave_dialg_sure.setEnabled(false);
                            leave_dialg_sure_text.setTextColor(getResources()
                                    .getColor(R.color.schem_bg_color));

                        } else {
                            leave_dialg_sure.setEnabled(true);
                            leave_dialg_sure_text.setTextColor(getResources().getColor(R.color.ColorText));
                        }
                    }
                });
                tp.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
                    @Override
                    public void onWheelSelected(int index, String item) {
                        pickerData[1] = item;
                    }

                    @Override
                    public void onWheelScrollStateChanged(int state) {
                        if (state != 0) {
                            leave_dialg_sure.setEnabled(false);
                            leave_dialg_sure_text.setTextColor(getResources()
                                    .getColor(R.color.schem_bg_color));

                        } else {
                            leave_dialg_sure.setEnabled(true);
                            leave_dialg_sure_text.setTextColor(getResources().getColor(R.color.ColorText));
                        }
                    }
                });


                // Both start fields are written from pickerData together, so the date and time
                // always come from the same dialog session.
                leave_dialg_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leave_start_time_text.setText(pickerData[0]);
                        leave_start_time_text2.setText(pickerData[1]);
                        alertView.dismiss();
                    }
                });
                break;

            // Mirrors the start case, but reads and writes the end fields.
            case DIALOG_END_TIME:

                alertView = new PopUpDialog(this, R.style.Dialog_Fullscreen, R.layout.leave_dialog, Gravity.BOTTOM,
                        0.4f, 1f);
                alertView.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

                view = alertView.getCustomView();
                leave_dialg_title = (TextView) view.findViewById(R.id.leave_dialg_title);
                leave_dialg_title.setText("请选择结束时间");

                LinearLayout dialog_pickview1 = (LinearLayout) view.findViewById(R.id.leave_dialog_pickview);
                leave_dialg_sure = (LinearLayout) view.findViewById(R.id.leave_dialg_sure);
                TextView leave_dialg_sure_text1 = (TextView) view.findViewById(R.id.leave_dialg_sure_text);

                String[] endDateParts;
                String[] endTimeParts;
                // The same defaulting as the start dialog: now when either end field is empty, the
                // shown text otherwise.
                if ("".equals(leave_end_time_text.getText().toString()) || "".equals(leave_end_time_text2.getText().toString())) {
                    Date dt = new Date();
                    String today = dateFormat.format(dt);
                    String nowTime = timeFormat.format(dt);
                    endDateParts = today.split("-", 3);
                    endTimeParts = nowTime.split(":", 2);
                } else {
                    endDateParts = leave_end_time_text.getText().toString().split("-", 3);
                    endTimeParts = leave_end_time_text2.getText().toString().split(":", 2);
                }
                WheelDatePicker dp1 = createDataPicker(Integer.parseInt(endDateParts[0]), Integer.parseInt(endDateParts[1]), Integer.parseInt(endDateParts[2]));
                dialog_pickview1.addView(dp1);
                WheelTimePicker tp1 = createTimePicker(Integer.parseInt(endTimeParts[0]), Integer.parseInt(endTimeParts[1]));
                dialog_pickview1.addView(tp1);
                // Because both dialogs share pickerData, opening this one replaces whatever the
                // start dialog left there.
                pickerData[0] = endDateParts[0] + "-" + endDateParts[1] + "-" + endDateParts[2];
                pickerData[1] = endTimeParts[0] + ":" + endTimeParts[1];

                dp1.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
                    @Override
                    public void onWheelSelected(int index, String item) {
                        pickerData[0] = item;
                    }

                    @Override
                    public void onWheelScrollStateChanged(int state) {
                        if (state != 0) {
                            leave_dialg_sure.setEnabled(false);
                            leave_dialg_sure_text1.setTextColor(getResources()
                                    .getColor(R.color.schem_bg_color));

                        } else {
                            leave_dialg_sure.setEnabled(true);
                            leave_dialg_sure_text1.setTextColor(getResources().getColor(R.color.ColorText));
                        }
                    }
                });
                tp1.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
                    @Override
                    public void onWheelSelected(int index, String item) {
                        pickerData[1] = item;
                    }

                    @Override
                    public void onWheelScrollStateChanged(int state) {
                        if (state != 0) {
                            leave_dialg_sure.setEnabled(false);
                            leave_dialg_sure_text1.setTextColor(getResources()
                                    .getColor(R.color.schem_bg_color));

                        } else {
                            leave_dialg_sure.setEnabled(true);
                            leave_dialg_sure_text1.setTextColor(getResources().getColor(R.color.ColorText));
                        }
                    }
                });

                // Copies the settled or opening values into both end fields and closes the dialog.
                leave_dialg_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leave_end_time_text.setText(pickerData[0]);
                        leave_end_time_text2.setText(pickerData[1]);
                        alertView.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Applies the shared padding, text size and item spacing, then sets the initial year, month
     * and day exactly as parsed from the text.
     */
    private WheelDatePicker createDataPicker(int year, int month, int day) {
        WheelDatePicker dp = new WheelDatePicker(this);
        dp.setPadding(padding, 0, padding, 0);
        dp.setTextSize(textSize);
        dp.setItemSpace(itemSpace);
        dp.setCurrentDate(year, month, day);
        return dp;
    }

    /**
     * Applies the same sizing as the date picker, then sets the initial hour and minute.
     */
    private WheelTimePicker createTimePicker(int hour, int min) {
        WheelTimePicker tp = new WheelTimePicker(this);
        tp.setPadding(padding, 0, padding, 0);
        tp.setTextSize(textSize);
        tp.setItemSpace(itemSpace);
        tp.setDigitType(2);
        tp.setCurrentTime(hour, min);
        return tp;
    }

    /**
     * A linear search by exact label match where the first match wins. It returns 0 when nothing
     * matches, including an empty list; mData must be non-null before it is called.
     */
    private int getLeaveIndex(String checkName) {
        int index = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (checkName.equals(mData.get(i).get("reasons").toString())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns true only when dump is strictly before check. Equal instants return false and show
     * the end-before-start toast.
     */
    private boolean isBefore(Date dump, Date check) {
        if (dump.before(check)) {
            return true;
        } else {
            ToastUtil.show("结束时间必须大于开始时间");
            return false;
        }
    }

    //显示写报告进度窗口
    private void showWriteWindow(String txtWrite) {
        // The window is centered over the window that holds mLeftBtnLayout.
        mWriteWindow.setTitle(txtWrite);
        mWriteWindow.showAtLocation(mLeftBtnLayout, Gravity.CENTER, 0, 0);
    }

    //关闭写报告进度窗口
    private void closeWriteWindow() {
        // mWriteWindow is set in myInitView, so this check only matters for calls that could come
        // before it exists.
        if (mWriteWindow != null)
            mWriteWindow.dismiss();

    }

    @Override
    protected void onPause() {
        super.onPause();
        //移除写报告进度窗口
        closeWriteWindow();
    }

    @Override
    protected void onDestroy() {
        // Closes the realm opened in onCreate; userInfo must not be read after this.
        super.onDestroy();
        realm.close();
    }

}
