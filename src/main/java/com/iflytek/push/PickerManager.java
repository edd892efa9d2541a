/*
 * Builds bottom-sheet dialogs for four reminder settings: the repair-reminder day count, the
 * start-of-work reminder time, the off-work reminder time and a weekly repeat mask. Each confirmed
 * choice goes to the PushPresenter. Each show method fills a PopUpDialog with a wheel seeded from
 * the presenter's stored value, records the settled wheel value through a change listener, and
 * writes it back on confirm. The repeat mask is a seven-bit int, bit 0 for 周一 up to bit 6 for 周日,
 * which getRepeatModeString and parseRepeat turn into display text.
 */
package com.iflytek.push;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.iflytek.home.picker.PopUpDialog;
import com.iflytek.home.picker.dataPicker.AbstractWheelPicker;
import com.iflytek.home.picker.dataPicker.WheelDayPicker;
import com.iflytek.home.picker.dataPicker.WheelTimePicker;
import com.iflytek.home.ui.main.mainPage.SelectRemindCyclePopup;
import com.iflytek.login.toast.ToastUtil;
import com.iflytek.sign.R;

/**
 * 集换提醒时间和日期选择框管理器封装
 */
public class PickerManager {

    private Context context;
    /**
     * Serves as both the source of the initial wheel values and the sink for every confirmed
     * choice.
     */
    private PushContract.PushPresenter presenter;
    /**
     * Replaced on every showRepairPicker call; the confirm listener reads this field at click
     * time, not a captured copy.
     */
    PopUpDialog repairDayPicker = null;
    String selectedDayData = null;
    /**
     * Holds the last settled start-time string and is never reset when a new dialog is built, so
     * it keeps the selection from any earlier start-time dialog of this manager; null means no
     * wheel has settled yet.
     */
    String selectedStartWorkTimeData = null;
    /**
     * Same lifetime rule as selectedStartWorkTimeData, for the off-work dialog.
     */
    String selectedOffWorkTimeData = null;
    /**
     * Shared by the start-work and off-work dialogs, so it always refers to whichever of the two
     * was built last.
     */
    PopUpDialog timePicker = null;

    public PickerManager(Context context, PushContract.PushPresenter pushPresenter) {
        this.context = context;
        this.presenter = pushPresenter;
    }

