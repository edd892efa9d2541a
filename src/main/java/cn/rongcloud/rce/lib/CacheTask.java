/*
 * Keeps the stored login data in the RceSp SharedPreferences file and answers whether that cache
 * can be used to reconnect. onInit must run first: it opens the preferences and loads the stored
 * userId, and most accessors use preferences without a null check. The validity checks combine the
 * stored token and app key with the TaskDispatcher's per-user database and its staff sync version.
 * Search history lives in the t_search_record table of that database. The users who have logged in
 * are kept as a JSON string array under loginlist.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 缓存数据管理类
 * 用于缓存全局的用户信息,
 */
public class CacheTask extends ITask {
    /**
     * Name of the private preferences file that holds every key used here.
     */
    public final static String RCE_SP = "RceSp";


    /**
     * Null until onInit. getUserId, both isCacheValid methods and setFirstResetPwdSuccess handle
     * that case; the other accessors do not.
     */
    private SharedPreferences preferences;
    /**
     * In-memory userId used by the login record methods. It is loaded in onInit, replaced by
     * cacheLoginInfo and refreshed by getMyStaffInfo.
     */
    private String userId;
    /**
     * Reading SingleTonHolder.sIns loads the holder, which already creates an instance, so the
     * null check normally passes straight through.
     */
    public static CacheTask getInstance() {
        if (SingleTonHolder.sIns == null) {
            SingleTonHolder.sIns = new CacheTask();
        }
        return SingleTonHolder.sIns;
    }

