/*
 * Stand-in for the Realm database's generated proxy interface (Realm needs Android-only native
 * code): the realmGet$/realmSet$ accessors that com.iflytek.storage.model.GetGpsB implements.
 */
package io.realm;

public interface com_iflytek_storage_model_GetGpsBRealmProxyInterface {
    String realmGet$gpsID();
    String realmGet$isValid();
    String realmGet$needUpdate();
    String realmGet$userID();
    String realmGet$version();
    void realmSet$gpsID(String gpsID);
    void realmSet$isValid(String isValid);
    void realmSet$needUpdate(String needUpdate);
    void realmSet$userID(String userID);
    void realmSet$version(String version);
}
