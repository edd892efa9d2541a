/*
 * Presenter for a reminder-settings screen. It keeps clock-in and clock-out times, a weekday
 * repeat mask and an attendance-repair reminder day, and drives the view from them. subscribe
 * loads everything: two remote switches are read through ApiFactory.login with different method
 * codes, the repeat mask comes from Realm, and the times and clock-reminder flag come from
 * UserIflySetting. Changing the times, the mask or the reminder switch rewrites calendar events
 * through view.setCalender and view.clearCalender, with one event per day picked from the mask.
 * The calendar builders read repeatModeFlag directly, so getClockRemindStatus or setRepeatModeFlag
 * must run first; otherwise the mask is still -1 and no day is scheduled. Every Rx subscription
 * goes into one CompositeSubscription that unsubscribe clears.
 */
package com.iflytek.push;

import com.iflytek.iflyapp.apt.ApiFactory;
import com.iflytek.login.exception.NetWorkExceptionHandler;
import com.iflytek.storage.model.CalendersCycleInfo;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PushPresenter implements PushContract.PushPresenter {


    /**
     * Holds the network and calendar subscriptions. clear in unsubscribe cancels them but keeps
     * the container usable, so subscribe can run again afterwards.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();
    PushContract.PushView view;
    UserInfo userInfo;

    /**
     * userInfo supplies the account and token sent with every remote call, so it must be non-null
     * before subscribe or any method that talks to the server.
     */
    public PushPresenter(PushContract.PushView view, UserInfo userInfo) {
        this.view = view;
        this.userInfo = userInfo;
    }


    /**
     * Plain accessors for values also read by the calendar and attendance-repair methods, so a
     * setter here changes what the next setStartWorkCalender or setAttendanceRepairRemind uses.
     * Unlike setStartWorkTime, the hour and minute setters neither persist nor refresh the view.
     */
    @Override
    public int getAttendanceRepairRemindDay() {
        return attendanceRepairRemindDay;


    }

    @Override
    public void setAttendanceRepairRemindDay(int attendanceRepairRemindDay) {
        this.attendanceRepairRemindDay = attendanceRepairRemindDay;
    }

    @Override
    public int getStartWorkTime_hour() {
        return startWorkTime_hour;

    }

    @Override
    public void setStartWorkTime_hour(int startWorkTime_hour) {
        this.startWorkTime_hour = startWorkTime_hour;

    }

    @Override
    public int getStartWorkTime_minute() {
        return startWorkTime_minute;
    }

    @Override
    public void setStartWorkTime_minute(int startWorkTime_minute) {
        this.startWorkTime_minute = startWorkTime_minute;
    }

    @Override
    public int getOffWorkTime_hour() {
        return offWorkTime_hour;
    }

    @Override
    public void setOffWorkTime_hour(int offWorkTime_hour) {
        this.offWorkTime_hour = offWorkTime_hour;
    }

    @Override
    public int getOffWorkTime_minute() {
        return offWorkTime_minute;
    }

    @Override
    public void setOffWorkTime_minute(int offWorkTime_minute) {
        this.offWorkTime_minute = offWorkTime_minute;
    }

    /**
     * Parses "HH:mm" by splitting on the colon: "08:20" gives hour 8 and minute 20. It then saves
     * the raw string under GOTOWORKTIME and shows it. Null input, a missing colon or a non-numeric
     * part throws, is caught, and returns false without persisting. If only the minute fails, the
     * hour field has already changed. Parts are not range-checked, and anything after a second
     * colon is ignored.
     */
    @Override
    public boolean setStartWorkTime(String goToWorkTime) {
        try {
            //上班时间

            String[] gotoWorkStrings = goToWorkTime.split(":");
            this.startWorkTime_hour = Integer.valueOf(gotoWorkStrings[0]);
            this.startWorkTime_minute = Integer.valueOf(gotoWorkStrings[1]);
            UserIflySetting.getInstance().setSetting("GOTOWORKTIME", goToWorkTime);
            view.setStartWorkTimeString(goToWorkTime);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Same parsing as setStartWorkTime, but for the off-work time, stored under GOOFFWORKTIME.
     * "17:30" sets hour 17 and minute 30, and a bad string returns false after possibly changing
     * only the hour.
     */
    @Override
    public boolean setOffWorkTime(String offWorkTime) {
        try {
            //下班时间

            String[] offWorkStrings = offWorkTime.split(":");
            offWorkTime_hour = Integer.valueOf(offWorkStrings[0]);
            offWorkTime_minute = Integer.valueOf(offWorkStrings[1]);
            UserIflySetting.getInstance().setSetting("GOOFFWORKTIME", offWorkTime);
            view.setOffWorkTimeString(offWorkTime);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    @Override
    public int getRepeatModeFlag() {
        // A negative value means the cycle has not been loaded yet. It is treated as REPEAT_EVERY_DAY, which
        // selects all seven days.
        if (repeatModeFlag < 0)
            repeatModeFlag = PickerManager.REPEAT_EVERY_DAY;


        return repeatModeFlag;
    }

    /**
     * The field is assigned first because setStartWorkCalender and setOffWorkCalender read it
     * rather than the parameter. The mask is then saved in a synchronous Realm transaction, and
     * the instance is closed before the view is updated.
     */
    @Override
    public void setRepeatModeFlag(final int repeatModeFlag) {

        this.repeatModeFlag = repeatModeFlag;
        final CalendersCycleInfo calendersCycleInfo = new CalendersCycleInfo();
        calendersCycleInfo.setCycle(repeatModeFlag);

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(calendersCycleInfo);
            }
        });
        realm.close();
        view.setRepeatMode(repeatModeFlag);
        // Both event sets are cleared, and re-added only while the clock reminder is on, so days
        // dropped from the new mask lose their reminders.
        view.clearCalender(new String[]{"上班打卡"});
        view.clearCalender(new String[]{"下班打卡"});
        if (UserIflySetting.getInstance().getBoolean("ISSIGNALERT", false)) {
            setStartWorkCalender();
            setOffWorkCalender();
        }

    }

    /**
     * Turning on builds both event sets for the days in the current mask, and turning off removes
     * them by their tags. The flag is saved afterwards, and setRepeatModeFlag reads it to decide
     * whether to rebuild events.
     */
    @Override
    public void setClockRemind(boolean remind) {
        if (remind) {
            setStartWorkCalender();
            setOffWorkCalender();
        } else {

            view.clearCalender(new String[]{"上班打卡"});
            view.clearCalender(new String[]{"下班打卡"});

        }
        UserIflySetting.getInstance().setSetting("ISSIGNALERT", remind);

    }

    /**
     * Loads the mask from the first CalendersCycleInfo row, falling back to REPEAT_EVERY_DAY when
     * there is none, so later calendar calls get a real mask. The stored times default to "08:20"
     * and "17:30", matching the field initial values. Passing them through setStartWorkTime and
     * setOffWorkTime also writes them back to settings and shows them. Only the reminder switch is
     * reported; no calendar event is created here.
     */
    @Override
    public void getClockRemindStatus() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CalendersCycleInfo> realmResults = realm.where(CalendersCycleInfo.class)
                .findAll();
        // The size test must come first, because first() on an empty RealmResults throws.
        if (realmResults.size() == 0 || null == realmResults.first())
            repeatModeFlag = PickerManager.REPEAT_EVERY_DAY;
        else
            repeatModeFlag = realmResults.first().getCycle();
        realm.close();

        view.setRepeatMode(repeatModeFlag);


        boolean clockRemindOn;
        setStartWorkTime(UserIflySetting.getInstance().getString("GOTOWORKTIME", "08:20"));

        setOffWorkTime(UserIflySetting.getInstance().getString("GOOFFWORKTIME", "17:30"));
        clockRemindOn = UserIflySetting.getInstance().getBoolean("ISSIGNALERT", false);

        view.setClockRemindStatus(clockRemindOn);
    }

    /**
     * These initial values match the defaults in getClockRemindStatus. 22 is the day sent as
     * remindTime until the server returns a remindDay.
     */
    private int attendanceRepairRemindDay = 22;
    private int startWorkTime_hour = 8;
    private int startWorkTime_minute = 20;
    private int offWorkTime_hour = 17;
    private int offWorkTime_minute = 30;
    /**
     * -1 marks the cycle as not loaded. getRepeatModeFlag and getClockRemindStatus replace it with
     * REPEAT_EVERY_DAY.
     */
    private int repeatModeFlag = -1;


    /**
     * Starts both remote reads and then loads the local mask, times and reminder flag; each remote
     * call shows and hides the loading indicator itself.
     */
    @Override
    public void subscribe() {

        getUnifiedBacklogRemindStatus();
        getAttendanceRepairRemindStatus();
        getClockRemindStatus();

    }

    @Override
    public void unsubscribe() {
        compositeSubscription.clear();
    }

    /**
     * Sends 100 to switch on and 101 to switch off. The view shows the requested state only when
     * the reply's result is true; otherwise the switch is forced off. On a network error the
     * switch is left as it is.
     */
    @Override
    public void setUnifiedBacklogRemind(final boolean checked) {
        int switchVal = checked ? 100 : 101;
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", userInfo.getUserAccount());
        params.put("token", userInfo.getToken());
        params.put("mhcSwitch", switchVal);
        params.put("methodCode", "B100010040");

        Subscription subscription = ApiFactory.login(params).doOnSubscribe(() -> view.showLoading())
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.cancelLoading();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        KLog.i(stringObjectMap.toString());
                        JSONObject response = new JSONObject(stringObjectMap);
                        NetWorkExceptionHandler.getInstance()
                                .getException(response)
                                .parse(null);
                        view.setUnifiedBacklogSwitch(response.optBoolean("result", false)
                                ? checked
                                : false);
                    }
                });

        compositeSubscription.add(subscription);

    }

    /**
     * Reads the current switch state, where mhcSwitch 100 inside the content object means on and
     * any other value means off.
     */
    @Override
    public void getUnifiedBacklogRemindStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("userAccount", userInfo.getUserAccount());
        params.put("token", userInfo.getToken());
        params.put("methodCode", "B100010039");
        Subscription subscription = ApiFactory.login(params).doOnSubscribe(() -> view.showLoading())
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.cancelLoading();
                    }

                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        KLog.i(stringObjectMap);
                        JSONObject response = new JSONObject(stringObjectMap);
                        NetWorkExceptionHandler.getInstance()
                                .getException(response)
                                .parse(null);

                        // A reply lacking content, result or mhcSwitch throws here, is logged, and
                        // leaves the view's switch untouched.
                        try {
                            JSONObject content = response.getJSONObject("content");
                            // fails when "result" is missing
                            response.getString("result");
                            boolean mhcSwitch = content.getInt("mhcSwitch") == 100;
                            KLog.i(mhcSwitch);
                            view.setUnifiedBacklogSwitch(mhcSwitch);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        compositeSubscription.add(subscription);


    }

    /**
     * Sends remind as "1" or "0" together with the current attendanceRepairRemindDay as
     * remindTime, so the day must be set before this call. On success only the day is shown again.
     */
    @Override
    public void setAttendanceRepairRemind(boolean isChecked) {

        Map<String, Object> params = new HashMap<>();
        params.put("token", userInfo.getToken());
        params.put("userAccount", userInfo.getUserAccount());
        params.put("remind", isChecked ? "1" : "0");
        params.put("remindTime", String.valueOf(attendanceRepairRemindDay));
        params.put("methodCode", "B100010019");
        Subscription subscription = ApiFactory.login(params)
                .doOnSubscribe(
                        () -> view.showLoading()
                )
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.cancelLoading();
                        // isChecked is the position the user just toggled to, so !isChecked puts
                        // the switch back where it was.
                        view.setAttendanceRepairRemindSwitch(!isChecked);
                    }

                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {

                        JSONObject response = new JSONObject(stringObjectMap);
                        NetWorkExceptionHandler.getInstance()
                                .getException(response)
                                .parse(null);
                        KLog.i("succeed");
                        view.setAttendanceRepairRemindDay(attendanceRepairRemindDay);

                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * isValid 100 means on, and a missing isValid defaults to 101, which is off. remindDay
     * replaces the field only when present; otherwise the local value (22 initially) stays and is
     * what setAttendanceRepairRemind later sends. On a network error the switch is shown off.
     */
    @Override
    public void getAttendanceRepairRemindStatus() {

        Map<String, Object> params = new HashMap<>();
        params.put("token", userInfo.getToken());
        params.put("userAccount", userInfo.getUserAccount());
        params.put("methodCode", "B100010018");
        Subscription subscription = ApiFactory.login(params)
                .doOnSubscribe(
                        () -> view.showLoading()
                )
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.setAttendanceRepairRemindSwitch(false);
                        view.cancelLoading();
                    }

                    @Override
                    public void onNext(Map<String, Object> stringObjectMap) {
                        JSONObject response = new JSONObject(stringObjectMap);
                        KLog.i(stringObjectMap);
                        NetWorkExceptionHandler.getInstance()
                                .getException(response)
                                .parse(null);

                        JSONObject content = response.optJSONObject("content");

                        boolean remindOn = content.optInt("isValid", 101) == 100;
                        attendanceRepairRemindDay = content.optInt("remindDay",
                                attendanceRepairRemindDay);
                        view.setAttendanceRepairRemindDay(attendanceRepairRemindDay);
                        view.setAttendanceRepairRemindSwitch(remindOn);
                    }
                });
        compositeSubscription.add(subscription);


    }

    /**
     * Emits one item per day in the mask. observeOn(Schedulers.io()) makes view.setCalender run on
     * an I/O thread, and control returns to the main thread only for cancelLoading. The hour and
     * minute fields are read as each item is processed, not when the chain is built. With the mask
     * still -1 or 0 the day list is empty, so only onCompleted fires and no event is created. The
     * tag array matches the one passed to clearCalender, which is how these events are later
     * removed.
     */
    @Override
    public void setStartWorkCalender() {


        Subscription s = Observable
                .from(parseRepeatModeToList(repeatModeFlag))
                .doOnSubscribe(() -> view.showLoading())
                .observeOn(Schedulers.io())
                .map(new Func1<Integer, Object>() {
                    @Override
                    public Object call(Integer day) {
                        view.setCalender(startWorkTime_hour, startWorkTime_minute, "上班打卡", "记得打卡哦",
                                new String[]{"上班打卡"}, day);
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.cancelLoading();
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });


        compositeSubscription.add(s);

    }

    /**
     * Mirror of setStartWorkCalender using the off-work hour and minute and its own tag, so the
     * two event sets are built and cleared separately.
     */
    @Override
    public void setOffWorkCalender() {


        Subscription s = Observable
                .from(parseRepeatModeToList(repeatModeFlag))
                .doOnSubscribe(() -> view.showLoading())
                .observeOn(Schedulers.io())
                .map(new Func1<Integer, Object>() {
                    @Override
                    public Object call(Integer day) {
                        view.setCalender(offWorkTime_hour, offWorkTime_minute, "下班打卡", "记得打卡哦",
                                new String[]{"下班打卡"}, day);
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        view.cancelLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.cancelLoading();
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });


        compositeSubscription.add(s);


    }


    // Each bit of the flag selects one day, bit 0 -> day 1 ... bit 6 -> day 7
    private List<Integer> parseRepeatModeToList(int repeatModeFlag) {
        // Each bit is tested with modulo arithmetic, so the mask is expected to lie between 0 and
        // 127. For 31 the first five tests pass, giving days 1 to 5. Day 7 is added only when the
        // quotient by 64 is exactly 1. A negative mask such as the unloaded -1 gives an empty
        // list, because Java's % keeps the sign of the dividend and -1 / 64 is 0.
        List<Integer> days = new ArrayList<>();
        if (repeatModeFlag % 2 == 1) days.add(1);
        if (repeatModeFlag % 4 >= 2) days.add(2);
        if (repeatModeFlag % 8 >= 4) days.add(3);
        if (repeatModeFlag % 16 >= 8) days.add(4);
        if (repeatModeFlag % 32 >= 16) days.add(5);
        if (repeatModeFlag % 64 >= 32) days.add(6);
        if (repeatModeFlag / 64 == 1) days.add(7);
        return days;
    }
}
