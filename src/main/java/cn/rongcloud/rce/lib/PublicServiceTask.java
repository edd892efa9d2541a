/*
 * Keeps a local SQLite copy of the subscribed public service apps and their menus in step with the
 * server, and answers lookups, profile requests and searches from it. Reads try the database first
 * on the dispatcher's work handler and fall back to the HTTP client; successful server results are
 * written back through INSERT OR REPLACE statements before callbacks run. Sync is driven by a
 * stored version number: onPrepareSyncData sends it as update_dt, and each list response stores
 * its own update_dt as the next version. Push messages that enable, disable, add or delete an app
 * update the tables and the deletePublicService set. That set stops late server responses from
 * writing those ids back until the next relogin, inactivation or logout clears it.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.message.PublicServiceInfoUpdateMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.PublicServiceMenuInfo;
import cn.rongcloud.rce.lib.model.SearchAppInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalPublicServiceSubscriptionsList;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceMenu;
import io.rong.imlib.model.PublicServiceProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Extends ITask and overrides its onInit, onReLogin, onInactive, onLogout and onPrepareSyncData
 * hooks; taskDispatcher, which is not declared here, supplies the database helper, work handler
 * and HTTP client used throughout.
 */
public class PublicServiceTask extends ITask {

    /**
     * Path for one app's details with %s filled by the app id, so id p1 gives /apps/p1?menu=1.
     */
    private static final String APPS_INFO = "/apps/%s?menu=1";

    /**
     * Menu path for one app, filled with its id; only getPublicServiceMenuInfoFromServer uses it.
     */
    private static final String APPS_MENU = "/apps/%s/menu";

    /**
     * Subscription list request without any version, used by the public
     * getPublicServiceInfoList(callback).
     */
    private static final String APPS_SUBSCRIPTIONS_APPS = "/apps/subscriptions/apps?menu=1";

    /**
     * Incremental subscription list; %s receives the stored version as a long, so version 1500
     * gives ...&update_dt=1500.
     */
    private static final String APPS_SUBSCRIPTIONS_LIST =
        "/apps/subscriptions/apps?menu=1&update_dt=%s";

    /**
     * Ids disabled or deleted by push messages in this session. Fetch results for these ids are
     * not written to the database, so a response that arrives after the delete cannot bring the
     * row back. Enabling or re-adding an id removes it from the set, and logout, relogin and
     * inactivation empty the set.
     */
    private Set<String> deletePublicService = new HashSet<>();

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization guarantees it is created only once.
     */
    private static class SingletonHolder {
        static PublicServiceTask sInstance = new PublicServiceTask();
    }

