/*
 * Stores one attendance record as a Realm object: the attendance type and date, plus the time and
 * status of the first and of the last attendance, all as strings. Unlike the other models, it has
 * no primary key. Realm therefore allows any number of identical records, and there is no key to
 * look one up or update it by. Getters and setters delegate to realmGet$ and realmSet$, which lets
 * a managed proxy send them to the database.
 */
package com.iflytek.storage.model;

import io.realm.RealmObject;
import io.realm.com_iflytek_storage_model_SignRecordInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SignRecordInfo extends RealmObject implements com_iflytek_storage_model_SignRecordInfoRealmProxyInterface {

    /**
     * These field names start with a capital letter and are used as the stored column names, so
     * they are part of the schema; renaming one changes its column.
     */
    private String AttendanceType;

    private String AttendanceDate;

    private String FirstAttendanceTime;

    private String FirstAttendanceStatus;

    private String LastAttendanceTime;

    private String LastAttendanceStatus;

    /**
     * The context is injected only when this object is a Realm-generated proxy; plain new records
     * skip the call.
     */
    public SignRecordInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAttendanceDate() {
        return realmGet$AttendanceDate();
    }

    public void setAttendanceDate(String attendanceDate) {
        realmSet$AttendanceDate(attendanceDate);
    }

    public String getAttendanceType() {
        return realmGet$AttendanceType();
    }

    public void setAttendanceType(String attendanceType) {
        realmSet$AttendanceType(attendanceType);
    }

    public String getFirstAttendanceTime() {
        return realmGet$FirstAttendanceTime();
    }

    public void setFirstAttendanceTime(String firstAttendanceTime) {
        realmSet$FirstAttendanceTime(firstAttendanceTime);
    }

    public String getFirstAttendanceStatus() {
        return realmGet$FirstAttendanceStatus();
    }

    public void setFirstAttendanceStatus(String firstAttendanceStatus) {
        realmSet$FirstAttendanceStatus(firstAttendanceStatus);
    }

    public String getLastAttendanceTime() {
        return realmGet$LastAttendanceTime();
    }

    public void setLastAttendanceTime(String lastAttendanceTime) {
        realmSet$LastAttendanceTime(lastAttendanceTime);
    }

    public String getLastAttendanceStatus() {
        return realmGet$LastAttendanceStatus();
    }

    public void setLastAttendanceStatus(String lastAttendanceStatus) {
        realmSet$LastAttendanceStatus(lastAttendanceStatus);
    }

    /**
     * Shows only AttendanceDate, read through its accessor so that a managed record prints the
     * stored value. For example, a record whose date was never set prints SignRecordInfo
     * [AttendanceDate=null].
     */
    @Override
    public String toString() {
        return "SignRecordInfo [AttendanceDate=" + realmGet$AttendanceDate() + "]";
    }

    /**
     * These accessors touch the plain fields only on an unmanaged record; on a managed record the
     * proxy's overrides apply instead.
     */
    @Override
    public String realmGet$AttendanceDate() {
        return AttendanceDate;
    }

    @Override
    public String realmGet$AttendanceType() {
        return AttendanceType;
    }

    @Override
    public String realmGet$FirstAttendanceStatus() {
        return FirstAttendanceStatus;
    }

    @Override
    public String realmGet$FirstAttendanceTime() {
        return FirstAttendanceTime;
    }

    @Override
    public String realmGet$LastAttendanceStatus() {
        return LastAttendanceStatus;
    }

    @Override
    public String realmGet$LastAttendanceTime() {
        return LastAttendanceTime;
    }

    @Override
    public void realmSet$AttendanceDate(String AttendanceDate) {
        this.AttendanceDate = AttendanceDate;
    }

    @Override
    public void realmSet$AttendanceType(String AttendanceType) {
        this.AttendanceType = AttendanceType;
    }

    @Override
    public void realmSet$FirstAttendanceStatus(String FirstAttendanceStatus) {
        this.FirstAttendanceStatus = FirstAttendanceStatus;
    }

    @Override
    public void realmSet$FirstAttendanceTime(String FirstAttendanceTime) {
        this.FirstAttendanceTime = FirstAttendanceTime;
    }

    @Override
    public void realmSet$LastAttendanceStatus(String LastAttendanceStatus) {
        this.LastAttendanceStatus = LastAttendanceStatus;
    }

    @Override
    public void realmSet$LastAttendanceTime(String LastAttendanceTime) {
        this.LastAttendanceTime = LastAttendanceTime;
    }
}
