/*
 * Stand-in for the Realm database's generated proxy interface (Realm needs Android-only native
 * code): the realmGet$/realmSet$ accessors that com.iflytek.storage.model.SignRecordInfo implements.
 */
package io.realm;

public interface com_iflytek_storage_model_SignRecordInfoRealmProxyInterface {
    String realmGet$AttendanceDate();
    String realmGet$AttendanceType();
    String realmGet$FirstAttendanceStatus();
    String realmGet$FirstAttendanceTime();
    String realmGet$LastAttendanceStatus();
    String realmGet$LastAttendanceTime();
    void realmSet$AttendanceDate(String AttendanceDate);
    void realmSet$AttendanceType(String AttendanceType);
    void realmSet$FirstAttendanceStatus(String FirstAttendanceStatus);
    void realmSet$FirstAttendanceTime(String FirstAttendanceTime);
    void realmSet$LastAttendanceStatus(String LastAttendanceStatus);
    void realmSet$LastAttendanceTime(String LastAttendanceTime);
}
