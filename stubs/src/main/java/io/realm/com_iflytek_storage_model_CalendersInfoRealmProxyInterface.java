/*
 * Stand-in for the Realm database's generated proxy interface (Realm needs Android-only native
 * code): the realmGet$/realmSet$ accessors that com.iflytek.storage.model.CalendersInfo implements.
 */
package io.realm;

public interface com_iflytek_storage_model_CalendersInfoRealmProxyInterface {
    int realmGet$cycle();
    String realmGet$date();
    String realmGet$dayState();
    String realmGet$endTime();
    int realmGet$id();
    boolean realmGet$remind();
    String realmGet$startTime();
    String realmGet$weekName();
    String realmGet$weekid();
    void realmSet$cycle(int cycle);
    void realmSet$date(String date);
    void realmSet$dayState(String dayState);
    void realmSet$endTime(String endTime);
    void realmSet$id(int id);
    void realmSet$remind(boolean remind);
    void realmSet$startTime(String startTime);
    void realmSet$weekName(String weekName);
    void realmSet$weekid(String weekid);
}