    @Override
    protected void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        // The provider cannot wait for the database or network. It returns null at once and starts
        // an asynchronous lookup, and when a profile turns up, refreshPublicServiceProfile hands
        // it to the IM kit afterwards.
        RongIM
            .setPublicServiceProfileProvider(new RongIM.PublicServiceProfileProvider() {
                @Override
                public PublicServiceProfile getPublicServiceProfile(
                    Conversation.PublicServiceType type, String id) {
                    PublicServiceTask.getInstance()
                        .getPublicServiceProfile(type, id, new SimpleResultCallback<PublicServiceProfile>() {
                            @Override
                            public void onSuccessOnUiThread(PublicServiceProfile profile) {
                                if (profile != null) {
                                    RongIM.getInstance().refreshPublicServiceProfile(profile);
                                }
                            }
                        });
                    return null;
                }
            });
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Only update messages are handled here; the router returns true for them and
                // false for any other content.
                if (message.getContent() instanceof PublicServiceInfoUpdateMessage) {
                    PublicServiceInfoUpdateMessage publicServiceInfoUpdateMessage =
                        (PublicServiceInfoUpdateMessage) message.getContent();
                    String pulicId = publicServiceInfoUpdateMessage.getTargetId();
                    // PUBLIC_SERVICE_STATE switches an app on or off by the enable flag, and
                    // PUBLIC_SERVICE_CHANGE adds or deletes it by the action string. Other info
                    // types change nothing but still reach the event below.
                    switch (publicServiceInfoUpdateMessage.getInfoType()) {
                        case PUBLIC_SERVICE_STATE:
                            if (publicServiceInfoUpdateMessage.getEnable()) {
                                //公众号从禁用变成启用状态
                                deletePublicService.remove(pulicId);
                                // The id leaves the blocked set before the fetch starts; otherwise
                                // addApp would discard the fetched info.
                                addApp(pulicId);
                            } else {
                                // The id is blocked first, so an in-flight fetch for it cannot
                                // save the row after onAppDisabled deletes it.
                                deletePublicService.add(pulicId);
                                onAppDisabled(pulicId);
                            }
                            break;
                        case PUBLIC_SERVICE_CHANGE:
                            if ("add".equals(publicServiceInfoUpdateMessage.getAction())) {
                                //新添加公众号
                                deletePublicService.remove(pulicId);
                                addApp(pulicId);
                            } else if ("del".equals(publicServiceInfoUpdateMessage.getAction())) {
                                // Deletion does the same work as disabling: it blocks the id,
                                // drops its row and removes its conversation. An action other than
                                // add or del changes nothing.
                                deletePublicService.add(pulicId);
                                deletePublicServiceInfo(pulicId);
                                IMTask.IMKitApi.removeConversation(
                                    Conversation.ConversationType.APP_PUBLIC_SERVICE,
                                    pulicId, null);
                            }
                            break;
                        default:
                    }
                    // The event is posted only when left is 0. It carries the target id and the
                    // enable flag for both info types, CHANGE messages included.
                    if (left == 0) {
                        EventBus.getDefault().post(
                            new Event.PublicServiceDisabledEvent(
                                publicServiceInfoUpdateMessage.getTargetId(),
                                publicServiceInfoUpdateMessage.getEnable()));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Clears the blocked ids before the base class handles the relogin, so the new session starts
     * with none.
     */
    @Override
    protected void onReLogin(ReLoginType type) {
        deletePublicService.clear();
        super.onReLogin(type);
    }

    /**
     * Same reset as on relogin, done before the base class handles inactivation.
     */
    @Override
    protected void onInactive() {
        deletePublicService.clear();
        super.onInactive();
    }

    /**
     * Same reset, done before the base class handles logout.
     */
    @Override
    protected void onLogout() {
        deletePublicService.clear();
        super.onLogout();
    }

    public static PublicServiceTask getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the task.
     */
    private PublicServiceTask() {
    }

    /**
     * 从服务端获取公众号信息
     *
     * @param pulicId
     */
    public void getPublicServiceInfoFromServer(String pulicId,
        final Callback<PublicServiceInfo> callback) {
        // An empty id returns at once and neither callback method is called. Otherwise the app is
        // fetched from APPS_INFO. A non-null result is saved unless its id is blocked, and it goes
        // to the callback either way. A null result reaches neither callback method.
        if (TextUtils.isEmpty(pulicId)) {
            return;
        }
        String url = String.format(APPS_INFO, pulicId);
        taskDispatcher.getHttpClientHelper().get(url,
            new HttpClientHelper.Callback<PublicServiceInfo>() {
                @Override
                public void onSuccess(PublicServiceInfo result) {
                    if (result != null) {
                        // The block check uses the id in the response, not the requested one.
                        if (!deletePublicService.contains(result.getId())) {

                            // Wrapping the result in a list reuses the batch save, which also
                            // writes the menu row when the result carries menu info.
                            List<PublicServiceInfo> publicServiceInfoList = new ArrayList<>(1);
                            publicServiceInfoList.add(result);
                            savePublicServiceSubscriptionsList(publicServiceInfoList);
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            });
    }

    /**
     * 首先获取本地数据，如果没有则从服务端更新
     *
     * @param pulicId
     * @param callback
     */
    public void getPublicServiceInfo(final String pulicId,
        final SimpleResultCallback<PublicServiceInfo> callback) {

        // Unlike the server fetch, an empty id here throws at once on the calling thread.
        if (TextUtils.isEmpty(pulicId)) {
            throw new IllegalArgumentException("public service id is empty : ");
        }

        // The database read runs on the work handler. On a miss, the server fetch saves the result
        // before this callback gets it, so the next call for the same id is served from the
        // database.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                PublicServiceInfo publicServiceInfo = getPublicServiceInfoFromDb(pulicId);
                if (publicServiceInfo != null) {
                    if (callback != null) {
                        callback.onSuccess(publicServiceInfo);
                    }
                } else {
                    getPublicServiceInfoFromServer(pulicId,
                        new Callback<PublicServiceInfo>() {
                            @Override public void onSuccess(PublicServiceInfo publicServiceInfo) {
                                if (callback != null) {
                                    callback.onSuccess(publicServiceInfo);
                                }
                            }

                            @Override public void onFail(RceErrorCode errorCode) {
                            }
                        });
                }
            }
        });
    }

    @Override
    protected void onPrepareSyncData(UserType userType,
        final SyncDataResultCallback callback) {

        // Without a database, this step reports UNKNOWN with version 0 and stops.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "onPrepareSyncData db is not init");
            taskDispatcher.handleSyncResult(callback, this, 0L, RceErrorCode.UNKNOWN);
            return;
        }

        // The stored version is sent to the server as update_dt. This same value, read before the
        // request, is what handleSyncResult receives, even after the response has stored a newer
        // update_dt.
        final long psVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(),
            VersionHelper.ServiceType.PUBLIC_SERVICE);

        // Both outcomes go to handleSyncResult with the version read above, reporting SUCCESS or
        // the HTTP error code.
        getPublicServiceSubscriptionsList(psVersion, new Callback<List<PublicServiceInfo>>() {
            @Override
            public void onSuccess(final List<PublicServiceInfo> publicServiceInfoList) {
                taskDispatcher.
                    handleSyncResult(callback, PublicServiceTask.this, psVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher.
                    handleSyncResult(callback, PublicServiceTask.this, psVersion, errorCode);
            }
        });
    }

    /**
     * @Desc 从本地数据库中获取公众号数据
     * @return
     */
    public List<PublicServiceInfo> getPublicServiceSubscriptionsListFromDb() {
        // Reads every stored app on the caller's thread, whatever its state.
        return getPublicServiceInfoList();
    }

    /**
     * 从本地数据库获取公众号信息
     *
     * @param publicId
     * @return
     */
    private PublicServiceInfo getPublicServiceInfoFromDb(String publicId) {

        // Returns null when the database is missing or no row has this uid. Only five columns are
        // selected, so state, dates, type and menu stay unset on the result.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getPublicServiceInfoFromDb db is not init");
            return null;
        }

        PublicServiceInfo publicServiceInfo = null;
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT"
            + " t_public_service.uid,\n" + "       t_public_service.name,\n"
            + "       t_public_service.portrait_url,\n"
            + "       t_public_service.description, \n"
            + "       t_public_service.home_page_url \n" + "FROM t_public_service\n"
            + "WHERE t_public_service.uid = ? ", new String[] {
            publicId
        });
        // At most the first matching row is read, and the cursor is closed once reading is done.
        if (cursor.moveToFirst()) {
            publicServiceInfo = new PublicServiceInfo();
            publicServiceInfo.setId(cursor.getString(0));
            publicServiceInfo.setName(cursor.getString(1));
            publicServiceInfo.setPortraitUrl(cursor.getString(2));
            publicServiceInfo.setDescription(cursor.getString(3));
            publicServiceInfo.setHomePageUrl(cursor.getString(4));
        }
        cursor.close();
        return publicServiceInfo;
    }

    /**
     * 通过公众号版本号从服务端获取更新的公众号信息列表，并保存到本地
     *
     * @param psVersion
     * @param callback
     */
    private void getPublicServiceSubscriptionsList(final long psVersion,
        final Callback<List<PublicServiceInfo>> callback) {

        // Fetches APPS_SUBSCRIPTIONS_LIST with psVersion. On a non-null response it first stores
        // the response's update_dt as the next version, then saves its apps. A null response saves
        // nothing and still reports success with null.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getPublicServiceSubscriptionsList db is not init");
            return;
        }

        String url = String.format(APPS_SUBSCRIPTIONS_LIST, psVersion);
        taskDispatcher.getHttpClientHelper().get(url,
            new HttpClientHelper.Callback<InternalPublicServiceSubscriptionsList>() {
                @Override
                public void onSuccess(final InternalPublicServiceSubscriptionsList list) {
                    if (list != null) {
                        VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                            VersionHelper.ServiceType.PUBLIC_SERVICE, list.getUpdateDt());
                        savePublicServiceSubscriptionsList(list.getPublicServiceInfoList());
                    }
                    if (callback != null) {
                        callback.onSuccess(list != null ? list.getPublicServiceInfoList() : null);
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            });
    }

    /**
     * 从服务端获取全部订阅的公众号信息列表，并保存到本地
     *
     * @param callback
     */
    public void getPublicServiceInfoList(
        final SimpleResultCallback<List<PublicServiceInfo>> callback) {

        // Same flow as the incremental fetch, but the request carries no update_dt. Whatever list
        // comes back is saved, and its update_dt becomes the stored version.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getPublicServiceSubscriptionsList db is not init");
            return;
        }

        taskDispatcher.getHttpClientHelper()
            .get(APPS_SUBSCRIPTIONS_APPS,
                new HttpClientHelper.Callback<InternalPublicServiceSubscriptionsList>() {
                    @Override
                    public void onSuccess(final InternalPublicServiceSubscriptionsList list) {
                        if (list != null) {
                            VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                                VersionHelper.ServiceType.PUBLIC_SERVICE, list.getUpdateDt());
                            savePublicServiceSubscriptionsList(list.getPublicServiceInfoList());
                        }
                        if (callback != null) {
                            callback.onSuccess(list != null ? list.getPublicServiceInfoList() : null);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
    }

    /**
     * 保存公众号列表
     *
     * @param list
     */
    private void savePublicServiceSubscriptionsList(List<PublicServiceInfo> list) {

        // A null list writes nothing. Otherwise every app in it is written inside one transaction.
        // If anything throws, setTransactionSuccessful is skipped and endTransaction closes the
        // transaction without the success mark.
        if (list != null) {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
            db.beginTransaction();
            try {
            // Both statements are compiled once and reused for each app; clearBindings before each
            // row keeps the previous app's values out of the next one.
            SQLiteStatement publicServiceStatement = db
                .compileStatement("INSERT OR REPLACE INTO t_public_service"
                    + "(uid, name, portrait_url, description, state, create_dt, update_dt, type, home_page_url, name_pinyin_initial, name_pinyin_full) VALUES(?,"
                    + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            SQLiteStatement publicServiceMenuInfoStatement =
                db.compileStatement("INSERT OR REPLACE INTO t_public_service_menu"
                    + "(uid, menu, menu_enable, input_enable, update_dt) VALUES(?, ?, ?, ?, ?)");

            for (PublicServiceInfo info : list) {
                publicServiceStatement.clearBindings();
                String name = info.getName();
                // Both searchable forms are derived from the name and fill name_pinyin_initial and
                // name_pinyin_full, the columns searchAppFromDb matches against.
                String nameInitialSearchable = SearchUtils.initialSearchableString(name);
                String nameFullSearchable = SearchUtils.fullSearchableString(name);

                publicServiceStatement.bindString(1, info.getId());
                publicServiceStatement.bindString(2, name);
                publicServiceStatement.bindString(3, info.getPortraitUrl());
                publicServiceStatement.bindString(4, info.getDescription());
                // Enums are stored as their numeric values; searchAppFromDb only returns rows with
                // state 0 and sorts them by type.
                publicServiceStatement.bindLong(5, info.getState().getValue());
                publicServiceStatement.bindLong(6, info.getCreateDt());
                publicServiceStatement.bindLong(7, info.getUpdateDt());
                publicServiceStatement.bindLong(8, info.getType().getValue());
                publicServiceStatement.bindString(9, info.getHomePageUrl());
                publicServiceStatement.bindString(10, nameInitialSearchable);
                publicServiceStatement.bindString(11, nameFullSearchable);

                // INSERT OR REPLACE overwrites a row that conflicts on a unique key, so saving an
                // app again updates it instead of failing.
                publicServiceStatement.executeInsert();

                // The menu row is written only when the app carries menu info, so a stored menu
                // stays as it is when a response has none.
                if (info.getMenuInfo() != null) {
                    PublicServiceMenuInfo menuInfo = info.getMenuInfo();
                    publicServiceMenuInfoStatement.clearBindings();
                    publicServiceMenuInfoStatement.bindString(1, menuInfo.getId());
                    // Empty or null menu content is stored as an empty string.
                    publicServiceMenuInfoStatement.bindString(2, TextUtils.isEmpty(menuInfo.getMenuContent()) ?
                        "" : menuInfo.getMenuContent());
                    // Flags are stored as 1 or 0; isExtensionEnable and the profile query compare
                    // them with 1.
                    publicServiceMenuInfoStatement
                        .bindLong(3, menuInfo.isMenuEnable() ? 1 : 0);
                    publicServiceMenuInfoStatement
                        .bindLong(4, menuInfo.isInputEnable() ? 1 : 0);
                    publicServiceMenuInfoStatement.bindLong(5, menuInfo.getUpdateDt());
                    publicServiceMenuInfoStatement.executeInsert();
                }
            }
            // Both statements are closed inside the try, before the transaction is marked
            // successful.
            publicServiceStatement.close();
            publicServiceMenuInfoStatement.close();
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 从服务器上获取公众号菜单信息
     *
     * @param pulicId
     */
    private void getPublicServiceMenuInfoFromServer(String pulicId,
        final Callback<PublicServiceMenuInfo> callback) {
        // An empty id returns without calling the callback. A non-null menu is saved before the
        // callback runs, and a null result is still passed on to onSuccess.
        if (TextUtils.isEmpty(pulicId)) {
            return;
        }

        String url = String.format(APPS_MENU, pulicId);
        taskDispatcher.getHttpClientHelper().get(url,
            new HttpClientHelper.Callback<PublicServiceMenuInfo>() {
                @Override
                public void onSuccess(PublicServiceMenuInfo result) {
                    if (result != null) {
                        savePublicServiceMenuInfo(result);
                    }
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            });
    }


    private void savePublicServiceInfo(PublicServiceInfo publicServiceInfo) {
        // Writes one app row with the same columns and searchable forms as the batch save, but no
        // menu row; addApp uses it for apps enabled or added by push.
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // The statement is compiled before the try so the finally block can close it and end the
        // transaction on every path.
        SQLiteStatement publicServiceStatement = db
            .compileStatement("INSERT OR REPLACE INTO t_public_service"
                + "(uid, name, portrait_url, description, state, create_dt, update_dt, type, home_page_url, name_pinyin_initial, name_pinyin_full) VALUES(?, ?,"
                + " ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {

        publicServiceStatement.clearBindings();
        publicServiceStatement.bindString(1, publicServiceInfo.getId());
        publicServiceStatement.bindString(2, publicServiceInfo.getName());
        publicServiceStatement.bindString(3, publicServiceInfo.getPortraitUrl());
        publicServiceStatement.bindString(4, publicServiceInfo.getDescription());
        publicServiceStatement.bindLong(5, publicServiceInfo.getState().getValue());
        publicServiceStatement.bindLong(6, publicServiceInfo.getCreateDt());
        publicServiceStatement.bindLong(7, publicServiceInfo.getUpdateDt());
        publicServiceStatement.bindLong(8, publicServiceInfo.getType().getValue());
        publicServiceStatement.bindString(9, publicServiceInfo.getHomePageUrl());
        String nameInitialSearchable = SearchUtils.initialSearchableString(publicServiceInfo.getName());
        publicServiceStatement.bindString(10, nameInitialSearchable);
        String nameFullSearchable = SearchUtils.fullSearchableString(publicServiceInfo.getName());
        publicServiceStatement.bindString(11, nameFullSearchable);
        publicServiceStatement.executeInsert();

        db.setTransactionSuccessful();
        } finally {
            publicServiceStatement.close();
            db.endTransaction();
        }
    }

    private void savePublicServiceMenuInfo(PublicServiceMenuInfo menuInfo) {

        // Returns without writing when the database is missing.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "savePublicServiceMenuInfo db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // Binds the menu content as given and the two flags as 1 or 0, replacing any stored menu
        // row that conflicts on a unique key.
        SQLiteStatement publicServiceMenuInfoStatement =
            db.compileStatement("INSERT OR REPLACE INTO t_public_service_menu"
                + "(uid, menu, menu_enable, input_enable, update_dt) VALUES(?, ?, ?, ?, ?)");
        try {
        publicServiceMenuInfoStatement.clearBindings();
        publicServiceMenuInfoStatement.bindString(1, menuInfo.getId());
        publicServiceMenuInfoStatement.bindString(2, menuInfo.getMenuContent());
        publicServiceMenuInfoStatement.bindLong(3, menuInfo.isMenuEnable() ? 1 : 0);
        publicServiceMenuInfoStatement.bindLong(4, menuInfo.isInputEnable() ? 1 : 0);
        publicServiceMenuInfoStatement.bindLong(5, menuInfo.getUpdateDt());
        publicServiceMenuInfoStatement.executeInsert();
        db.setTransactionSuccessful();
        } finally {
            publicServiceMenuInfoStatement.close();
            db.endTransaction();
        }
    }

    public void getPublicServiceProfile(final Conversation.PublicServiceType type, final String id,
        final SimpleResultCallback<PublicServiceProfile> callback) {
        // Runs on the work handler. The joined database query is tried first, and only on a miss
        // is the app fetched from the server, which also saves it.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                PublicServiceProfile profile = getPublicServiceProfile(id);
                if (profile != null) {
                    if (callback != null) {
                        callback.onSuccess(profile);
                    }
                } else {
                    getPublicServiceInfoFromServer(id, new Callback<PublicServiceInfo>() {
                        @Override public void onSuccess(PublicServiceInfo publicServiceInfo) {
                            if (publicServiceInfo != null && callback != null) {
                                // Built from the fetched info: id, name, description and the
                                // APP_PUBLIC_SERVICE type, plus the menu when there is one. No
                                // portrait is set on this path.
                                PublicServiceProfile profile = new PublicServiceProfile();
                                profile.setTargetId(publicServiceInfo.getId());
                                profile.setName(publicServiceInfo.getName());
                                profile.setIntroduction(publicServiceInfo.getDescription());
                                if (publicServiceInfo.getMenuInfo() != null) {
                                    String menuString = publicServiceInfo.getMenuInfo().getMenuContent();
                                    // The menu content must parse as a JSON array. On a
                                    // JSONException the stack trace is printed, and the profile is
                                    // still delivered without a menu.
                                    if (!TextUtils.isEmpty(menuString)) {
                                        try {
                                            PublicServiceMenu menu = new PublicServiceMenu(
                                                new JSONArray(menuString));
                                            profile.setMenu(menu);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                profile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
                                if (callback != null) {
                                    callback.onSuccess(profile);
                                }
                            }
                        }

                        @Override public void onFail(RceErrorCode errorCode) {

                        }
                    });
                }
            }
        });

    }

    /**
     * 从db 中获取公众号的profile
     *
     * @param id
     * @return
     */
    private PublicServiceProfile getPublicServiceProfile(String id) {
        // Returns null without a database or without a row for the id.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getPublicServiceProfile db is not init");
            return null;
        }

        PublicServiceProfile profile = null;
        // The LEFT JOIN keeps the app row even when it has no menu row; in that case the menu
        // columns come back NULL.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT"
            + " t_public_service.uid,\n"
            + "       t_public_service.name,\n"
            + "       t_public_service.portrait_url,\n"
            + "       t_public_service.description,\n"
            + "       t_public_service_menu.menu,\n"
            + "       t_public_service_menu.menu_enable,\n"
            + "       t_public_service_menu.input_enable\n"
            + "FROM t_public_service\n"
            + "LEFT JOIN t_public_service_menu ON t_public_service.uid = t_public_service_menu"
            + ".uid\n"
            + "WHERE t_public_service.uid = ? ", new String[] {
            id
        });
        if (cursor.moveToFirst()) {
            profile = new PublicServiceProfile();
            profile.setTargetId(cursor.getString(0));
            profile.setName(cursor.getString(1));
            profile.setPortraitUri(Uri.parse(cursor.getString(2)));
            profile.setIntroduction(cursor.getString(3));
            profile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
            // The menu is attached only when menu_enable equals 1 and the content is non-empty and
            // parses. An app whose menu is disabled still gets a profile, just without a menu.
            boolean enable = cursor.getInt(5) == 1;
            if (enable) {
                String menuString = cursor.getString(4);
                if (!TextUtils.isEmpty(menuString)) {
                    try {
                        PublicServiceMenu menu = new PublicServiceMenu(new JSONArray(menuString));
                        profile.setMenu(menu);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        cursor.close();
        return profile;
    }

    /**
     * 指定公众号的菜单或输入框任一开启时返回 true
     *
     * @param publicServiceId
     * @return
     */
    public boolean isExtensionEnable(String publicServiceId) {
        // Returns false without a database, for an empty id, or when the app has no menu row.
        // Otherwise it returns true if either stored flag is 1.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "isExtensionEnable db is not init");
            return false;
        }

        if (TextUtils.isEmpty(publicServiceId)) {
            return false;
        }
        boolean menuEnable = false;
        boolean inputEnable = false;
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT "
            + "t_public_service_menu.menu_enable, \n"
            + "t_public_service_menu.input_enable \n"
            + "FROM t_public_service_menu\n"
            + "WHERE t_public_service_menu.uid = ? ", new String[] {
            publicServiceId
        });
        if (cursor.moveToFirst()) {
            menuEnable = cursor.getInt(0) == 1;
            inputEnable = cursor.getInt(1) == 1;
        }
        cursor.close();
        return (menuEnable || inputEnable);
    }

    /**
     * @Desc 搜索本地数据库App
     * @param keyword 程序名称、名称拼音首字母或全拼
     */
    public void searchApp(final String keyword, final SimpleResultCallback<List<SearchAppInfo>> callback) {
        // The search runs on the work handler; when callback is null, nothing is queried.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchAppInfo> appInfoList = searchAppFromDb(keyword);
                    callback.onSuccess(appInfoList);
                }
            }
        });
    }

    /**
     * 从数据库中查询app
     * 通过 LIKE 匹配 name、name_pinyin_initial、name_pinyin_full，
     * 过滤掉禁用应用，按 type、create_dt 排序
     *
     * @param keyword
     * @return
     */
    private List<SearchAppInfo> searchAppFromDb(String keyword) {
        // Matches rows with state 0 whose name, initials column or full pinyin column contains the
        // keyword. Results are ordered by type, then by create_dt ascending.
        List<SearchAppInfo> appInfoList = new ArrayList<>();
        String[] args = new String[3];
        args[0] = "%" + keyword + "%";
        args[1] = "%" + keyword + "%";
        // The third pattern puts a '$' right before the keyword, so it matches name_pinyin_full
        // only where the keyword follows a '$' there; keyword ab becomes %$ab%.
        args[2] = "%$" + keyword + "%";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT"
            + " uid, name, portrait_url, home_page_url FROM t_public_service"
            + " WHERE state = 0 AND (name LIKE ? OR name_pinyin_initial LIKE ? OR name_pinyin_full LIKE ?)"
            + " ORDER BY type, create_dt ASC", args);

        while (cursor.moveToNext()) {
            SearchAppInfo searchAppInfo = new SearchAppInfo();
            searchAppInfo.setTargetId(cursor.getString(0));
            String name = cursor.getString(1);
            searchAppInfo.setName(name);
            searchAppInfo.setPortraitUrl(cursor.getString(2));
            searchAppInfo.setHomePageUrl(cursor.getString(3));
            // The highlight range is computed on the display name only. When rangeOfKeyword
            // returns null, the match fields stay unset. The end passed on is one past the range
            // end, so start 1 and end 3 become 1 and 4.
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, keyword);
            if (range != null) {
                searchAppInfo.setNameMatchStart(range.getStart());
                searchAppInfo.setNameMatchEnd(range.getEnd() + 1);
            }
            appInfoList.add(searchAppInfo);
        }
        cursor.close();
        return appInfoList;
    }

    /**
     * 获取应用列表的
     *
     * @param ids
     * @param callback
     */
    public void getPublicServiceInfoList(final List<String> ids, final Callback<List<PublicServiceInfo>> callback) {
        // A null or empty id list is answered at once on the calling thread with an empty list;
        // other lists are queried on the work handler.
        if (ids == null || ids.size() == 0) {
            if (callback != null) {
                callback.onSuccess(new ArrayList<PublicServiceInfo>());
            }
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<PublicServiceInfo> list = getPublicServiceInfoList(ids);
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * @Desc 获取本地所有应用列表
     * @return
     */
    private List<PublicServiceInfo> getPublicServiceInfoList() {
        // Reads every row, whatever its state, with the same five columns as the single-row read.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT"
            + " t_public_service.uid,\n" + "       t_public_service.name,\n"
            + "       t_public_service.portrait_url,\n"
            + "       t_public_service.description, \n"
            + "       t_public_service.home_page_url \n" + "FROM t_public_service\n", null);
        List<PublicServiceInfo> publicServiceInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            PublicServiceInfo publicServiceInfo = new PublicServiceInfo();
            publicServiceInfo.setId(cursor.getString(0));
            publicServiceInfo.setName(cursor.getString(1));
            publicServiceInfo.setPortraitUrl(cursor.getString(2));
            publicServiceInfo.setDescription(cursor.getString(3));
            publicServiceInfo.setHomePageUrl(cursor.getString(4));
            publicServiceInfoList.add(publicServiceInfo);
        }
        cursor.close();
        return publicServiceInfoList;
    }

    private List<PublicServiceInfo> getPublicServiceInfoList(List<String> ids) {
        // Builds one placeholder per id, so three ids give (?,?,?), then prepends the SELECT so
        // the ids are bound as arguments. Rows come back in database order, not in the order of
        // ids, and ids with no row are simply absent.
        StringBuilder sql = new StringBuilder();
        sql.append("(");
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append("?");
        }
        sql.append(")");
        sql = sql.insert(0, "SELECT"
            + " t_public_service.uid,\n" + "       t_public_service.name,\n"
            + "       t_public_service.portrait_url,\n"
            + "       t_public_service.description, \n"
            + "       t_public_service.home_page_url \n" + "FROM t_public_service\n"
            + "WHERE t_public_service.uid IN ");
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
            .rawQuery(sql.toString(), ids.toArray(new String[0]));
        List<PublicServiceInfo> publicServiceInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            PublicServiceInfo publicServiceInfo = new PublicServiceInfo();
            publicServiceInfo.setId(cursor.getString(0));
            publicServiceInfo.setName(cursor.getString(1));
            publicServiceInfo.setPortraitUrl(cursor.getString(2));
            publicServiceInfo.setDescription(cursor.getString(3));
            publicServiceInfo.setHomePageUrl(cursor.getString(4));
            publicServiceInfoList.add(publicServiceInfo);
        }
        cursor.close();
        return publicServiceInfoList;
    }

    /**
     * 应用被禁用时由服务端通知触发
     * 删除对应会话和本地数据库中的应用信息
     */
    private void onAppDisabled(String appId) {
        // Removes the conversation first, then the app row; the row in t_public_service_menu is
        // left as it is.
        IMTask.IMKitApi.removeConversation(Conversation.ConversationType.APP_PUBLIC_SERVICE, appId, null);
        deletePublicServiceInfo(appId);
    }

    /**
     * Looks the app up through getPublicServiceInfo, so a row already stored is reused and only a
     * miss goes to the server. The blocked set is checked again when the result arrives, because a
     * disable or delete for the same id may come in while the lookup runs.
     */
    private void addApp(String appId) {
        getPublicServiceInfo(appId, new SimpleResultCallback<PublicServiceInfo>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceInfo publicServiceInfo) {
                if (!deletePublicService.contains(publicServiceInfo.getId())) {
                    savePublicServiceInfo(publicServiceInfo);
                }
            }
        });
    }

    private void deletePublicServiceInfo(String appId) {
        // Deletes only the t_public_service row for this uid; the menu table is not touched.
        taskDispatcher.getDbHelper().getWritableDatabase().delete("t_public_service", "uid = ?", new String[]{appId});

    }
}
