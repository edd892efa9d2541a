/*
 * Stand-in for the Realm database's generated proxy interface (Realm needs Android-only native
 * code): the realmGet$/realmSet$ accessors that com.iflytek.storage.model.LawBean implements.
 */
package io.realm;

public interface com_iflytek_storage_model_LawBeanRealmProxyInterface {
    String realmGet$content();
    String realmGet$lawID();
    String realmGet$needUpdate();
    String realmGet$title();
    String realmGet$version();
    void realmSet$content(String content);
    void realmSet$lawID(String lawID);
    void realmSet$needUpdate(String needUpdate);
    void realmSet$title(String title);
    void realmSet$version(String version);
}
