/*
 * Drives the message-reminder settings screen: a unified-backlog switch, an attendance-repair
 * switch with a day picker, and a clock-in switch with repeat and start/off-work time pickers.
 * User taps go to a PushContract presenter, and the presenter pushes state back through the view
 * methods here. When asked, the screen also writes repeating clock-in events, each with a
 * one-minute alert, into the device calendar. Events go into a calendar that the code finds by
 * name or creates. The presenter, the PickerManager and the view binding are shared by all these
 * paths, and a counter keeps nested loading requests to a single dialog.
 */
package com.iflytek.push;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.databinding.ViewDataBinding;

import com.githang.statusbar.StatusBarCompat;
import com.iflytek.base.LogUtils;
import com.iflytek.iflyapp.annotation.aspect.Permission;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.login.base.DataBindingActivity;
import com.iflytek.sign.R;
import com.iflytek.sign.databinding.ActivitySettingMessageRemindBinding;
import com.iflytek.storage.model.UserInfo;
import com.socks.library.KLog;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@Route(path = "/iflyapp/SettingMessageRemindActivity")
public class SettingMessageRemindActivity extends DataBindingActivity<ActivitySettingMessageRemindBinding, ViewDataBinding> implements PushContract.PushView {

    /**
     * Built in initView from the same presenter, so picker choices reach it. setRepeatMode also
     * uses it to render text, so it must exist before any presenter callback arrives.
     */
    PickerManager pickerManager;
    PushContract.PushPresenter presenter;
    PromptDialog promptDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_message_remind;
    }

    @Override
    public void initView() {
        // Only the first stored UserInfo is used; first() needs at least one row to be present.
        Realm realm = Realm.getDefaultInstance();
        UserInfo userInfo = realm.where(UserInfo.class).findAll().first();
        // The presenter is set before the PickerManager is built, so the manager receives a
        // non-null presenter.
        setPresenter(new PushPresenter(this, userInfo));

        pickerManager = new PickerManager(this, presenter);

        mViewBinding.include.mTitleTextView.setText(R.string.message_remind);
        mViewBinding.include.mLeftBtnView.setOnClickListener(v -> finish());
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);

        // Click listeners report only user taps to the presenter. Programmatic setChecked calls
        // from the presenter fire only the checked-change listeners, so restoring state does not
        // echo back as a new setting.
        mViewBinding.unifiedBacklogRemindSwitch.setOnClickListener(v -> presenter.setUnifiedBacklogRemind(mViewBinding.unifiedBacklogRemindSwitch.isChecked()));
        mViewBinding.attendanceRepairRemindSwitch.setOnClickListener(v -> presenter.setAttendanceRepairRemind(mViewBinding.attendanceRepairRemindSwitch.isChecked()));
        mViewBinding.remindAttendanceRepairTimeLayout.setOnClickListener(v -> pickerManager.showRepairPicker());
        mViewBinding.attendanceRepairRemindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mViewBinding.attendanceRepairRemindLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        // If the switch is already unchecked, setChecked(false) fires no change event, so the
        // layout is also hidden directly.
        setAttendanceRepairRemindSwitch(false);
        mViewBinding.attendanceRepairRemindLayout.setVisibility(View.GONE);

        mViewBinding.clockRemindSwitch.setOnClickListener(v -> presenter.setClockRemind(mViewBinding.clockRemindSwitch.isChecked()));
        mViewBinding.clockRemindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mViewBinding.clockRemindItemLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        mViewBinding.clockRemindItemLayout.setVisibility(View.GONE);

        mViewBinding.clockRemindRepeatLayout.setOnClickListener(v -> pickerManager.showRepeatPicker(mViewBinding.clockRemindRepeatValueText));
        mViewBinding.remindStartWorkTimeLayout.setOnClickListener(v -> pickerManager.showStartWorkTimePicker());
        mViewBinding.remindOffWorkTimeLayout.setOnClickListener(v -> pickerManager.showOffWorkTimePicker());

        // Subscribing comes last so that state pushed by the presenter finds every listener and
        // the PickerManager already in place.
        presenter.subscribe();

        // Closed only after the presenter has been handed the UserInfo read from this instance.
        realm.close();
    }

    @Override
    public void setPresenter(PushContract.PushPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if(promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }

        // Nested requests only bump the counter; the dialog is shown once, on the 0 to 1 step.
        if(loadingCount != 0) {
            loadingCount++;
            return;
        }
        loadingCount++;
        promptDialog.showLoading("");
    }

    @Override
    public void cancelLoading() {
        // The dialog is dismissed only when the count falls from 1 to 0. For example, two shows
        // then one cancel leave it visible with a count of 1.
        if(loadingCount != 1) {
            loadingCount--;
            return;
        }
        loadingCount--;
        if(promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    int loadingCount = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe call made in initView.
        presenter.unsubscribe();
    }

    @Override
    public void setUnifiedBacklogSwitch(boolean isOpen) {
        KLog.i(isOpen);
        mViewBinding.unifiedBacklogRemindSwitch.setChecked(isOpen);
    }

    @Override
    public void setAttendanceRepairRemindSwitch(boolean isOpen) {
        mViewBinding.attendanceRepairRemindSwitch.setChecked(isOpen);
    }

    @Override
    public void setAttendanceRepairRemindDay(int remindDay) {
        // The day is inserted as text into the string resource, so remindDay 5 fills the
        // placeholder with "5".
        mViewBinding.remindAttendanceRepairTimeValueText.setText(String.format(getString(R.string.remind_day_of_month), String.valueOf(remindDay)));
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        String repeatModeString = pickerManager.getRepeatModeString(repeatMode);
        mViewBinding.clockRemindRepeatValueText.setText(repeatModeString);
    }
    @Override
    @Permission({Manifest.permission.WRITE_CALENDAR,Manifest.permission.WRITE_CONTACTS})
    public void clearCalender(String[] title){
        // Without calendar write access, nothing happens and no error is raised.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Deletes every event whose title equals the value bound to the single placeholder.
        getContentResolver().delete(CalendarContract.Events.CONTENT_URI, "title=?",title);
    }
    @Override
    @Permission({Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR,Manifest.permission.WRITE_CONTACTS})
    public void setCalender(int hour, int minute,String title,String message,String[] clearTitle,int mode) {
        // Filled with the id of the app's calendar, either found or newly created, and used as the
        // new event's calendar.
        String calId ="";
        //查询日历
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Scans all calendars visible to the app, looking for the one whose NAME matches the name
        // written by initCalendars.
        Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
        if (cursor.getCount() > 0) {
            boolean isHadI = false;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.NAME));
                String _id = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                LogUtils.info("===========name:" + name + "---------id:" + _id);
                if(name != null){
                    // The first match ends the scan.
                    if("I讯飞".equals(name)){ //存在,取出id
                        isHadI = true;
                        calId = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                        break;
                    }
                }
                cursor.moveToNext();
            }
            if(!isHadI){ //不存在，则创建
                // After creating the calendar, the last row of a fresh query is taken as its id.
                initCalendars();
                Cursor cursor1 = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
                cursor1.moveToLast();
                calId = cursor1.getString(cursor1.getColumnIndex(CalendarContract.Calendars._ID));
                cursor1.close();
            }
        }else {
            // With no calendars at all, the code takes the same create-then-read-last-row path.
            initCalendars();
            Cursor cursor1 = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
            cursor1.moveToLast();
            calId = cursor1.getString(cursor1.getColumnIndex(CalendarContract.Calendars._ID));
            cursor1.close();
        }
        cursor.close();
        // The time starts as the current instant, so seconds and milliseconds are kept from now;
        // only the date, hour and minute are set.
        Calendar mCalendar = Calendar.getInstance();
        Date curDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String mDate = df.format(curDate);
        // The date is formatted and split back into year, month and day, and the month is made
        // 0-based for Calendar.set. This gives today at hour:minute in the default time zone.
        String[]  arr = mDate.split("-", 3);
        mCalendar.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]), hour, minute);
        // Moves that time forward to the next matching occurrence, today or later.
        long cmdStartTime = calMethod(mode,mCalendar.getTimeInMillis());

        ContentValues event = new ContentValues();
        ContentValues values = new ContentValues();
        TimeZone tz = TimeZone.getDefault();

