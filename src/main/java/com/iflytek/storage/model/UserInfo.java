/*
 * Stores a user's profile and login data as a Realm object keyed by the string userID. The fields
 * are a name, department, account, code, organisation and area ids, two application fields, an
 * avatar link, a registration result, an auth id, a sign user id, settings, a token and a
 * password, all kept as strings. Every public getter and setter just calls the matching realmGet$
 * or realmSet$ method. The same object therefore works unmanaged, holding values in its fields, or
 * managed, where a generated proxy overrides those methods to reach the database. No method here
 * validates, trims or converts a value, so whatever is set is what gets stored.
 */
package com.iflytek.storage.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_iflytek_storage_model_UserInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserInfo extends RealmObject implements com_iflytek_storage_model_UserInfoRealmProxyInterface {

    /**
     * The context is injected only for a Realm-generated proxy. A UserInfo built with new stays
     * detached until it is copied into a Realm, and any changes made before then exist in memory
     * only.
     */
    public UserInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On a managed instance, setters must run inside a Realm write transaction because Realm
     * rejects writes outside one; on an unmanaged instance they only set the field.
     */
    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public String getUserID() {
        return realmGet$userID();
    }

    public void setUserID(String userID) {
        realmSet$userID(userID);
    }

    public String getUserDept() {
        return realmGet$userDept();
    }

    public void setUserDept(String userDept) {
        realmSet$userDept(userDept);
    }

    public String getUserAccount() {
        return realmGet$userAccount();
    }

    public void setUserAccount(String userAccount) {
        realmSet$userAccount(userAccount);
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public String getSetting() {
        return realmGet$setting();
    }

    public void setSetting(String setting) {
        realmSet$setting(setting);
    }

    public String getUserCode() {
        return realmGet$userCode();
    }

    public void setUserCode(String userCode) {
        realmSet$userCode(userCode);
    }

    public String getUserOrgId() {
        return realmGet$userOrgId();
    }

    public void setUserOrgId(String userOrgId) {
        realmSet$userOrgId(userOrgId);
    }

    public String getLoginApplication() {
        return realmGet$loginApplication();
    }

    public void setLoginApplication(String loginApplication) {
        realmSet$loginApplication(loginApplication);
    }

    public String getAuthApplication() {
        return realmGet$authApplication();
    }

    public void setAuthApplication(String authApplication) {
        realmSet$authApplication(authApplication);
    }

    public String getHeaderImgUrl() {
        return realmGet$headerImgUrl();
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        realmSet$headerImgUrl(headerImgUrl);
    }

    public String getRegisteredResult() {
        return realmGet$registeredResult();
    }

    public void setRegisteredResult(String registeredResult) {
        realmSet$registeredResult(registeredResult);
    }

    /**
     * authID is a separate field from userID, and only userID is the primary key.
     */
    public String getAuthID() {
        return realmGet$authID();
    }

    public void setAuthID(String authID) {
        realmSet$authID(authID);
    }

    public String getAreaCode() {
        return realmGet$areaCode();
    }

    public void setAreaCode(String areaCode) {
        realmSet$areaCode(areaCode);
    }

    public String getSignUserId() {
        return realmGet$signUserId();
    }

    public void setSignUserId(String signUserId) {
        realmSet$signUserId(signUserId);
    }

    /**
     * pwd and token pass through these accessors unchanged, so the value a caller gives is the
     * value stored.
     */
    public String getPwd() {
        return realmGet$pwd();
    }

    public void setPwd(String pwd) {
        realmSet$pwd(pwd);
    }

    /**
     * Realm keeps userID unique, so only one stored UserInfo can exist per userID, and saving
     * another object with the same value can't add a second row.
     */
    @PrimaryKey
    private String userID;
    private String userName;
    private String userDept;
    private String userAccount;
    private String token;
    private String setting;
    private String userCode;
    private String userOrgId;
    private String loginApplication;
    private String authApplication;
    private String headerImgUrl;
    private String registeredResult;
    private String authID;
    private String areaCode;
    private String signUserId;
    /**
     * Every field is a String, so any field left unset reads as null, including the primary key if
     * setUserID was never called.
     */
    private String pwd;

    /**
     * These are plain field reads and writes used while the object is unmanaged; a managed proxy
     * supplies its own version of each realmGet$ and realmSet$ method.
     */
    @Override
    public String realmGet$areaCode() {
        return areaCode;
    }

    @Override
    public String realmGet$authApplication() {
        return authApplication;
    }

    @Override
    public String realmGet$authID() {
        return authID;
    }

    @Override
    public String realmGet$headerImgUrl() {
        return headerImgUrl;
    }

    @Override
    public String realmGet$loginApplication() {
        return loginApplication;
    }

    @Override
    public String realmGet$pwd() {
        return pwd;
    }

    @Override
    public String realmGet$registeredResult() {
        return registeredResult;
    }

    @Override
    public String realmGet$setting() {
        return setting;
    }

    @Override
    public String realmGet$signUserId() {
        return signUserId;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public String realmGet$userAccount() {
        return userAccount;
    }

    @Override
    public String realmGet$userCode() {
        return userCode;
    }

    @Override
    public String realmGet$userDept() {
        return userDept;
    }

    /**
     * getUserID routes here, so on a managed object it returns the stored primary key.
     */
    @Override
    public String realmGet$userID() {
        return userID;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public String realmGet$userOrgId() {
        return userOrgId;
    }

    @Override
    public void realmSet$areaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void realmSet$authApplication(String authApplication) {
        this.authApplication = authApplication;
    }

    @Override
    public void realmSet$authID(String authID) {
        this.authID = authID;
    }

    @Override
    public void realmSet$headerImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    @Override
    public void realmSet$loginApplication(String loginApplication) {
        this.loginApplication = loginApplication;
    }

    @Override
    public void realmSet$pwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public void realmSet$registeredResult(String registeredResult) {
        this.registeredResult = registeredResult;
    }

    @Override
    public void realmSet$setting(String setting) {
        this.setting = setting;
    }

    @Override
    public void realmSet$signUserId(String signUserId) {
        this.signUserId = signUserId;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public void realmSet$userAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    public void realmSet$userCode(String userCode) {
        this.userCode = userCode;
    }

    @Override
    public void realmSet$userDept(String userDept) {
        this.userDept = userDept;
    }

    /**
     * Realm does not allow the primary key of an object that is already stored to be changed, so
     * userID must be set before the first save.
     */
    @Override
    public void realmSet$userID(String userID) {
        this.userID = userID;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }

    @Override
    public void realmSet$userOrgId(String userOrgId) {
        this.userOrgId = userOrgId;
    }
}
