/*
 * Stand-in for the Realm database's generated proxy interface (Realm needs Android-only native
 * code): the realmGet$/realmSet$ accessors that com.iflytek.storage.model.UserInfo implements.
 */
package io.realm;

public interface com_iflytek_storage_model_UserInfoRealmProxyInterface {
    String realmGet$areaCode();
    String realmGet$authApplication();
    String realmGet$authID();
    String realmGet$headerImgUrl();
    String realmGet$loginApplication();
    String realmGet$pwd();
    String realmGet$registeredResult();
    String realmGet$setting();
    String realmGet$signUserId();
    String realmGet$token();
    String realmGet$userAccount();
    String realmGet$userCode();
    String realmGet$userDept();
    String realmGet$userID();
    String realmGet$userName();
    String realmGet$userOrgId();
    void realmSet$areaCode(String areaCode);
    void realmSet$authApplication(String authApplication);
    void realmSet$authID(String authID);
    void realmSet$headerImgUrl(String headerImgUrl);
    void realmSet$loginApplication(String loginApplication);
    void realmSet$pwd(String pwd);
    void realmSet$registeredResult(String registeredResult);
    void realmSet$setting(String setting);
    void realmSet$signUserId(String signUserId);
    void realmSet$token(String token);
    void realmSet$userAccount(String userAccount);
    void realmSet$userCode(String userCode);
    void realmSet$userDept(String userDept);
    void realmSet$userID(String userID);
    void realmSet$userName(String userName);
    void realmSet$userOrgId(String userOrgId);
}
