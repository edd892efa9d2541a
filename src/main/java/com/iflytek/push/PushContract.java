/*
 * Declares the MVP contract for the reminder settings screen. PushPresenter keeps the reminder
 * state: the weekly repeat mask, start and off-work hours and minutes, the repair-reminder day
 * count and three on/off switches. It also creates calendar reminders. PickerManager reads the
 * presenter's getters to seed its wheels and calls its setters on confirm. PushView receives the
 * values to display and commands to set or clear phone calendar entries.
 */
package com.iflytek.push;

import com.iflytek.base.mvp.BasePresenter;
import com.iflytek.base.mvp.BaseView;

/**
 * 提醒 契约类
 */
public interface PushContract {

    /**
     * Display side: each method pushes one formatted value or switch state into the screen, and
     * the two calendar methods add or remove phone calendar entries.
     */
    interface PushView extends BaseView<PushContract.PushPresenter> {

        /**
         * 设置每周重复的时间
         *
         * @param repeatMode 重复模式
         */
        void setRepeatMode(int repeatMode);

        /**
         * 设置下班提醒时间
         *
         * @param time 下班时间
         */
        void setOffWorkTimeString(String time);

        /**
         * 设置上班提醒时间
         *
         * @param time 上班时间
         */
        void setStartWorkTimeString(String time);

        /**
         * 设置集换打卡提醒天数
         *
         * @param day 集换天数
         */
        void setAttendanceRepairRemindDay(int day);

        /**
         * 设置集换打卡提醒开关状态
         */
        void setAttendanceRepairRemindSwitch(boolean open);

        /**
         * 设置打卡提醒开关状态
         */
        void setClockRemindStatus(boolean status);

        /**
         * 设置统一待办开关状态
         */
        void setUnifiedBacklogSwitch(boolean status);

        /**
         * 设置手机日历提醒
         */
        void setCalender(int hour, int minute, String title, String message, String[] clearTitle, int mode);

        /**
         * 清除手机日历提醒
         */
        void clearCalender(String[] title);
    }

    /**
     * The repeat mask uses the same seven-bit layout that PickerManager decodes, bit 0 for 周一
     * through bit 6 for 周日. The three get*Status methods return nothing, so any result has to come
     * back through a PushView callback.
     */
    interface PushPresenter extends BasePresenter {
        /**
         * 获取每周重复时间
         */
        int getRepeatModeFlag();

        /**
         * 设置每周重复的日期
         *
         * @param flag 重复模式
         */
        void setRepeatModeFlag(int flag);

        /**
         * 获取上班小时
         */
        int getStartWorkTime_hour();

        /**
         * 设置上班小时
         */
        void setStartWorkTime_hour(int hour);

        /**
         * 获取上班分钟
         */
        int getStartWorkTime_minute();

        /**
         * 设置上班分钟
         */
        void setStartWorkTime_minute(int minute);

        /**
         * 获取下班小时
         */
        int getOffWorkTime_hour();

        /**
         * 设置下班小时
         */
        void setOffWorkTime_hour(int hour);

        /**
         * 获取下班分钟
         */
        int getOffWorkTime_minute();

        /**
         * 设置下班分钟
         */
        void setOffWorkTime_minute(int minute);

        /**
         * 设置上班时间
         *
         * @param time 上班时间
         * @return 设置是否成功
         */
        boolean setStartWorkTime(String time);

        /**
         * 设置下班时间
         *
         * @param time 下班时间
         * @return 设置是否成功
         */
        boolean setOffWorkTime(String time);

        /**
         * 设置集换打卡提醒天数
         *
         * @param day 天数
         */
        void setAttendanceRepairRemindDay(int day);

        /**
         * 获取集换天数
         */
        int getAttendanceRepairRemindDay();

        /**
         * 获取打卡提醒开关状态
         */
        void getClockRemindStatus();

        /**
         * 获取集换打卡提醒开关状态
         */
        void getAttendanceRepairRemindStatus();

        /**
         * 获取统一待办提醒开关状态
         */
        void getUnifiedBacklogRemindStatus();

        void setClockRemind(boolean remind);

        /**
         * PickerManager calls this with true right after storing a new repair-reminder day count.
         */
        void setAttendanceRepairRemind(boolean remind);

        void setUnifiedBacklogRemind(boolean remind);

        /**
         * 增加上班日历提醒
         */
        void setStartWorkCalender();

        /**
         * 增加下班日历提醒
         */
        void setOffWorkCalender();
    }
}