    private CacheTask() {
    }


    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context,taskDispatcher);
        // MODE_PRIVATE limits the file to this app. The stored userId is then loaded into the
        // field.
        preferences = context.getSharedPreferences(RCE_SP, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
    }

    /**
     * Writes all login fields through one editor and records the current time as lastLoginTime.
     * commit is synchronous, so the values are on disk before this returns.
     */
    public void cacheLoginInfo(String userId, String account,String token, String deviceId, int pwdSecurity, boolean mobileAccess) {
        this.userId = userId;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userId", userId);
        editor.putString("account",account);
        editor.putString("token", token);
        editor.putString("deviceId", deviceId);
        editor.putInt("pwdSecurity", pwdSecurity);
        editor.putBoolean("mobileAccess", mobileAccess);
        editor.putLong("lastLoginTime",System.currentTimeMillis());
        editor.commit();
    }

    public void cacheToken(String token){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * apply writes asynchronously, unlike the commit used by most other setters here.
     */
    public void cacheVersionCode(int code ){
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt("versionCode", code);
        ed.apply();
    }

    public void cacheAppKey(String appKey) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("appkey", appKey);
        editor.commit();
    }

    public String getCacheAppkey(){
       return preferences.getString("appkey",null);
    }


    public long getLoginLastTime(){
        return preferences.getLong("lastLoginTime",0);
    }

    public void cacheDebugMode(boolean debugMode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("debugMode", debugMode);
        editor.commit();
    }

    public String getUserId() {
        // Returns an empty string before onInit, and null if no user has been cached.
        return preferences == null ? "" : preferences.getString("userId", null);
    }

    public String getCookie() {
        // Cookies come from the dispatcher's HTTP client, not from preferences.
        return taskDispatcher.getHttpClientHelper().getCookie();
    }

    public void cacheCode(String code) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("code", code);
        editor.commit();
    }
    public void cacheFileAssistant() {
        SharedPreferences.Editor editor = preferences.edit();
        // Stores false, so getFileAssistant reports true until this has been called once.
        editor.putBoolean("fileAssistant", false);
        editor.commit();
    }

    public boolean getFileAssistant(){
      return   preferences.getBoolean("fileAssistant", true);
    }

    public String getCode() {
        return preferences.getString("code", null);
    }

    public String getToken() {
        return preferences.getString("token", null);
    }

    /**
     * 判断是否缓存的登录信息是否有效，可以连接Im
     */
    public boolean isCacheValid() {
        // Before onInit nothing is cached, so the cache counts as invalid.
        if(preferences == null) {
            return false;
        }
        String appkey= preferences.getString("appkey",null);
       // The app key check passes only with a non-empty token and a stored app key equal to the
       // configured RongIM app key, so changing the configured key invalidates the cache.
       boolean validAppKey= !TextUtils.isEmpty(getToken())&&!TextUtils.isEmpty(appkey)&&appkey.equals(FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
        String userId = preferences.getString("userId", null);
        // 创建当前用户的db
        boolean initDB = taskDispatcher.initDB(userId);
        // isValid is set only when the per-user database opened. initDB is reused below to hold
        // the sync check.
        boolean isValid=false;
        if (initDB) {
            isValid = (taskDispatcher.getCurrentUserInfo() != null);
            // Visitors skip the sync requirement. For other users initDB is replaced by
            // isSyncDataEffective, so an account with no recorded staff version is invalid.
            if (isValid && !UserType.VISITOR.equals(taskDispatcher.getCurrentUserInfo().getUserType())) {
                initDB = isSyncDataEffective();
            }
            RceLog.d(TAG,"isSyncDataEffective()="+initDB);
        }else {
            isValid=false;
        }


        // Example: a valid token and app key, an opened DB, present user info and a visitor user
        // make all three true, so the cache is valid even with no staff sync.
        return validAppKey && initDB && isValid;
    }


    /**
     * Runs the same checks as isCacheValid(), but opens the database on the caller's thread and
     * runs the rest on the work handler. Early false results reach cb synchronously on the
     * caller's thread; the computed result comes from the work thread.
     */
    public void isCacheValid(SimpleResultCallback<Boolean> cb) {
        if(preferences == null) {
            cb.onSuccess(false);
            return;
        }
        String userId = preferences.getString("userId", null);
        // 创建当前用户的db
        boolean initDB = taskDispatcher.initDB(userId);
        if (initDB) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    boolean isValid=false;
                    isValid = (taskDispatcher.getCurrentUserInfo() != null);
                    String appkey= preferences.getString("appkey",null);
                    boolean validAppKey= !TextUtils.isEmpty(getToken())&&!TextUtils.isEmpty(appkey)&&appkey.equals(FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                    // Runs the sync check one extra time just for the log, separate from the check
                    // used for the result.
                    RceLog.d(TAG,"isSyncDataEffective()="+isSyncDataEffective());
                    isValid=validAppKey && isValid;

                    // 访客不要求同步数据
                    if (isValid && !UserType.VISITOR.equals(taskDispatcher.getCurrentUserInfo().getUserType())) {
                        isValid = isSyncDataEffective();
                    }

                    cb.onSuccess(isValid);
                }
            });
        }else {
            cb.onSuccess(false);
        }
    }

    public String getDeviceId() {
        return preferences.getString("deviceId", null);
    }

    public StaffInfo getMyStaffInfo() {
        // 创建当前用户的db
        if (taskDispatcher.getCurrentUserInfo() == null) {
            userId=getUserId();
            // Opens the user's database only when no current user info is loaded, and refreshes
            // the userId field from preferences first.
            taskDispatcher.initDBIfNeed(userId);
        }
        return taskDispatcher.getCurrentUserInfo();
    }

    public String getAccount() {
        return preferences.getString("account", null);
    }

    public int getVersionCode(){
       return preferences.getInt("versionCode",-1);
    }

    public boolean isDebugMode(){
        return preferences.getBoolean("debugMode",false);
    }


    public int getPwdSecurity() {
        return preferences.getInt("pwdSecurity", -1);
    }

    public boolean getMobileAccess() {
        return preferences.getBoolean("mobileAccess", true);
    }

    /**
     * 保存该账号是不是首次重置密码
     */
    public void setFirstResetPwdSuccess(boolean isFirstResetPwdSuccess){
        // The catch covers a call made before onInit, while preferences is still null; the flag is
        // then not saved.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstResetPwd",isFirstResetPwdSuccess);
            editor.apply();
        }catch (NullPointerException e ){
           Log.e("setFirstResetPwdSuccess","NullPointerException",e);
        }

    }

    public void setMobileAccess(boolean isMobileAccess){
        SharedPreferences.Editor editor =preferences.edit();
        editor.putBoolean("mobileAccess",isMobileAccess);
        editor.commit();
    }


    public void clearAllCache() {
        RceLog.d(TAG,"clearAllCache");
        // Removes only these session keys. account, code, versionCode, lastLoginTime,
        // fileAssistant, loginlist and refresh_time remain. Cookies are then cleared and pending
        // HTTP requests cancelled.
        preferences.edit().remove("userId").remove("token").remove("appkey").remove("deviceId").remove("debugMode").remove("pwdSecurity").remove("isFirstResetPwd").remove("mobileAccess").apply();
        taskDispatcher.getHttpClientHelper().clearAllCookie();
        taskDispatcher.getHttpClientHelper().cancelAllRequest();
    }

    //清除账号缓存
    public void clearAccountCache() {
        preferences.edit().remove("account").apply();
    }
    /************************************************ 搜索历史start****************************************************/
    public void saveToSearchHistoryDb(String keyWord) {
        // Without a database helper the keyword is dropped without error.
        if (taskDispatcher.getDbHelper() != null) {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
            db.beginTransaction();
            // Stores the keyword with the current time. getSearchHistoryFromDb reads distinct
            // keywords, so a keyword saved twice still appears once.
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_search_record " +
                    "(key_word, create_time) values(?, ?)");
            statement.bindString(1, keyWord);
            statement.bindLong(2, System.currentTimeMillis());
            statement.executeInsert();
            statement.close();
            // The transaction is marked successful after the statement closes, and endTransaction
            // then commits it.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Reads on the work handler and calls onSuccess from that thread. Nothing is read when
     * callback is null.
     */
    public void getSearchHistory(final int limit, final SimpleResultCallback<List<String>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<String> list = getSearchHistoryFromDb(limit);
                    callback.onSuccess(list);
                }
            }
        });
    }

    private List<String> getSearchHistoryFromDb(int limit) {
        List<String> searchHistoryList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() != null) {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
            // Rows come newest first; for example, limit 5 gives the five most recent distinct
            // keywords. Without a database helper the list is empty.
            Cursor cursor = db.rawQuery("select distinct key_word from t_search_record" +
                    " order by create_time desc limit " + limit, null);

            while (cursor.moveToNext()) {
                searchHistoryList.add(cursor.getString(0));
            }
            cursor.close();
        }
        return searchHistoryList;
    }
    /************************************************ 搜索历史end****************************************************/

    /**
     * 存缓存时间
     */
    public void cacheRefreshTime() {
        //缓存刷新时间，
        SharedPreferences.Editor edit = preferences.edit();
        // Stored as epoch milliseconds; getRefreshTime returns 0 when nothing has been stored.
        edit.putLong("refresh_time", System.currentTimeMillis());
        edit.apply();
    }

    /**
     * 获取缓存时间
     */
    public Long getRefreshTime() {
        return preferences.getLong("refresh_time", 0L);
    }
    /**
     * 同步版本数据是否有效
     */
    public boolean isSyncDataEffective() {
        // VersionHelper returns 0 when no staff version is recorded, and that counts as not
        // synced.
        return taskDispatcher.getDbHelper() != null && VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF) != 0;
    }

    /**
     * 保存登录过的userID
     */
    public void saveLoginRecord() {
        // Read-modify-write of the JSON array. For example, stored ["a"] with userId "b" becomes
        // ["a","b"], and a second call leaves it unchanged.
        List<String> list = new ArrayList<>();
        String loginListJson = preferences.getString("loginlist", null);
        SharedPreferences.Editor edit = preferences.edit();
        Gson gson = new Gson();
        if (loginListJson != null) {
            list = gson.fromJson(loginListJson, new TypeToken<List<String>>() {
            }.getType());
        }
        if (!list.contains(userId)) {
            list.add(userId);
        }
        edit.putString("loginlist", gson.toJson(list));
        edit.apply();
    }

    /**
     * 登录过的userId
     */
    public boolean isLoginRecord() {
        // A linear scan for the in-memory userId. It returns false when loginlist was never
        // stored.
        boolean isLogged = false;
        List<String> list = new ArrayList<>();
        String loginListJson = preferences.getString("loginlist", null);
        Gson gson = new Gson();
        if (loginListJson != null) {
            list = gson.fromJson(loginListJson, new TypeToken<List<String>>() {
            }.getType());
        }
        for (String userId : list) {
            if (userId.equals(this.userId)) {
                isLogged = true;
                break;
            }
        }
        return isLogged;
    }

    /**
     * 退出登录清楚登录记录
     */
    public void cleanCurrentLoginRecord() {
        List<String> list = new ArrayList<>();
        String loginListJson = preferences.getString("loginlist", null);
        SharedPreferences.Editor edit = preferences.edit();
        Gson gson = new Gson();
        if (loginListJson != null) {
            list = gson.fromJson(loginListJson, new TypeToken<List<String>>() {
            }.getType());
        }
        // Removing through the iterator avoids ConcurrentModificationException and deletes every
        // copy of userId, not just the first.
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(this.userId)) {
                iterator.remove();
            }
        }
        edit.putString("loginlist", gson.toJson(list));
        edit.apply();
    }

    private static class SingleTonHolder {
        private static CacheTask sIns = new CacheTask();
    }
}
