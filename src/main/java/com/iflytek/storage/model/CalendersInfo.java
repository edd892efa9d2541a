/*
 * Stores one calendar entry as a Realm object keyed by an integer id. The entry holds a date,
 * start and end times, a week name and week id, a day state, a reminder flag and an integer cycle.
 * Every public getter and setter delegates to the matching realmGet$ or realmSet$ method. An
 * unmanaged instance keeps its values in its own fields, while a managed one is a generated proxy
 * that overrides those methods to use the database. Dates and times are held as strings, so any
 * parsing or ordering is left to the caller.
 */
package com.iflytek.storage.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_iflytek_storage_model_CalendersInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class CalendersInfo extends RealmObject implements com_iflytek_storage_model_CalendersInfoRealmProxyInterface {
    private String dayState;
    private String date;
    private String endTime;
    private String startTime;
    private String weekName;
    private boolean remind;
    private String weekid;
    /**
     * Primitive fields can't be null, so an unset cycle reads as 0 and an unset remind reads as
     * false.
     */
    private int cycle;

    /**
     * Realm builds managed objects as a generated proxy subclass, and only then is the object
     * context attached before any accessor runs. A plain new object skips the call and stays
     * unmanaged.
     */
    public CalendersInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getCycle() {
        return realmGet$cycle();
    }

    public void setCycle(int cycle) {
        this.realmSet$cycle(cycle);
    }

    public String getWeekid() {
        return realmGet$weekid();
    }

    public void setWeekid(String weekid) {
        this.realmSet$weekid(weekid);
    }

    public String getWeekName() {
        return realmGet$weekName();
    }

    public void setWeekName(String weekName) {
        this.realmSet$weekName(weekName);
    }

    public boolean isRemind() {
        return realmGet$remind();
    }

    public void setRemind(boolean remind) {
        this.realmSet$remind(remind);
    }


    public String getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(String startTime) {
        this.realmSet$startTime(startTime);
    }


    public String getEndTime() {
        return realmGet$endTime();
    }

    public void setEndTime(String endTime) {
        this.realmSet$endTime(endTime);
    }

    public String getDate() {
        return realmGet$date();
    }

    public void setDate(String date) {
        this.realmSet$date(date);
    }

    public String getDayState() {
        return realmGet$dayState();
    }

    public void setDayState(String dayState) {
        this.realmSet$dayState(dayState);
    }

    /**
     * This is the primary key, so Realm won't keep two entries with the same id. An id that was
     * never set is 0, so two fresh entries saved that way would collide.
     */
    @PrimaryKey
    private int id;

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    /**
     * These bodies only read and write the plain fields of an unmanaged object; a managed proxy
     * overrides each realmGet$ and realmSet$ method below.
     */
    @Override
    public int realmGet$cycle() {
        return cycle;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$dayState() {
        return dayState;
    }

    @Override
    public String realmGet$endTime() {
        return endTime;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$remind() {
        return remind;
    }

    @Override
    public String realmGet$startTime() {
        return startTime;
    }

    @Override
    public String realmGet$weekName() {
        return weekName;
    }

    @Override
    public String realmGet$weekid() {
        return weekid;
    }

    @Override
    public void realmSet$cycle(int cycle) {
        this.cycle = cycle;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$dayState(String dayState) {
        this.dayState = dayState;
    }

    @Override
    public void realmSet$endTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$remind(boolean remind) {
        this.remind = remind;
    }

    @Override
    public void realmSet$startTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$weekName(String weekName) {
        this.weekName = weekName;
    }

    @Override
    public void realmSet$weekid(String weekid) {
        this.weekid = weekid;
    }
}