//        1.插入事件，返回id,根据id来插入闹钟提醒
        event.put(CalendarContract.Events.DTSTART,cmdStartTime);
        event.put(CalendarContract.Events.TITLE,title);
        // Recurring events take a duration instead of an end time.
        event.put(CalendarContract.Events.DURATION,"PT10M");
        // Mode 0 repeats daily; any other mode repeats weekly from the computed start day.
        event.put(CalendarContract.Events.RRULE,mode == 0 ? "FREQ=DAILY" : "FREQ=WEEKLY");
        event.put(CalendarContract.Events.DESCRIPTION,message);
        //所属日历
        event.put(CalendarContract.Events.CALENDAR_ID,calId);
        event.put(CalendarContract.Events.EVENT_LOCATION,"示例科技");
        event.put(CalendarContract.Events.EVENT_TIMEZONE,tz.getID());
        // Write access is checked just before the insert; if it is missing, the event is built but
        // never stored.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Uri newEvent = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

//        2.闹钟提醒
        values.put(CalendarContract.Reminders.EVENT_ID,newEvent.getLastPathSegment());
        // The alert fires 1 minute before each occurrence.
        values.put(CalendarContract.Reminders.MINUTES,1);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

    @Override
    public void setStartWorkTimeString(String time) {
        mViewBinding.remindStartWorkTimeValueText.setText(time);
    }

    @Override
    public void setOffWorkTimeString(String time) {
        mViewBinding.remindOffWorkTimeValueText.setText(time);
    }

    @Override
    public void setClockRemindStatus(boolean isOpen) {
        mViewBinding.clockRemindSwitch.setChecked(isOpen);
    }

    /**
     * Creates the app's own visible, owner-level calendar in the default time zone. Its NAME is
     * the value that setCalender searches for.
     */
    private void initCalendars() {
        //以同步适配器身份并带上账户信息插入日历
        TimeZone timeZone = TimeZone.getDefault(); // 获取默认时区
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, "I讯飞");               // 设置日历名称
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "calendar@app.example");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "calendar@app.example");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "I讯飞打卡"); // 显示名称
        value.put(CalendarContract.Calendars.VISIBLE, 1);                           // 是否显示
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xff738359);       // 日历颜色
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);                // 用户可读可写
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);                       // 是否同步日历
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID()); // 日历所在的时区
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "calendar@app.example");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;           // 日历表的地址
        // Inserting as a sync adapter, with the account name and type as query parameters, is how
        // CalendarContract allows a new calendar row to be created.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "calendar@app.example")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "calendar@app.example")
                .build();
        getContentResolver().insert(calendarUri, value);                       // 开始插入日历表
    }
    /**
     * Turns today's reminder time into the first start time. Mode 0 means daily; modes 1 to 7 name
     * a weekday, Monday through Sunday.
     */
    private static long calMethod(int mode,long lastTime) {
        long  time = 0L;
        switch (mode){
            case 0: {//每天
                    if(lastTime > System.currentTimeMillis()){
                        time = lastTime; //今天
                    }else {
                        // If the time has already passed today, the start moves one day later; for
                        // example, 08:00 checked at 09:00 becomes 08:00 tomorrow.
                        time = lastTime+86400000L;//明天
                    }
                break;
            }
            default: {//每周几
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_WEEK);
                // Remaps Calendar's Sunday-first numbering into 1 to 7 for Monday through Sunday,
                // matching mode.
                if(Calendar.SUNDAY == day) day = 7;
                else if(Calendar.MONDAY == day) day = 1;
                else if(Calendar.TUESDAY == day) day = 2;
                else if(Calendar.WEDNESDAY == day) day = 3;
                else if(Calendar.THURSDAY == day) day = 4;
                else if(Calendar.FRIDAY == day) day = 5;
                else if(Calendar.SATURDAY == day) day = 6;
                // On the chosen weekday, the start is today if the time is still ahead, or else
                // the same time one week later.
                if(mode == day){
                    if(lastTime > System.currentTimeMillis()){
                        return  lastTime; //今天是mode且未过设置时间
                    }else {
                        return lastTime + 604800000L; //下周
                    }
                }else if(mode > day){
                    // For example, mode 3 (Wednesday) on Monday (1) adds 2 days. The product peaks
                    // at 6 days of milliseconds, which fits in an int.
                    return lastTime + (mode - day)*24*3600*1000;
                }else if(mode < day){
                    // For example, mode 1 (Monday) on Friday (5) gives 1 - 5 + 7 = 3 days ahead.
                    return lastTime + (mode - day+7)*24*3600*1000;
                }
            }
        }
        // Only the daily branch reaches this return. The weekly branch always returns earlier,
        // since one of its three comparisons always holds.
        return time;
    }
}
