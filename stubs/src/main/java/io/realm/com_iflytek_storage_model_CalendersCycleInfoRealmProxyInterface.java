/*
 * Stand-in for the Realm database's generated proxy interface (Realm needs Android-only native
 * code): the realmGet$/realmSet$ accessors that com.iflytek.storage.model.CalendersCycleInfo implements.
 */
package io.realm;

public interface com_iflytek_storage_model_CalendersCycleInfoRealmProxyInterface {
    int realmGet$Cycle();
    int realmGet$id();
    void realmSet$Cycle(int Cycle);
    void realmSet$id(int id);
}