    /**
     * 初始化并弹出集换天数弹窗
     */
    public void showRepairPicker() {
        repairDayPicker = new PopUpDialog(context, R.style.Dialog_Fullscreen, R.layout.leave_dialog,
                Gravity.BOTTOM, 0.4f, 1.0f);
        repairDayPicker.setCanceledOnTouchOutside(true);
        View dialog = repairDayPicker.getCustomView();
        TextView title = (TextView) dialog.findViewById(R.id.leave_dialg_title);
        title.setText(R.string.remind_attendance_repair_time);
        LinearLayout pickView = (LinearLayout) dialog.findViewById(R.id.leave_dialog_pickview);
        final LinearLayout sureButtonApprove = (LinearLayout) dialog.findViewById(R.id.leave_dialg_sure);
        final TextView sureButtonTextApprove = (TextView) dialog.findViewById(R.id.leave_dialg_sure_text);

        // The wheel opens on the presenter's stored day count.
        WheelDayPicker dayPicker = createDayPicker(presenter.getAttendanceRepairRemindDay());
        pickView.addView(dayPicker);
        dayPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelScrollStateChanged(int state) {
                // Confirm is disabled while the wheel is not idle, so a click cannot
                // commit before onWheelSelected delivers the settled value.
                if (state != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    sureButtonApprove.setEnabled(false);//禁止点击
                    sureButtonTextApprove.setTextColor(context.getResources().getColor(R.color.schem_bg_color));
                } else {
                    sureButtonApprove.setEnabled(true);
                    sureButtonTextApprove.setTextColor(context.getResources().getColor(R.color.ColorText));
                }
            }

            @Override
            public void onWheelSelected(int index, String selectedDay) {
                selectedDayData = selectedDay;
            }

        });

        //确定按钮
        sureButtonApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then parses the wheel's current item with Integer.parseInt,
                // which throws NumberFormatException on non-numeric text. After storing the day
                // count, the repair reminder switch is forced on, so confirming also enables the
                // reminder.
                repairDayPicker.dismiss();
                //设置集换天数
                presenter.setAttendanceRepairRemindDay(Integer.parseInt(dayPicker.getSelectedItem()));
                //设置集换打卡提醒开关
                presenter.setAttendanceRepairRemind(true);
            }
        });
    }

    /**
     * Dimension resources are resolved to pixel sizes before being applied. The current day is set
     * after the maximum, so the wheel already has its range when it is positioned.
     */
    private WheelDayPicker createDayPicker(int selectedDay) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        int space = context.getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge1);
        WheelDayPicker picker = new WheelDayPicker(context);
        picker.setMaxDay(26);
        picker.setPadding(padding, 0, padding, 0);
        picker.setTextSize(textSize);
        picker.setItemSpace(space);
        picker.setCurrentDay(selectedDay);
        picker.setTextColor(context.getResources().getColor(R.color.ry_text_gray_999999));
        picker.setCurrentTextColor(context.getResources().getColor(R.color.ry_text_black_333333));
        return picker;
    }

    /**
     * 弹出下班时间选择框
     */
    public void showOffWorkTimePicker() {
        // Uses the same layout and resource ids as the repair dialog; only the title and the wheel
        // differ.
        timePicker = new PopUpDialog(context, R.style.Dialog_Fullscreen, R.layout.leave_dialog,
                Gravity.BOTTOM, 0.4f, 1.0f);
        timePicker.setCanceledOnTouchOutside(true);
        View dialog = timePicker.getCustomView();
        TextView title = (TextView) dialog.findViewById(R.id.leave_dialg_title);
        title.setText("下班打卡提醒时间");
        LinearLayout pickView = (LinearLayout) dialog.findViewById(R.id.leave_dialog_pickview);
        final LinearLayout sureButton = (LinearLayout) dialog.findViewById(R.id.leave_dialg_sure);
        final TextView sureButtonText = (TextView) dialog.findViewById(R.id.leave_dialg_sure_text);

        // The wheel opens on the presenter's stored off-work hour and minute.
        WheelTimePicker picker = createTimePicker(presenter.getOffWorkTime_hour(), presenter.getOffWorkTime_minute());
        pickView.addView(picker);
        picker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelScrollStateChanged(int state) {
                // Same idle gating of the confirm button as in the repair-day dialog.
                if (state != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    sureButton.setEnabled(false);//禁止点击
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.schem_bg_color));
                } else {
                    sureButton.setEnabled(true);
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.ColorText));
                }
            }

            @Override
            public void onWheelSelected(int index, String selectedTime) {
                selectedOffWorkTimeData = selectedTime;
            }

        });

        //确定按钮
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置下班日历提醒
                if (selectedOffWorkTimeData == null) {
                    // The wheel was not scrolled, so it still shows the presenter's stored time.
                    presenter.setOffWorkCalender();
                } else if (!presenter.setOffWorkTime(selectedOffWorkTimeData)) {
                    // On a rejected time, only the toast is shown and the calendar reminder is not
                    // updated; the dialog is still dismissed below.
                    ToastUtil.show("设置失败");
                } else {
                    presenter.setOffWorkCalender();
                }
                // Runs after every branch, dismissing whichever dialog timePicker refers to at
                // click time.
                timePicker.dismiss();
            }
        });
    }

    /**
     * 上班时间选择框
     */
    public void showStartWorkTimePicker() {
        // Mirrors showOffWorkTimePicker but reads and writes the start-work values. It overwrites
        // the shared timePicker field.
        timePicker = new PopUpDialog(context, R.style.Dialog_Fullscreen, R.layout.leave_dialog,
                Gravity.BOTTOM, 0.4f, 1.0f);
        timePicker.setCanceledOnTouchOutside(true);
        View dialog = timePicker.getCustomView();
        TextView title = (TextView) dialog.findViewById(R.id.leave_dialg_title);
        title.setText("上班打卡提醒时间");
        LinearLayout pickView = (LinearLayout) dialog.findViewById(R.id.leave_dialog_pickview);
        final LinearLayout sureButton = (LinearLayout) dialog.findViewById(R.id.leave_dialg_sure);
        final TextView sureButtonText = (TextView) dialog.findViewById(R.id.leave_dialg_sure_text);

        WheelTimePicker picker = createTimePicker(presenter.getStartWorkTime_hour(), presenter.getStartWorkTime_minute());
        pickView.addView(picker);
        picker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    sureButton.setEnabled(false);//禁止点击
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.schem_bg_color));
                } else {
                    sureButton.setEnabled(true);
                    sureButtonText.setTextColor(context.getResources().getColor(R.color.ColorText));
                }
            }

            @Override
            public void onWheelSelected(int index, String selectedTime) {
                selectedStartWorkTimeData = selectedTime;
            }

        });

        //确定按钮
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置上班日历提醒
                if (selectedStartWorkTimeData == null) {
                    // The wheel was not scrolled, so it still shows the presenter's stored time.
                    presenter.setStartWorkCalender();
                } else if (!presenter.setStartWorkTime(selectedStartWorkTimeData)) {
                    // A rejected start time leaves the calendar reminder untouched.
                    ToastUtil.show("设置失败");
                } else {
                    presenter.setStartWorkCalender();
                }
                timePicker.dismiss();
            }
        });
    }

    /**
     * Builds a wheel seeded with the given hour and minute, styled with the same pixel sizes and
     * colours as the day wheel.
     */
    private WheelTimePicker createTimePicker(int hour, int minute) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        int space = context.getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge1);
        WheelTimePicker picker = new WheelTimePicker(context);
        picker.setPadding(padding, 0, padding, 0);
        picker.setTextSize(textSize);
        picker.setItemSpace(space);
        picker.setDigitType(2);
        picker.setCurrentTime(hour, minute);
        picker.setTextColor(context.getResources().getColor(R.color.ry_text_gray_999999));
        picker.setCurrentTextColor(context.getResources().getColor(R.color.ry_text_black_333333));
        return picker;
    }

    /**
     * 每周重复时间选择
     */
    public void showRepeatPicker(View view) {
        // The popup opens with the presenter's current mask pre-selected.
        final SelectRemindCyclePopup popup = new SelectRemindCyclePopup(context, presenter.getRepeatModeFlag());
        popup.showPopup(view);
        popup.setOnSelectRemindCyclePopupListener(new SelectRemindCyclePopup.SelectRemindCyclePopupOnClickListener() {
            @Override
            public void onClick(int type, String content) {
                // Only the confirm click type acts; any other type leaves the popup open and the
                // mask unchanged. The content is parsed with Integer.valueOf, so non-numeric text
                // throws NumberFormatException.
                if (type == REPEAT_CONFIRM) {
					/*
					重复模式：
					a.每天(127)
					b.工作日(0111 1111 >> 2 ，即 31)
					*/
                    int flag = Integer.valueOf(content);
                    presenter.setRepeatModeFlag(flag);
                    popup.dismiss();

                }
            }
        });

    }

    public static final int REPEAT_NONE = 0;
    /**
     * This is a popup click type compared against onClick's type argument, not a day mask.
     */
    public static final int REPEAT_CONFIRM = 7;
    public static final int REPEAT_EVERY_DAY = 0X7F;    //每天（二进制为 01111111）
    public static final int REPEAT_WORK_DAY = 0X1F;    //工作日(01111111 >> 2 为 00011111)

    /**
     * Exact matches of 127, 31 and 0 get named strings. Any other mask is spelled out day by day,
     * e.g. 3 gives "周一 周二".
     */
    public String getRepeatModeString(int repeatMode) {
        String repeatModeStr;
        switch (repeatMode) {
            case REPEAT_EVERY_DAY:
                repeatModeStr = context.getString(R.string.every_day);
                break;
            case REPEAT_WORK_DAY:
                repeatModeStr = context.getString(R.string.work_day);
                break;
            case REPEAT_NONE:
                repeatModeStr = context.getString(R.string.none_day);
                break;
            default:
                repeatModeStr = parseRepeat(repeatMode, 0);
        }
        return repeatModeStr;
    }

    /**
     * 重复模式转换
     *
     * @param type       0:转换为repeatDay 1:转换为隔几天数字类型
     */
    public String parseRepeat(int repeatMode, int type) {
        // The two strings are built in parallel from the same bit tests.
        String repeatDay = "";
        String repeatNum = "";

        // Each test isolates one bit: repeatMode % 2^(k+1) >= 2^k is true when bit k is set. For
        // example, 21 (1+4+16) yields "周一 周三 周五" and "1,3,5".
        if (repeatMode % 2 == 1) {
            repeatDay = "周一";
            repeatNum = "1";
        }
        if (repeatMode % 4 >= 2) {
            // The first day found starts the string and later days append with a space or a comma,
            // so there is never a leading separator.
            if ("".equals(repeatDay)) {
                repeatDay = "周二";
                repeatNum = "2";
            } else {
                repeatDay += " 周二";
                repeatNum += ",2";
            }
        }
        if (repeatMode % 8 >= 4) {
            if ("".equals(repeatDay)) {
                repeatDay = "周三";
                repeatNum = "3";
            } else {
                repeatDay += " 周三";
                repeatNum += ",3";
            }
        }
        if (repeatMode % 16 >= 8) {
            if ("".equals(repeatDay)) {
                repeatDay = "周四";
                repeatNum = "4";
            } else {
                repeatDay += " 周四";
                repeatNum += ",4";
            }
        }
        if (repeatMode % 32 >= 16) {
            if ("".equals(repeatDay)) {
                repeatDay = "周五";
                repeatNum = "5";
            } else {
                repeatDay += " 周五";
                repeatNum += ",5";
            }
        }
        if (repeatMode % 64 >= 32) {
            if ("".equals(repeatDay)) {
                repeatDay = "周六";
                repeatNum = "6";
            } else {
                repeatDay += " 周六";
                repeatNum += ",6";
            }
        }
        // For masks up to 127 this is 1 exactly when bit 6 is set; a value of 128 or more gives 2
        // or higher and adds no 周日.
        if (repeatMode / 64 == 1) {
            if ("".equals(repeatDay)) {
                repeatDay = "周日";
                repeatNum = "7";
            } else {
                repeatDay += " 周日";
                repeatNum += ",7";
            }
        }

        // Any nonzero type returns the comma-separated day numbers.
        if (type == 0) {
            return repeatDay;
        } else {
            return repeatNum;
        }

    }
}
