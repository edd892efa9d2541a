/*
 * Lets the user cancel an existing leave request. It receives the original leave's start and end
 * as "date time" strings, plus the request id and leave type, and shows them as editable start and
 * end values. Dates and times are chosen in a bottom pop-up with a date wheel and a time wheel;
 * both wheels write into the shared pickerData buffer, and confirming copies that buffer into the
 * bound text views. The approver comes back from ApproversActivity through onActivityResult. On
 * submit the edited range is checked against itself and against the original range, then posted
 * through SignApiFactory.sickLeave, and a success reply goes through mhandler to clear the reason
 * and close the screen.
 */
package com.iflytek.sign.Activity;

import android.content.Intent;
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
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.iflytek.base.CompareDate;
import com.iflytek.base.LogUtils;
import com.iflytek.home.picker.PopUpDialog;
import com.iflytek.home.picker.dataPicker.AbstractWheelPicker;
import com.iflytek.home.picker.dataPicker.WheelDatePicker;
import com.iflytek.home.picker.dataPicker.WheelTimePicker;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class DestroyVacationActivity extends DataBindingActivity<ActivityLeaveBinding, ViewDataBinding> implements View.OnClickListener {

    //日期
    private LinearLayout leave_start_time;
    private LinearLayout leave_end_time;

    private TextView leave_start_time_text;
    private TextView leave_end_time_text;
    private TextView leave_start_time_text2;
    private TextView leave_end_time_text2;
    //审批人
    private LinearLayout leave_approvers;
    private TextView leave_approvers_text;

    /**
     * Employee id returned by ApproversActivity under "empID" and sent as zxsprNumber; it stays
     * null until an approver has been picked.
     */
    private String leave_approverid;//审批人id

    //原因
    private EditText leave_reason_text;
    private ImageView edit_img;

    /**
     * Selector values that onClick passes to showMyDialog to choose which pair of text views the
     * pop-up edits.
     */
    private static final int DIALOG_START_TIME = 0x100010;
    private static final int DIALOG_END_TIME = 0x100011;

    /**
     * Views of the most recently built pop-up; each showMyDialog call replaces them, and the wheel
     * listeners reach leave_dialg_sure through the field, so they act on the latest dialog.
     */
    private TextView leave_dialg_title;


    LinearLayout.LayoutParams params;
    private PopUpDialog alertView;
    private LinearLayout leave_dialog_pickview;
    private LinearLayout leave_dialg_sure;

    /**
     * Pixel sizes read from dimension resources in myInitView and applied to every wheel built by
     * createDataPicker and createTimePicker.
     */
    int padding;
    int textSize;
    int itemSpace;

    private Button leave_submit_button;

    private WriteReportWindow mWriteWindow;
    private TextView mTitleTextView;
    private LinearLayout mLeftBtnLayout;
    private TextView mLeftTextView;


    /**
     * First UserInfo row found in Realm; its account and token go into the submit request.
     */
    private UserInfo userInfo = null;
    /**
     * Default Realm instance opened in myInitView and closed in onDestroy; userInfo is read from
     * it.
     */
    private Realm realm = null;

    private ImageView leave_type_img;
    private TextView leave_type_text;

    /**
     * This buffer is shared by both dialogs. Each dialog presets it from its fields and the wheel
     * selection callbacks update it. Confirm copies it verbatim into the start or end text views.
     */
    String[] pickerData = new String[]{"2015-12-24", "08:30"};
    //通过startTime 时间 解析出的日期时间
    String[] startTime;
    /**
     * Original leave start and end, each split into {date, time}; the submit checks compare the
     * edited range against these so a cancellation stays inside the original leave.
     */
    String[] endTime;
    /**
     * Id of the leave request being cancelled, taken from the "id" extra and sent as requestid.
     */
    String requestId;

    /**
     * Only dateFormat is assigned, as yyyy-MM-dd, and it formats today's date for fapplyDate.
     */
    private SimpleDateFormat dateFormat, timeFormat;

    @Override
    public void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each listener set here is dispatched by view id in onClick.
        leave_start_time = mViewBinding.leaveStartTime;
        leave_start_time.setOnClickListener(this);
        leave_end_time = mViewBinding.leaveEndTime;
        leave_end_time.setOnClickListener(this);
        leave_approvers = mViewBinding.leaveApprovers;
        leave_approvers.setOnClickListener(this);
        leave_reason_text=mViewBinding.leaveReasonText;
        edit_img=mViewBinding.editImg;

        leave_submit_button=mViewBinding.leaveSubmitButton;
        leave_submit_button.setOnClickListener(this);

        mTitleTextView=findViewById(R.id.mTitleTextView);
        mLeftBtnLayout=findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView=findViewById(R.id.mLeftTextView);

        // Runs last because it reads leave_reason_text and edit_img, which are assigned above.
        myInitView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_leave;
    }


    public void myInitView() {

        // Progress pop-up shown by showWriteWindow while a submit is in flight.
        mWriteWindow = new WriteReportWindow(this);

        padding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        textSize = getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        itemSpace = getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);

        // Built on the thread running onCreate, so handleMessage runs on the main thread; message
        // 0 is sent only from the success branch of the submit observer.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    leave_reason_text.setText("");

                    finish();
                }
            }
        };


        leave_reason_text.setHint("      请输入销假原因，内容不能超过200字" );



        realm = Realm.getDefaultInstance();
        RealmResults<UserInfo> results = realm.where(UserInfo.class).findAll();
        // With no stored user, userInfo stays null, and a submit that passes validation sends
        // nothing and shows no message.
        if (results.size()!=0) {
            userInfo = results.first();
        }

        // The leave type is only displayed here; no click listener is attached to it, so its arrow
        // image is hidden.
        mViewBinding.leaveTypeImg.setVisibility(View.INVISIBLE);
        mTitleTextView.setText("销假申请");
        mLeftTextView.setVisibility(View.INVISIBLE);

        //日期 格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");


        // Expected extras: startTime and endTime as "date time" strings such as "2015-12-24
        // 08:30", plus leaveTypeName and id.
        Intent intent = getIntent();
        String startTime_1 = intent.getStringExtra("startTime");
        String endTime_1 = intent.getStringExtra("endTime");

        // An empty extra becomes a single space so the split below still yields two parts: "
        // ".split(" ", 2) gives {"", ""}, which leaves both text views blank.
        if (startTime_1.length() == 0 || startTime_1.equals("")) {
            startTime_1 = " ";
        }
        if (endTime_1.length() == 0 || endTime_1.equals("")) {
            endTime_1 = " ";
        }

        //解析出日期 时间
        startTime = startTime_1.split(" ", 2);
        // Limit 2 splits at the first space only, so "2015-12-24 08:30" becomes {"2015-12-24",
        // "08:30"}.
        endTime = endTime_1.split(" ", 2);


        String leaveTypeName = intent.getStringExtra("leaveTypeName");
         requestId = intent.getStringExtra("id");


        // The text views start at the original range and are edited through the pickers, while
        // startTime and endTime keep the original range for the checks in onClick.
        mViewBinding.leaveStartTimeText.setText(startTime[0]);
        mViewBinding.leaveStartTimeText2.setText(startTime[1]);
        mViewBinding.leaveEndTimeText.setText(endTime[0]);
        mViewBinding.leaveEndTimeText2.setText(endTime[1]);
        mViewBinding.leaveTypeText.setText(leaveTypeName);

        leave_reason_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted at start, so the icon shows when a
                // change inserts nothing at offset 0, such as clearing the whole field, and is
                // hidden for any other change.
                if (count == 0 && start == 0) {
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
    public void onClick(View view) {


        int id = view.getId();
        if(id == R.id.leave_start_time) {

            showMyDialog(DIALOG_START_TIME);

        } else if(id == R.id.leave_end_time) {

            showMyDialog(DIALOG_END_TIME);


        } else if(id == R.id.leave_approvers) {

            // Request code 1; onActivityResult filters on resultCode, not on this request code.
            Intent intent_makein = new Intent(this, ApproversActivity.class);
            startActivityForResult(intent_makein, 1);

        } else if(id == R.id.leave_submit_button) {

            // Original leave values parsed from the intent in myInitView.
            String start_str_date = startTime[0]; //通过startTime 时间 解析出的日期
            String start_str_time = startTime[1];  //通过startTime 时间 解析出的时间
            String end_str_date = endTime[0];
            String end_str_time = endTime[1];

            // Edited values as currently shown in the text views.
            String start_date=mViewBinding.leaveStartTimeText.getText().toString();
            String start_time=mViewBinding.leaveStartTimeText2.getText().toString();
            String end_date=mViewBinding.leaveEndTimeText.getText().toString();
            String end_time=mViewBinding.leaveEndTimeText2.getText().toString();


            Boolean b_date_1=CompareDate.DateisBeforeForString(start_date,end_date);//请假申请的 开始时间 和 结束时间 比较 （true时 开始时间 小于等于 结束时间）
            Boolean b_time_1=CompareDate.TimeisBeforeForString(start_time,end_time);//请假申请的 开始时间 和 结束时间 比较 （true时 开始时间 时分秒小于等于 结束时间时分秒）

            Boolean b_date_2=CompareDate.DateisBeforeForString(start_str_date,start_date);//请假申请的 开始时间 和 销假的 时间 比较 （true时 请假申请的 开始时间 小于等于 销假 开始时间）
            Boolean b_time_2=CompareDate.TimeisBeforeForString(start_str_time,start_time);//请假申请的 开始时间 和 销假的 开始时间 比较 （true时 请假申请的 开始时间 时分秒小于等于 销假 的 开始时间时分秒）

            Boolean b_date_3=CompareDate.DateisBeforeForString(end_date,end_str_date);//销假 的 结束时间 和 请假申请的 结束时间 比较 （true时 销假 的 结束时间 日期 小于等于 请假申请的 结束时间 日期）
            Boolean b_time_3=CompareDate.TimeisBeforeForString(end_time,end_str_time);//销假 的 结束时间 和 请假申请的 结束时间 比较 （true时 销假 的 结束时间 时分秒小于等于 请假申请的 结束时间时分秒）


            // Rejects when the start date is after the end date, or when the dates are equal and
            // the start time is not before the end time, or when date and time are both equal.
            // Example: 2015-12-24 08:30 to 2015-12-24 08:30 is rejected by the last clause. Times
            // are compared only when the dates match.
            if ( (!b_date_1)||(start_date.equals(end_date)&&!b_time_1)||(start_date.equals(end_date)&&start_time.equals(end_time)) ) {
                ToastUtil.show("开始时间应小于结束时间！");
                return;
            }
            // Cancellation start must not precede the original start; times matter only on the
            // same date. Example: original 2015-12-24 08:30 and edited 2015-12-24 08:00 gives
            // b_time_2 false, so the submit is rejected.
            if ( (!b_date_2)||(start_str_date.equals(start_date)&&!b_time_2)) {
                ToastUtil.show("开始时间应大于等于请假开始时间！");
                return;
            }
            // Same pattern for the end: the edited end must not fall after the original end.
            if ( (!b_date_3)||(end_date.equals(end_str_date)&&!b_time_3) ) {
                ToastUtil.show("结束时间应小于等于请假结束时间！");
                return;
            }

            // "请选择" is the placeholder text shown until an approver has been picked.
            if (mViewBinding.leaveApproversText.getText().toString().equals("请选择") || mViewBinding.leaveApproversText.getText().toString().equals("")) {
                ToastUtil.show("请选择审批人！");
                return;
            }

            // Only an empty reason is rejected here.
            if (leave_reason_text.getText().toString().equals("") || leave_reason_text.getText().toString().length() == 0) {
                ToastUtil.show("请输入销假原因！");
                return;
            }

            if (userInfo!=null){
                // Shown before the request starts; onError and every branch of onNext close it
                // again, and onPause closes it as well.
                showWriteWindow("正在提交中...");
                Map<String, String> mapFilter = new HashMap<String, String>();
                mapFilter.put("userAccount",userInfo.getUserAccount());
                mapFilter.put("token",userInfo.getToken());
                mapFilter.put("requestid",requestId);//请假申请 的 id号
                // The application date is today's date, not a date from the leave range.
                mapFilter.put("fapplyDate", dateFormat.format(new Date()));//申请时间（系统当前日期）
                mapFilter.put("fbeginDate",start_date);
                mapFilter.put("fbeginTime",start_time);
                mapFilter.put("fendDate",end_date);
                mapFilter.put("fendTime",end_time);
                // The same reason text is sent both as fleaveReportReason and as fremark.
                mapFilter.put("fleaveReportReason",leave_reason_text.getText().toString());
                mapFilter.put("fattachMents","");
                mapFilter.put("fremark",leave_reason_text.getText().toString());
                mapFilter.put("zxsprNumber",leave_approverid);

                // 日志中不输出 token
                Map<String, String> logMap = new HashMap<String, String>(mapFilter);
                // The copy is taken so that removing token affects only the logged map, while
                // mapFilter still carries it to the request.
                logMap.remove("token");
                LogUtils.info("销假申请参数==============="+logMap.toString());

                // The reply map is expected to carry "result" and "message" keys; onCompleted only
                // logs.
                SignApiFactory.sickLeave(mapFilter).subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {

                        LogUtils.info("销假申请===============++++完成");

                    }

                    @Override
                    public void onError(Throwable e) {

                        LogUtils.info("销假申请===============++++失败"+e.toString());

                        closeWriteWindow();
                        ToastUtil.show("获取数据失败!");
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {

                        LogUtils.info("销假申请===============++++成功"+map.toString());

                        // The map is wrapped in a JSONObject so getString can read it; a missing
                        // key throws JSONException, which is handled by the catch below.
                        JSONObject jsonObject=new JSONObject(map);

                        LogUtils.info("DestroyVacationActivity======================"+jsonObject.toString());

                        try {
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");

                            // Any result other than "true" (case ignored) is a failure: the
                            // progress window closes and the message is shown. A message
                            // containing token or Token also logs the user out through
                            // LoginTaskManager with ExitReason.TOKEN.
                            if (!result.equalsIgnoreCase("true")){
                                closeWriteWindow();
                                if (userInfo==null){
                                    return;
                                }
                                ToastUtil.show(message);
                                if (message.contains("token")|| message.contains("Token")){
                                    ToastUtil.show("登录已过期，请重新登录！");
                                    LoginTaskManager.getInstance().exit(ExitReason.TOKEN);
                                }
                                return;
                            }

                            //销假申请成功 关闭当前页面
                            closeWriteWindow();
                            // The screen closes only when the success message contains "成功"; any
                            // other successful reply is shown as a toast and the screen stays
                            // open.
                            if (message.contains("成功")){
                                mhandler.sendEmptyMessage(0);
                            }
                            ToastUtil.show(message);

                        } catch (JSONException e) {
                            closeWriteWindow();
                            e.printStackTrace();
                            ToastUtil.show("获取数据失败");
                        }


                    }
                });


            }

        }else if(id==R.id.mLeftBtnView){
            // The left title button leaves the screen without submitting.
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ApproversActivity must return result code 1 with the "name" and "empID" extras; the name
        // is shown and the id is kept for zxsprNumber.
        if(resultCode == 1) {
            mViewBinding.leaveApproversText.setText(data.getStringExtra("name").toString());

            leave_approverid=data.getStringExtra("empID").toString();
        }

    }

    /**
     * Assigned in myInitView; handles the message sent after a successful submit.
     */
    Handler mhandler;


    /**
     * Each call builds a new pop-up, presets its wheels and pickerData from the current text of
     * the chosen pair, and wires confirm to write back to that same pair.
     */
    private void showMyDialog(int dialogId) {
        switch (dialogId) {
            case DIALOG_START_TIME:
                alertView = new PopUpDialog(this, R.style.Dialog_Fullscreen, R.layout.leave_dialog, Gravity.BOTTOM, 0.4f, 1.0f);
                alertView.setCanceledOnTouchOutside(true);

                view = alertView.getCustomView();
                leave_dialg_title = (TextView) view.findViewById(R.id.leave_dialg_title);
                leave_dialg_title.setText("请选择开始时间");
                leave_dialog_pickview = (LinearLayout) view.findViewById(R.id.leave_dialog_pickview);
                leave_dialg_sure = (LinearLayout) view.findViewById(R.id.leave_dialg_sure);

                TextView sureText = (TextView)view.findViewById(R.id.leave_dialg_sure_text);

                // The date text is parsed back into numbers, e.g. "2015-12-24".split("-", 3) gives
                // {"2015", "12", "24"}, so createDataPicker receives 2015, 12, 24.
                String[] startDateParts=mViewBinding.leaveStartTimeText.getText().toString().split("-",3);


                WheelDatePicker datePicker = createDataPicker(Integer.parseInt(startDateParts[0]),Integer.parseInt(startDateParts[1]),Integer.parseInt(startDateParts[2]));
                leave_dialog_pickview.addView(datePicker);

                // "08:30" splits into {"08", "30"}, and parseInt gives 8 and 30.
                String[] startTimeParts =mViewBinding.leaveStartTimeText2.getText().toString().split(":",2);

                WheelTimePicker timePicker = createTimePicker(Integer.parseInt(startTimeParts[0]),Integer.parseInt(startTimeParts[1]));
                // Presetting the buffer means that confirming without scrolling writes back the
                // unchanged values.
                pickerData[0] = mViewBinding.leaveStartTimeText.getText().toString();
                pickerData[1] = mViewBinding.leaveStartTimeText2.getText().toString();
                leave_dialog_pickview.addView(timePicker);

                datePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
                    @Override
                    public void onWheelSelected(int position, String data) {
                        pickerData[0] = data;
                    }

                    @Override
                    public void onWheelScrollStateChanged(int state) {
                        // While a wheel is scrolling (state not 0), confirm is disabled and its
                        // text dimmed, so it can only copy pickerData after the wheel settles.
                        if (state != 0) {
                            leave_dialg_sure.setEnabled(false);
                            sureText.setTextColor(getResources().getColor(R.color.schem_bg_color));
                        } else {
                            leave_dialg_sure.setEnabled(true);
                            sureText.setTextColor(getResources().getColor(R.color.ColorText));
                        }
                    }
                });

                timePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
                    @Override
                    public void onWheelSelected(int position, String data) {
                        pickerData[1] = data;
                    }

                    @Override
                    public void onWheelScrollStateChanged(int state) {
                        if (state != 0) {
                            leave_dialg_sure.setEnabled(false);
                            sureText.setTextColor(getResources().getColor(R.color.schem_bg_color));
                        } else {
                            leave_dialg_sure.setEnabled(true);
                            sureText.setTextColor(getResources().getColor(R.color.ColorText));
                        }
                    }
                });
                // Confirm copies both buffer parts into the start views and dismisses the pop-up.
                leave_dialg_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewBinding.leaveStartTimeText.setText(pickerData[0]);
                        mViewBinding.leaveStartTimeText2.setText(pickerData[1]);
                        alertView.dismiss();
                    }
                });

                break;

            // Mirror of the start case, but it reads and writes the end date and time views.
            case DIALOG_END_TIME:

                alertView = new PopUpDialog(this, R.style.Dialog_Fullscreen, R.layout.leave_dialog, Gravity.BOTTOM, 0.4f, 1.0f);
                alertView.setCanceledOnTouchOutside(true);

                view = alertView.getCustomView();
                leave_dialg_title = (TextView) view.findViewById(R.id.leave_dialg_title);
                leave_dialg_title.setText("请选择结束时间");
                leave_dialog_pickview = (LinearLayout) view.findViewById(R.id.leave_dialog_pickview);
                leave_dialg_sure = (LinearLayout) view.findViewById(R.id.leave_dialg_sure);

                TextView sureText1 = (TextView) view.findViewById(R.id.leave_dialg_sure_text);

                String[] endDateParts=mViewBinding.leaveEndTimeText.getText().toString().split("-",3);


                WheelDatePicker datePicker1 = createDataPicker(Integer.parseInt(endDateParts[0]),Integer.parseInt(endDateParts[1]),Integer.parseInt(endDateParts[2]));
                leave_dialog_pickview.addView(datePicker1);

                // Unlike the start case, this split has no limit; only the first two parts are
                // read.
                String[] endTimeParts =mViewBinding.leaveEndTimeText2.getText().toString().split(":");

                WheelTimePicker timePicker1 = createTimePicker(Integer.parseInt(endTimeParts[0]),Integer.parseInt(endTimeParts[1]));
                pickerData[0] = mViewBinding.leaveEndTimeText.getText().toString();
                pickerData[1] = mViewBinding.leaveEndTimeText2.getText().toString();
                leave_dialog_pickview.addView(timePicker1);

                datePicker1.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
                    @Override
                    public void onWheelSelected(int position, String data) {
                        pickerData[0] = data;
                    }

                    @Override
                    public void onWheelScrollStateChanged(int state) {
                        if (state != 0) {
                            leave_dialg_sure.setEnabled(false);
                            sureText1.setTextColor(getResources().getColor(R.color.schem_bg_color));
                        } else {
                            leave_dialg_sure.setEnabled(true);
                            sureText1.setTextColor(getResources().getColor(R.color.ColorText));
                        }
                    }



                });

                timePicker1.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
                    @Override
                    public void onWheelSelected(int position, String data) {
                        pickerData[1] = data;
                    }

                    @Override
                    public void onWheelScrollStateChanged(int state) {
                        if (state != 0) {
                            leave_dialg_sure.setEnabled(false);
                            sureText1.setTextColor(getResources().getColor(R.color.schem_bg_color));
                        } else {
                            leave_dialg_sure.setEnabled(true);
                            sureText1.setTextColor(getResources().getColor(R.color.ColorText));
                        }
                    }
                });

                //点击完成的监听
                leave_dialg_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewBinding.leaveEndTimeText.setText(pickerData[0]);
                        mViewBinding.leaveEndTimeText2.setText(pickerData[1]);
                        alertView.dismiss();
                    }
                });
                break;

            default:
                break;
        }
    }


    /**
     * Custom view of the latest pop-up, reassigned by both branches of showMyDialog.
     */
    View view;

    /**
     * Applies the shared dimensions from myInitView and preselects the given date.
     */
    private WheelDatePicker createDataPicker(int year, int Month, int DayOfMonth) {
        WheelDatePicker picker;
        picker = new WheelDatePicker(this);
        picker.setPadding(padding, 0, padding, 0);
        picker.setTextSize(textSize);
        picker.setItemSpace(itemSpace);
        picker.setCurrentDate(year, Month, DayOfMonth);
        return picker;
    }

    private WheelTimePicker createTimePicker(int hour, int minute) {
        WheelTimePicker picker;
        picker = new WheelTimePicker(this);
        picker.setPadding(padding, 0, padding, 0);
        picker.setTextSize(textSize);
        picker.setItemSpace(itemSpace);
        picker.setDigitType(2);
        picker.setCurrentTime(hour, minute);
        return picker;
    }

    /*
   * 显示提示窗口
   * */
    private void showWriteWindow(String message) {
        // Any visible window is closed first, so repeated calls reuse the single mWriteWindow.
        closeWriteWindow();
        mWriteWindow.setTitle(message);
        mWriteWindow.showAtLocation(mLeftBtnLayout, Gravity.CENTER, 0, 0);
    }

    /*
    * 关闭提示窗口
    * */
    private void closeWriteWindow() {
        // Guards calls made before myInitView has created the window.
        if (null != mWriteWindow) {
            mWriteWindow.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress window when the screen leaves the foreground; the request's callbacks
        // still run and call closeWriteWindow again.
        closeWriteWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in myInitView, after which userInfo is not read.
        realm.close();
    }
}
