/*
 * Holds the user account, token and login app id for the default homepage request. Values are set
 * once in the constructor and only read through getters afterwards.
 */
package com.iflytek.storage.model;

/**
 * 默认首页请求的用户参数
 */
public class DefaulyHomepageParam {
    private String userAccount;
    private String token;
    private String loginAppId;

    public DefaulyHomepageParam(String userAccount, String token, String loginAppId) {
        this.userAccount = userAccount;
        this.token = token;
        this.loginAppId = loginAppId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getToken() {
        return token;
    }

    public String getLoginAppId() {
        return loginAppId;
    }
}
