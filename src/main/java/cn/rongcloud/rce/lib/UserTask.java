/*
 * Keeps the local staff directory, starred contacts, staff aliases, deleted-user records and robot
 * records in step with the server, and answers lookups and keyword searches against those tables.
 * Network calls go through the dispatcher's HTTP helper, and the asynchronous public lookups post
 * their database work to the dispatcher's work handler, with results delivered through callbacks.
 * onInit registers a message router that reacts to update-status messages by refetching one staff
 * record, scheduling a delayed staff diff, or refetching starred contacts; onPrepareSyncData runs
 * the staff diff and starred-contact fetch at sync time and reports each to handleSyncResult.
 * Versions kept through VersionHelper are sent with the diff and list requests, and the version
 * each response carries is written back after its data is saved. Searches build SQL text in which
 * every '?' is replaced by the escaped keyword, then compute match ranges for highlighting.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavContactInfo;
import cn.rongcloud.rce.lib.model.OKRBean;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffAliasInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalAliasInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavContactListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalStaffList;
import cn.rongcloud.rce.lib.model.internal.InternalUpdateResultInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.iflytek.compatible.CompatibleAESUtil;
import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

public class UserTask extends ITask {
    /**
     * Id of one staff record that onPrepareSyncData removes from the local tables, through
     * deleteStaff, after each successful staff diff in a sync.
     */
    private final String SUPER_ADMIN_ID = "fGpg5fuCsF2PWCD4uZ8Dzh";

    /**
     * The list fetch and the add share one path and differ only by HTTP method (GET in
     * getStarContactListFromServer, POST in addStarContact); the delete path gets the contact id
     * through String.format.
     */
    private static final String GET_STAR_CONTACT_LIST = "/userrelation/starcontacts";
    private static final String ADD_STAR_CONTACT = "/userrelation/starcontacts";
    private static final String DELETE_STAR_CONTACT = "/userrelation/starcontacts/%s";

    /**
     * Paths containing %s are completed with String.format: the alias, portrait and staff paths
     * take a staff id, USER_INFO and GET_OKR a user id, and STAFF_DIFF the encrypted version built
     * in diffStaff. STAFF_INFO serves both the GET in getStaffInfoFromServer and the PUT in
     * updateStaffCompanyId.
     */
    private static final String GET_ALIAS_LIST = "/userrelation/alias";
    private static final String STAFF_UPDATE_ALIAS = "/userrelation/alias/%s";
    private static final String STAFF_UPDATE_PORTRAIT = "/staffs/%s/portrait";
    private static final String STAFF_INFO = "/staffs/%s";
    private static final String USER_INFO = "/user/%s";
    private static final String STAFF_DIFF = "/staffs/diff/%s";
    private static final String STAFF_BATCH = "/staffs/batch";
    private static final String GET_OKR = "/okr/%s";
    private static final String SET_OKR = "/okr";

    /**
     * Completed with the user id in getPSDutyFromServer.
     */
    private static final String GET_PS_DUTY = "/ps/duty/%s";

    /**
     * Completed with the visitor id in visitorModifyName and called with PUT.
     */
    private static final String VISITOR_MODIFY_NAME = "/visitors/%s/name";

    /**
     * Created in onInit, so adding an observer before onInit throws a NullPointerException.
     * Notified with the fresh record when a Staff_Updated message leads to a successful server
     * fetch.
     */
    private List<StaffChangedObserver> staffChangedObservers;
    /**
     * Created in onInit; notified after a Fav_Contact_Updated refetch and by onStarContactChanged.
     * Both observer lists are plain ArrayLists, so an observer that adds or removes itself while
     * being notified makes the for-each loop throw ConcurrentModificationException.
     */
    private List<StarContactChangedObserver> starContactChangedObservers;
    /**
     * The delayed staff diff most recently posted for a Depart_Member_Updated message. Keeping it
     * lets the next such message cancel it before posting its own, so a burst of messages inside
     * the delay window ends in a single diff.
     */
    private Runnable userRunnable;
    /**
     * Last known starred-contact version. onPrepareSyncData seeds it from VersionHelper, each
     * successful list response overwrites it with the server's version, and a Fav_Contact_Updated
     * message sends it with the refetch; before the first sync it is 0.
     */
    private long starContactVersion;

    /**
     * Predicate applied to each search row after it is built from the cursor; returning false
     * drops the row. It runs after the SQL LIMIT, so a filtered page can hold fewer than pageSize
     * rows.
     */
    public interface SearchFilter {
        boolean filter(SearchStaffInfo staffInfo);
    }

    /**
     * Returns the single instance; the holder class, and with it the instance, is initialized on
     * the first call.
     */
    public static UserTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private static class SingleTonHolder {
        private static UserTask sIns = new UserTask();
    }

    private UserTask() {
    }

    /**
     * Creates the observer lists and registers the message router, so it must run before any
     * observer is added. The router returns true for UpdateStatusMessage and ApprovalMessage
     * content and false for anything else.
     */
    @Override
    public void onInit(Context context, final TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);

        starContactChangedObservers = new ArrayList<>();
        staffChangedObservers = new ArrayList<>();

        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(final Message message, int left) {
                // Each handled command triggers a fresh server read rather than applying data
                // carried in the message; the message supplies only the target id, its sent time,
                // or nothing.
                if (message.getContent() instanceof UpdateStatusMessage) {
                    final UpdateStatusMessage updateStatusMessage
                            = (UpdateStatusMessage) message.getContent();
                    // Command types without a case fall to the default branch and are still
                    // reported as handled by the return below.
                    switch (updateStatusMessage.getCommandType()) {
                        case Staff_Updated:
                            // Refetches the record named by the message; getStaffInfoFromServer
                            // also rewrites the local t_staff row when one exists. The result goes
                            // to the dispatcher's updateCurrentUserInfo and then to each staff
                            // observer.
                            getStaffInfoFromServer(updateStatusMessage.getId(), new SimpleResultCallback<StaffInfo>() {
                                @Override
                                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                    taskDispatcher.updateCurrentUserInfo(staffInfo);
                                    for (StaffChangedObserver observer : staffChangedObservers) {
                                        observer.onChanged(staffInfo);
                                    }
                                }
                            });
                            break;
                        case Depart_Member_Updated:
                            // With no database the message is consumed and no diff is scheduled.
                            final DbHelper dbHelper = UserTask.this.taskDispatcher.getDbHelper();
                            if (dbHelper == null) {
                                KLog.i(TAG,"Depart_Member_Updated db is not init");
                                return true;
                            }
                            // Schedules a diff only when the stored STAFF version is older than
                            // the message's sent time, compared as raw long values. A stored
                            // version of 1000 and a message sent at 1500 schedules a diff; a
                            // message sent at 900 is ignored.
                            VersionHelper.getVersion(dbHelper, VersionHelper.ServiceType.STAFF,
                                    UserTask.this.taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                        @Override
                                        public void onSuccessOnUiThread(final Long version) {
                                            if (version < message.getSentTime()) {
                                                // nextInt(300) gives 0 to 299, and postDelayed below
                                                // multiplies it by 1000, so the diff starts between
                                                // 0 and 299 seconds later, spreading requests from
                                                // clients that received the same message.
                                                int random = new Random().nextInt(300);
                                                // Cancels a diff still waiting from an earlier
                                                // message so only the latest one runs.
                                                if (userRunnable != null) {
                                                    UserTask.this.taskDispatcher.getWorkHandler().removeCallbacks(userRunnable);
                                                }
                                                userRunnable = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Runs with the version read when the message was
                                                        // handled, not a fresh read at run time. After a
                                                        // successful diff the alias version is read and
                                                        // aliases fetched; the alias list handed to
                                                        // onSuccess goes unused here because
                                                        // getStaffAliasListFromServer has already written it
                                                        // to t_staff and the IM user cache.
                                                        diffStaff(version, new Callback<List<StaffInfo>>() {
                                                            @Override
                                                            public void onSuccess(List<StaffInfo> staffInfoList) {
                                                                VersionHelper.getVersion(UserTask.this.taskDispatcher.getDbHelper(),
                                                                        VersionHelper.ServiceType.STAFF_ALIAS,
                                                                        UserTask.this.taskDispatcher.getWorkHandler(), new
                                                                        SimpleResultCallback<Long>() {
                                                                            @Override
                                                                            public void onSuccessOnUiThread(Long version) {
                                                                                getStaffAliasListFromServer(version, new Callback<List<StaffAliasInfo>>() {
                                                                                            @Override
                                                                                            public void onSuccess(List<StaffAliasInfo> staffAliasInfos) {

                                                                                            }

                                                                                            @Override
                                                                                            public void onFail(RceErrorCode errorCode) {
                                                                                                KLog.i(TAG, "get staff alias failed errorCode : "
                                                                                                        + errorCode.getValue());
                                                                                            }
                                                                                        }
                                                                                );
                                                                            }
                                                                        });
                                                            }

                                                            @Override
                                                            public void onFail(RceErrorCode errorCode) {
                                                                KLog.i(TAG, "diffStaff failed errorCode : " + errorCode.getValue());
                                                            }
                                                        });
                                                    }
                                                };
                                                // The delay is in milliseconds, so the random value
                                                // above becomes whole seconds.
                                                UserTask.this.taskDispatcher.getWorkHandler().postDelayed(userRunnable, random * 1000);
                                            }
                                        }
                                    });
                            break;
                        case Fav_Contact_Updated:
                            // getStarContactListFromServer replaces the local starred set before
                            // calling its callback, so observers that re-read the table see the
                            // new contents.
                            getStarContactListFromServer(starContactVersion, new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    for (StarContactChangedObserver observer : starContactChangedObservers) {
                                        observer.onStarContactChanged();
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                // The sender is looked up in t_robot; when missing, its basic info is fetched and
                // saved there, with no callback to wait on.
                if (message.getContent() instanceof ApprovalMessage) {
                    if (getRobotUserInfoFromDb(message.getSenderUserId()) == null) {
                        getRobotUserInfoFromServer(message.getSenderUserId(), null);
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Writes the logged-in user's record into t_staff so local lookups find it before the first
     * diff completes.
     */
    @Override
    public void onLoginSuccess(String token, StaffInfo staffInfo) {
        saveStaffInfoToDb(staffInfo);
    }

    /**
     * Number of sync steps onPrepareSyncData starts for the user type: staff users run the diff
     * and the starred-contact fetch, any other type only the starred-contact fetch.
     */
    @Override
    public int onSyncDataCount(UserType userType) {
        if (UserType.STAFF.equals(userType)) {
            return 2;//diffStaff + getStarContactListFromServer
        } else {
            return 1;// getStarContactListFromServer
        }
    }

    /**
     * Starts two independent chains from two version reads posted to the work handler, so their
     * results reach handleSyncResult in either order. The staff chain runs only for STAFF users;
     * the starred-contact chain runs for every type. With no database neither chain starts.
     */
    @Override
    public void onPrepareSyncData(final UserType curUserType, final SyncDataResultCallback callback) {
        final DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            KLog.i(TAG, "onPrepareSyncData db is not init");
            // Failure is reported both as a staff SyncCompleteEvent and to the dispatcher, with
            // version 0 and UNKNOWN.
            EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_STAFF, false));
            taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.UNKNOWN);
            return;
        }
        VersionHelper.getVersion(dbHelper, VersionHelper.ServiceType.STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
            @Override
            public void onSuccessOnUiThread(final Long version) {
                if (UserType.STAFF.equals(curUserType)) {
                    diffStaff(version, new Callback<List<StaffInfo>>() {
                        @Override
                        public void onSuccess(List<StaffInfo> staffInfoList) {
                            // Success is reported as soon as the diff lands, before the alias
                            // fetch below; the alias result is not awaited.
                            taskDispatcher.handleSyncResult(callback, UserTask.this, 1, RceErrorCode.SUCCESS);
                            VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF_ALIAS,
                                    taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                        @Override
                                        public void onSuccessOnUiThread(Long version) {
                                            // Running after the diff lets staff rows the diff just
                                            // added take their aliases, since updateStaffAliasToDB
                                            // only updates rows that exist.
                                            getStaffAliasListFromServer(version, null);
                                            // Queues removal of the SUPER_ADMIN_ID record and its
                                            // related rows on the work handler, then announces the
                                            // staff data as complete.
                                            deleteStaff(SUPER_ADMIN_ID);
                                            EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_STAFF, true));
                                            RceLog.d(TAG, "Event.SyncCompleteEvent.DataType.DATA_STAFF-onSuccess");
                                        }
                                    });
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            // A failed diff posts a failed staff SyncCompleteEvent and reports the
                            // error to the dispatcher.
                            EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_STAFF, false));
                            // The second numeric argument here is the version that was sent, not
                            // the 1 passed on success.
                            taskDispatcher.handleSyncResult(callback, UserTask.this, version, errorCode);
                            RceLog.d(TAG, "Event.SyncCompleteEvent.DataType.DATA_STAFF-onFail");
                        }

                    });

                }
            }
        });
        VersionHelper.getVersion(dbHelper, VersionHelper.ServiceType.STAR_STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
            @Override
            public void onSuccessOnUiThread(Long version) {
                // Set before the request, so the field holds the stored version even when the
                // request fails.
                starContactVersion = version;
                getStarContactListFromServer(starContactVersion, new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // starContactVersion already holds the server's version here, since the
                        // fetch sets the field before calling onSuccess.
                        taskDispatcher.handleSyncResult(callback, UserTask.this, starContactVersion, RceErrorCode.SUCCESS);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        taskDispatcher.handleSyncResult(callback, UserTask.this, starContactVersion, errorCode);
                    }
                });
            }
        });
    }

    /**
     * Each re-login, inactive or logout path drops the executive-id cache, so the next
     * getAllExecutiveIds rebuilds it from whatever database is then in use.
     */
    @Override
    protected void onReLogin(ReLoginType loginType) {
        clearExecutiveIds();
        super.onReLogin(loginType);
    }

    /**
     * Same cache reset as onReLogin, before the base class handles the inactive state.
     */
    @Override
    protected void onInactive() {
        clearExecutiveIds();
        super.onInactive();
    }

    /**
     * Same cache reset before the base logout handling.
     */
    @Override
    protected void onLogout() {
        clearExecutiveIds();
        super.onLogout();
    }

    //深度删除
    private void deleteStaffs(List<StaffInfo> list) {
        // Each id is removed through deleteStaffById in its own transaction; null or empty input
        // returns here.
        if (list == null || list.size() == 0) return;

        for (final StaffInfo info : list) {
            deleteStaffById(info.getUserId());
        }
    }

    /**
     * Removes one id from the staff, starred-contact, group-member, conversation and
     * organization-member tables in a single transaction. An empty id is ignored after the
     * database check.
     */
    private void deleteStaffById(String id) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            KLog.i(TAG, "deleteStaff db is not init");
            return;
        }
        if (TextUtils.isEmpty(id)) return;
        String[] deleteStatements = new String[]{
                "DELETE FROM t_staff WHERE uid = ?",
                "DELETE FROM t_fav_contact WHERE contact_id = ?",
                "DELETE FROM t_group_member WHERE staff_id = ?",
                "DELETE FROM t_conversation WHERE cid = ?",
                "DELETE FROM t_organization_member WHERE member_id = ?"
        };
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // The bound 5 matches the length of deleteStatements; adding a statement to the array
        // requires raising it.
        for (int i = 0; i < 5; i++) {
            SQLiteStatement sqLiteStatement = db.compileStatement(deleteStatements[i]);
            sqLiteStatement.bindString(1, id);
            sqLiteStatement.executeUpdateDelete();
            sqLiteStatement.close();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Empty ids are dropped before posting; otherwise the delete runs on the work handler, after
     * anything already queued there.
     */
    private void deleteStaff(final String id) {
        if (TextUtils.isEmpty(id)) return;
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                deleteStaffById(id);
            }
        });
    }

    /**
     * Sends the stored version as a query parameter. A null body still counts as success with
     * nothing stored. With a body, the field version is replaced, the list saved when present, and
     * the version stored even when the data list is null. With no database the method returns
     * without calling the callback.
     */
    private void getStarContactListFromServer(final long version,
                                              final Callback<Boolean> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getStarContactListFromServer db is not init");
            return;
        }
        final Map<String, String> param = new HashMap<>();
        // Appending to "" turns the long into its decimal text, so version 0 is sent as "0".
        param.put("version", version + "");
        taskDispatcher.getHttpClientHelper().get(GET_STAR_CONTACT_LIST, param,
                new HttpClientHelper.Callback<InternalFavContactListInfo>() {
                    @Override
                    public void onSuccess(InternalFavContactListInfo internalFavContactListInfo) {
                        // A null body skips every local change but still reports success below.
                        if (internalFavContactListInfo != null) {
                            starContactVersion = internalFavContactListInfo.getVersion();
                            if (internalFavContactListInfo.getData() != null) {
                                // Replaces the whole local starred set rather than adding to it;
                                // see saveStarContactListToDB.
                                saveStarContactListToDB(internalFavContactListInfo.getData());
                            }
                            VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                                    VersionHelper.ServiceType.STAR_STAFF,
                                    starContactVersion);
                        }
                        if (callback != null) callback.onSuccess(true);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if (callback != null) callback.onFail(errorCode);
                    }
                });
    }

    /**
     * Reads every starred contact on the work handler; the list is null when the database is not
     * ready and empty when nothing is starred.
     */
    public void getStarContactList(final SimpleResultCallback<List<StaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getStarContactListFromDB(null);
                if (callback != null) callback.onSuccess(staffInfoList);
            }
        });
    }

    /**
     * 获取联系人的有效数据
     */
    public void getStarContactList(final SimpleResultCallback<List<StaffInfo>> callback,
                                   final Filter filter) {

        // Same read as the unfiltered overload with each built row passed to the filter; a null
        // filter keeps every row.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getStarContactListFromDB(filter);
                if (callback != null) callback.onSuccess(staffInfoList);
            }
        });
    }

    /**
     * Returns without calling the callback when there is no database. A contact counts as starred
     * when a t_fav_contact row has its id, even if t_staff has no record for it.
     */
    public void isStarContact(final String contact, final BooleanResultCallback callback) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "isStarContact db is not init");
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String sql = "SELECT * FROM t_fav_contact WHERE contact_id = ?;";
                SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
                Cursor cursor = database.rawQuery(sql, new String[]{contact});
                // Any matching row means starred; the cursor is closed before answering.
                boolean retValue = cursor.getCount() > 0;
                cursor.close();
                if (callback != null) callback.onSuccess(retValue);
            }
        });

    }

    /**
     * An empty id throws IllegalArgumentException on the caller's thread before anything is
     * posted. The callback gets null when the contact is not starred or t_staff lacks its row.
     */
    public void getStarContact(final String contact, final SimpleResultCallback<StaffInfo> callback) {
        if (TextUtils.isEmpty(contact)) {
            throw new IllegalArgumentException("contact : " + contact);
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                StaffInfo staffInfo = getStarContactFromDB(contact);
                if (callback != null) callback.onSuccess(staffInfo);
            }
        });
    }

    /**
     * A null body is reported as success with a null list and leaves the stored alias version
     * unchanged. Otherwise aliases are written to t_staff, pushed to the IM user cache, the new
     * version stored, and the list returned. Without a database the callback is not called.
     */
    private void getStaffAliasListFromServer(final long version,
                                             final Callback<List<StaffAliasInfo>> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getStaffAliasListFromServer db is not init");
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("version", version + "");
        taskDispatcher.getHttpClientHelper().get(GET_ALIAS_LIST, params,
                new HttpClientHelper.Callback<InternalAliasInfo>() {
                    @Override
                    public void onSuccess(InternalAliasInfo internalAliasInfo) {
                        if (internalAliasInfo != null) {
                            List<StaffAliasInfo> aliasInfoList = internalAliasInfo.getStaffAliasInfoList();
                            // The database write comes first so the chat refresh below, which
                            // reads each record back through getStaffInfo on the work handler,
                            // sees the new alias.
                            updateStaffAliasToDB(aliasInfoList);
                            updateStaffAliasToChatsList(aliasInfoList);
                            VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                                    VersionHelper.ServiceType.STAFF_ALIAS,
                                    internalAliasInfo.getVersion());
                            if (callback != null) callback.onSuccess(aliasInfoList);
                        } else {
                            if (callback != null) callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if (callback != null) callback.onFail(errorCode);
                    }
                });
    }

    /**
     * For each alias, reads the staff record (local first, server fallback) and pushes an IM
     * UserInfo whose display name is the alias, or the plain name when the alias is empty, with an
     * avatar from DefaultPortraitGenerate. Null or empty input does nothing.
     */
    private void updateStaffAliasToChatsList(final List<StaffAliasInfo> aliasInfoList) {
        if (aliasInfoList == null || aliasInfoList.size() == 0) {
            return;
        }
        for (final StaffAliasInfo item : aliasInfoList) {
            // Each alias starts its own asynchronous lookup, so the refreshes finish in no fixed
            // order.
            UserTask.getInstance().getStaffInfo(item.getId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {

                    // The avatar URI comes from DefaultPortraitGenerate applied to the record, not
                    // directly from its portrait URL field.
                    Uri userAvatar = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                    final String name = staffInfo.getName();
                    final String displayName;
                    if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                        displayName = staffInfo.getAlias();
                    } else {
                        displayName = name;
                    }
                    UserInfo targetUserInfo = new UserInfo(staffInfo.getUserId(), displayName, userAvatar);
                    IMTask.IMKitApi.refreshUserInfoCache(targetUserInfo);
                }
            });

        }
    }

    /**
     * Only updates existing t_staff rows, so an alias for a staff id not yet stored is dropped.
     * Entries with a null id are skipped. Besides the alias it stores the initial and full
     * searchable forms that the search queries match against.
     */
    private void updateStaffAliasToDB(List<StaffAliasInfo> list) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "updateStaffAliasToDB db is not init");
            return;
        }
        if (list == null || list.size() == 0) return;

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // One compiled UPDATE is reused for every entry inside the transaction.
        SQLiteStatement sqLiteStatement = db.compileStatement("" +
                "UPDATE t_staff SET alias = ?, alias_pinyin_initial = ?, alias_pinyin_full = ?  where uid = ? ");
        try {
        for (final StaffAliasInfo info : list) {
            if (info.getId() != null) {
                // Clears the previous entry's values before binding the next one.
                sqLiteStatement.clearBindings();
                sqLiteStatement.bindString(1, info.getAlias());
                sqLiteStatement.bindString(2, SearchUtils.initialSearchableString(info.getAlias()));
                sqLiteStatement.bindString(3, SearchUtils.fullSearchableString(info.getAlias()));
                sqLiteStatement.bindString(4, info.getId());
                sqLiteStatement.executeUpdateDelete();
            }
        }
        db.setTransactionSuccessful();
        } finally {
            sqLiteStatement.close();
            db.endTransaction();
        }
    }

    /**
     * The WHERE on t_fav_contact.contact_id makes that left join act as an inner join: the result
     * is null unless the id is both starred and present in t_staff. Department name is null when
     * the department row is missing.
     */
    private StaffInfo getStarContactFromDB(String contactId) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getStarContactFromDB db is not init");
            return null;
        }
        StaffInfo staffInfo = null;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // The t_depart join keeps the staff row even without a department; the t_fav_contact join
        // is there for the WHERE filter.
        String querySql = "" +
                "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.duty,\n" +
                "       t_depart.name,\n" +
                "       t_staff.alias\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id\n" +
                "WHERE t_fav_contact.contact_id = ? " +
                "";
        Cursor cursor = db.rawQuery(querySql, new String[]{contactId});
        if (cursor.moveToFirst()) {
            staffInfo = new StaffInfo();
            // Cursor indexes are positional and follow the SELECT list: 0 is uid through 9 alias,
            // with 8 being the department name.
            staffInfo.setId(cursor.getString(0));//uid
            staffInfo.setEmail(cursor.getString(1));//email
            staffInfo.setName(cursor.getString(2));//name
            staffInfo.setMobile(cursor.getString(3));//mobile
            staffInfo.setTel(cursor.getString(4));//tel
            staffInfo.setPortraitUrl(cursor.getString(5));//portrait_url
            staffInfo.setDepartmentId(cursor.getString(6));//depart_id
            staffInfo.setDuty(cursor.getString(7));//duty
            staffInfo.setDepartmentName(cursor.getString(8));//depart.name
            staffInfo.setAlias(cursor.getString(9));
        }
        cursor.close();
        return staffInfo;
    }

    /**
     * Returns starred staff that exist in t_staff, newest update_dt first, each passed through the
     * optional predicate. Null when there is no database.
     */
    private List<StaffInfo> getStarContactListFromDB(final Filter predicate) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getStarContactListFromDB db is not init");
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // The IN subquery limits rows to starred ids, and the left join to t_fav_contact supplies
        // update_dt for the ordering.
        String querySql = "" +
                "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.duty,\n" +
                "       t_depart.name,\n" +
                "       t_depart.depart_path, \n" +
                "       t_staff.alias,\n" +
                "       t_staff.executive_level,\n" +
                "       t_staff.user_type\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id\n" +
                "WHERE t_staff.uid IN\n" +
                "    ( SELECT t_fav_contact.contact_id FROM t_fav_contact )\n" +
                "ORDER BY t_fav_contact.update_dt DESC";
        Cursor cursor = db.rawQuery(querySql, new String[]{});
        List<StaffInfo> staffInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(0));//uid
            staffInfo.setEmail(cursor.getString(1));//email
            staffInfo.setName(cursor.getString(2));//name
            staffInfo.setMobile(cursor.getString(3));//mobile
            staffInfo.setTel(cursor.getString(4));//tel
            staffInfo.setPortraitUrl(cursor.getString(5));//portrait_url
            staffInfo.setDepartmentId(cursor.getString(6));//depart_id
            staffInfo.setDuty(cursor.getString(7));//duty
            staffInfo.setDepartmentName(cursor.getString(8));//depart.name
            staffInfo.setDepartPath(cursor.getString(9));//depart.path
            staffInfo.setAlias(cursor.getString(10));
            staffInfo.setExecutive(cursor.getInt(11) == 1);
            staffInfo.setUserType(UserType.valueOf(cursor.getInt(12)));
            // A null predicate keeps every row; otherwise only rows it accepts.
            if (predicate == null || (predicate != null && predicate.filter(staffInfo)))
                staffInfoList.add(staffInfo);
        }
        cursor.close();
        return staffInfoList;
    }

    /**
     * Makes t_fav_contact match the server list in two transactions: first each listed contact is
     * upserted with its timestamps, then each row whose id is not in the list is deleted. For
     * local {a, b, c} and server [b, d], the first step gives {a, b, c, d} and the delete with NOT
     * IN (b, d) leaves {b, d}. An empty list deletes every row. The list must not be null.
     */
    private void saveStarContactListToDB(List<FavContactInfo> contactInfoList) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "saveStarContactListToDB db is not init");
            return;
        }
        // Ids are collected during the upsert so the delete can keep exactly this set.
        List<String> contactIds = new ArrayList<>();
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // INSERT OR REPLACE refreshes the timestamps of contacts already starred locally.
        SQLiteStatement sqLiteStatement = db.compileStatement("" +
                "INSERT OR REPLACE INTO t_fav_contact (contact_id, create_dt, update_dt) VALUES (?, ?, ?)");
        try {
        for (final FavContactInfo info : contactInfoList) {
            contactIds.add(info.getId());
            sqLiteStatement.clearBindings();
            sqLiteStatement.bindString(1, info.getId());
            sqLiteStatement.bindLong(2, info.getCreate_dt());
            sqLiteStatement.bindLong(3, info.getUpdate_dt());
            sqLiteStatement.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            sqLiteStatement.close();
            db.endTransaction();
        }
        String sql = "";
        // One placeholder per id: for two ids the statement becomes DELETE ... NOT IN (?, ?), with
        // the ids bound at positions 1 and 2 in list order below.
        if (contactIds.size() > 0) {
            sql = "DELETE FROM t_fav_contact WHERE contact_id NOT IN (";
            for (int i = 0, len = contactIds.size(); i < len; ++i) {
                if (i == contactIds.size() - 1) {
                    sql += "?)";
                } else {
                    sql += "?, ";
                }
            }
        } else {
            sql = "DELETE FROM t_fav_contact";
        }
        db.beginTransaction();
        SQLiteStatement deleteStatement = db.compileStatement(sql);
        for (int i = 0, len = contactIds.size(); i < len; ++i) {
            deleteStatement.bindString(i + 1, contactIds.get(i));
        }
        deleteStatement.executeUpdateDelete();
        deleteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Lazily built cache of executive staff ids; null means not yet built. Cleared on re-login,
     * inactive and logout. The TreeSet keeps the ids sorted and free of duplicates.
     */
    private TreeSet<String> executiveIdSet;

    /**
     * Answers from the cache on the caller's thread when built; otherwise builds it on the work
     * handler and answers there. The callback must not be null.
     */
    public void getAllExecutiveIds(final SimpleResultCallback<TreeSet<String>> callback) {
        if (executiveIdSet == null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    getAllExecutiveIdsFromDb();
                    callback.onSuccess(executiveIdSet);
                }
            });
        } else {
            callback.onSuccess(executiveIdSet);
        }
    }

    /**
     * Builds the cache once from t_staff rows with executive_level 1, leaving out ids in the
     * friend list. The set is assigned before the database check, so with no database an empty set
     * is cached and returned until the cache is cleared. A query error is logged and whatever was
     * added so far stays cached.
     */
    public TreeSet<String> getAllExecutiveIdsFromDb() {
        if (executiveIdSet == null) {
            executiveIdSet = new TreeSet<>();
            if (taskDispatcher.getDbHelper() == null) {
                KLog.i(TAG, "getAllExecutiveIdsFromDb db is not init");
                return executiveIdSet;
            }
            SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
            String sql = "SELECT uid FROM t_staff WHERE executive_level = 1";
            try {
                Cursor cursor = db.rawQuery(sql, null);
                // Friend ids come from FriendTask; a null list excludes nobody.
                List<String> friends = FriendTask.getInstance().getFriendIdList();
                while (cursor.moveToNext()) {
                    String member = cursor.getString(0);
                    if (friends == null || !friends.contains(member)) {
                        executiveIdSet.add(member);
                    }
                }
                cursor.close();

            } catch (Exception ex) {
                KLog.i(TAG, "getAllExecutiveIdsFromDb : " + ex.getMessage());
            }
        }
        return executiveIdSet;
    }

    /**
     * Removes from the in-memory cache only; t_staff is untouched. False when the cache is not
     * built or lacks the id.
     */
    public boolean removeExecutiveId(String staffId) {
        if (executiveIdSet != null) {
            return executiveIdSet.remove(staffId);
        }
        return false;
    }

    /**
     * Setting the field to null, not just emptying it, is what makes the next getAllExecutiveIds
     * reload from the database.
     */
    private void clearExecutiveIds() {
        if (executiveIdSet != null) {
            executiveIdSet.clear();
            executiveIdSet = null;
        }
    }

    /**
     * Upserts one full record into t_staff. Nullable text fields are bound only when non-null, and
     * SQLite treats unbound parameters as NULL. Empty department ids are stored as "0". Name and
     * duty pinyin prefer the server-supplied keyword strings and fall back to values computed by
     * SearchUtils; alias pinyin is always computed. An exception is logged and the transaction
     * ends without being marked successful, so nothing is written.
     */
    public void saveStaffInfoToDb(StaffInfo staffInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "saveStaffInfoToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement("INSERT OR REPLACE INTO t_staff(uid, email, " +
                "name, mobile, tel, portrait_url, portrait_big_url, depart_id, company_id, duty, version, " +
                "name_pinyin_initial, name_pinyin_full, alias_pinyin_initial, alias_pinyin_full," +
                "supervisor_id,user_type, supervisor_name, state, executive_level," +
                "duty_pinyin_initial,duty_pinyin_full, int_p1, int_p2, vchar_p3,extra,staff_no) VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?)");
        try {
            // uid is bound unconditionally; the optional text columns that follow are bound only
            // when present.
            sqLiteStatement.bindString(1, staffInfo.getUserId());//uid
            if (staffInfo.getEmail() != null)
                sqLiteStatement.bindString(2, staffInfo.getEmail());//email
            if (staffInfo.getName() != null)
                sqLiteStatement.bindString(3, staffInfo.getName());//name

            if (staffInfo.getMobile() != null)
                sqLiteStatement.bindString(4, staffInfo.getMobile());//mobile
            if (staffInfo.getTel() != null)
                sqLiteStatement.bindString(5, staffInfo.getTel());//tel
            if (staffInfo.getPortraitUrl() != null)
                sqLiteStatement.bindString(6, staffInfo.getPortraitUrl());//portrait_url
            if (staffInfo.getPortraitBigUrl() != null)
                sqLiteStatement.bindString(7, staffInfo.getPortraitBigUrl());//portrait_big_url
            sqLiteStatement.bindString(8,
                    TextUtils.isEmpty(staffInfo.getDepartmentId()) ?
                            "0" : staffInfo.getDepartmentId());//depart_id
            if (staffInfo.getCompanyId() != null)
                sqLiteStatement.bindString(9, staffInfo.getCompanyId());//company_id
            if (staffInfo.getDuty() != null)
                sqLiteStatement.bindString(10, staffInfo.getDuty());//duty
            sqLiteStatement.bindLong(11, staffInfo.getVersion());//version
            sqLiteStatement.bindString(12,
                    TextUtils.isEmpty(staffInfo.getName_keyword_initial()) ?
                            SearchUtils.initialSearchableString(staffInfo.getName()) : staffInfo.getName_keyword_initial());
            sqLiteStatement.bindString(13,
                    TextUtils.isEmpty(staffInfo.getName_keyword_full()) ?
                            SearchUtils.fullSearchableString(staffInfo.getName()) : staffInfo.getName_keyword_full());
            sqLiteStatement.bindString(14,
                    SearchUtils.initialSearchableString(staffInfo.getAlias()));
            sqLiteStatement.bindString(15,
                    SearchUtils.fullSearchableString(staffInfo.getAlias()));
            sqLiteStatement.bindString(16, TextUtils.isEmpty(staffInfo.getSupervisorId()) ? "" : staffInfo.getSupervisorId());
            // User type and state are stored as their numeric values, which readers turn back into
            // enums with valueOf.
            sqLiteStatement.bindLong(17, staffInfo.getUserType().getValue());
            sqLiteStatement.bindString(18, !TextUtils.isEmpty(staffInfo.getSupervisorName()) ? staffInfo.getSupervisorName() : "");
            sqLiteStatement.bindLong(19, staffInfo.getState().getValue());
            sqLiteStatement.bindLong(20, staffInfo.isExecutive() ? 1 : 0);
            sqLiteStatement.bindString(21,
                    TextUtils.isEmpty(staffInfo.getDuty_keyword_initial()) ?
                            SearchUtils.initialSearchableString(staffInfo.getDuty()) : staffInfo.getDuty_keyword_initial());
            sqLiteStatement.bindString(22,
                    TextUtils.isEmpty(staffInfo.getDuty_keyword_full()) ?
                            SearchUtils.fullSearchableString(staffInfo.getDuty()) : staffInfo.getDuty_keyword_full());
            sqLiteStatement.bindLong(23, staffInfo.getExtra1());
            sqLiteStatement.bindLong(24, staffInfo.getExtra2());
            sqLiteStatement.bindString(25, staffInfo.getExtra3());
            sqLiteStatement.bindString(26, staffInfo.getExtra());
            // An empty staff number is skipped, so it is written as NULL rather than as an empty
            // string.
            if (!TextUtils.isEmpty(staffInfo.getStaffNo()))
                sqLiteStatement.bindString(27, staffInfo.getStaffNo());
            // INSERT OR REPLACE removes any row that conflicts on a unique column before inserting
            // this one.
            sqLiteStatement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            KLog.i(TAG, ex.toString());
        } finally {
            sqLiteStatement.close();
            db.endTransaction();
        }
    }

    /**
     * Writes the new portrait URLs and the server-returned version for one uid; no matching row
     * means no change.
     */
    private void updateStaffPortrait(String userId, String portraitUrl, String portraitBigUrl, int version) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "updateStaffPortrait db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement("" +
                "UPDATE t_staff SET portrait_url = ?, portrait_big_url = ?, version = ?  where uid = ? ");
        try {
        sqLiteStatement.bindString(1, portraitUrl);
        sqLiteStatement.bindString(2, portraitBigUrl);
        sqLiteStatement.bindLong(3, version);
        sqLiteStatement.bindString(4, userId);
        sqLiteStatement.executeUpdateDelete();
        db.setTransactionSuccessful();
        } finally {
            sqLiteStatement.close();
            db.endTransaction();
        }
    }

    /**
     * Writes the company id and server version for one uid in its own transaction.
     */
    private void updateStaffCompanyId(String userId, String companyId, int version) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "updateStaffCompanyId db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement("" +
                "UPDATE t_staff SET company_id = ?, version = ?  where uid = ? ");
        sqLiteStatement.bindString(1, companyId);
        sqLiteStatement.bindLong(2, version);
        sqLiteStatement.bindString(3, userId);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads live t_staff first and falls back to t_deleted_user, whose record is marked DELETED;
     * null when neither has the id. Runs its queries on the calling thread.
     */
    public StaffInfo getStaffInfoFromDB(String userId) {
        List<String> staffList = new ArrayList<>(1);
        staffList.add(userId);
        // The single id goes through the list query, so single lookups share its column mapping.
        List<StaffInfo> staffInfoList = getStaffInfoList(staffList);
        if (staffInfoList == null || staffInfoList.isEmpty()) {
            StaffInfo deletedStaffInfo = getDeletedStaffInfoFromDb(userId);
            if (deletedStaffInfo != null) {
                staffInfoList = new ArrayList<>();
                staffInfoList.add(deletedStaffInfo);
            }
        }
        return (staffInfoList != null && !staffInfoList.isEmpty()) ? staffInfoList.get(0) : null;
    }

    /**
     * Null or empty ids are answered at once on the caller's thread with a new empty list;
     * otherwise the lookup runs on the work handler and keeps the order of userIds.
     */
    public void getStaffInfoList(final List<String> userIds,
                                 final Callback<List<StaffInfo>> callback) {
        if (userIds == null || userIds.size() == 0) {
            if (callback != null)
                callback.onSuccess(new ArrayList<StaffInfo>());
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfos = getStaffInfoList(userIds);
                if (callback != null) callback.onSuccess(staffInfos);
            }
        });
    }

    /**
     * Passes a null callback, and getStaffInfo's local branch returns early only when a callback
     * exists, so this call always goes on to the server fetch, which rewrites the local row when
     * present.
     */
    public void updateStaffInfo(String userId) {
        getStaffInfo(userId, null);
    }

    /**
     * Answers from the local record when it has a non-empty name; a missing record or empty name
     * falls through to the server. A server record with an empty name is reported as
     * STAFF_NOT_FOUND.
     */
    public void getStaffInfo(final String userId, final SimpleResultCallback<StaffInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                StaffInfo staffInfo = getStaffInfoFromDB(userId);
                if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName())) {
                    if (callback != null) {
                        callback.onSuccess(staffInfo);
                        return;
                    }
                }
                // Reached when the local record is missing, has no name, or the callback is null.
                getStaffInfoFromServer(userId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // With a null callback even a valid record takes the else branch, which
                        // then only logs.
                        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName()) && callback != null) {
                            callback.onSuccess(staffInfo);
                        } else {
                            KLog.i(TAG, "'" + userId + "' STAFF_NOT_FOUND");
                            if (callback != null) {
                                callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                            }
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        if (callback != null) {
                            callback.onFailOnUiThread(errorCode);
                        }
                        // Forwards the failure first, then lets the base callback handle it as
                        // well.
                        super.onFailOnUiThread(errorCode);
                    }
                });
            }
        });
    }

    /**
     * Answers from t_robot when the record is there, otherwise fetches and caches it through
     * getRobotUserInfoFromServer.
     */
    public void getRobotUserInfo(final String robotId, final SimpleResultCallback<UserBasicInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final UserBasicInfo robotInfo = getRobotUserInfoFromDb(robotId);
                if (robotInfo != null) {
                    if (callback != null) callback.onSuccess(robotInfo);
                } else {
                    getRobotUserInfoFromServer(robotId, new SimpleResultCallback<UserBasicInfo>() {

                        @Override
                        public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                            if (callback != null) callback.onSuccess(userBasicInfo);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            if (callback != null) callback.onFail(errorCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * A non-null result is saved to t_robot before being passed on; a null result is passed on as
     * success.
     */
    public void getRobotUserInfoFromServer(final String userId, final SimpleResultCallback<UserBasicInfo> callback) {
        getUserBaseInfo(userId, new SimpleResultCallback<UserBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(UserBasicInfo baseInfo) {
                if (baseInfo != null) {
                    saveRobotInfoToDB(baseInfo);
                }
                if (callback != null) callback.onSuccess(baseInfo);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null) callback.onFail(errorCode);
            }
        });
    }

    /**
     * Plain GET of the user's basic info; nothing is stored here.
     */
    public void getUserBaseInfo(String userId, final SimpleResultCallback<UserBasicInfo> callback) {
        String url = String.format(USER_INFO, userId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<UserBasicInfo>() {
            @Override
            public void onSuccess(UserBasicInfo userInfo) {
                if (callback != null) callback.onSuccess(userInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) callback.onFail(errorCode);
            }
        });
    }

    /**
     * Columns are found by name because the query selects every column. Null when no row matches.
     */
    public UserBasicInfo getRobotUserInfoFromDb(String userId) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getRobotUserInfoFromDb db is not init");
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM t_robot WHERE uid = ?", new String[]{userId});
        UserBasicInfo userInfo = null;
        if (cursor.moveToFirst()) {
            userInfo = new UserBasicInfo();
            userInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            userInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            userInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
        }
        cursor.close();
        return userInfo;
    }

    /**
     * Runs the list query with one number and answers with the first match, or STAFF_NOT_FOUND
     * when there is none.
     */
    public void getStaffInfoByPhoneNumber(final String phoneNumber, final SimpleResultCallback<StaffInfo> callback){
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<String> phoneNumberList = new ArrayList<>();
                phoneNumberList.add(phoneNumber);
                List<StaffInfo> staffInfoList = getStaffInfoListByPhoneNumber(phoneNumberList);
                if( staffInfoList != null &&  staffInfoList.size() > 0 ) {
                    if (callback != null) callback.onSuccess(staffInfoList.get(0));
                } else if (callback != null) {
                    callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                }
            }
        });
    }

    /**
     * Runs the list query on the work handler; the result may be empty.
     */
    public void getStaffInfoListByPhoneNumber(final List<String> phoneNumberList, final SimpleResultCallback<List<StaffInfo>> callback){
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getStaffInfoListByPhoneNumber(phoneNumberList);
                if (callback != null) callback.onSuccess(staffInfoList);
            }
        });
    }

    /**
     * Matches mobile or tel against each given number. Three placeholder runs are built, and args
     * fills them in order: the numbers for mobile, the same numbers for tel, then the same numbers
     * for the CASE. For [p1, p2] the SQL ends in mobile IN (?,?) OR tel IN (?,?) ORDER BY CASE
     * t_staff.uid WHEN ? THEN 1 WHEN ? THEN 2 END and args is [p1, p2, p1, p2, p1, p2]. Null or
     * empty input returns an empty list.
     */
    private List<StaffInfo> getStaffInfoListByPhoneNumber(List<String> phoneNumberList){
        List<StaffInfo> staffInfoList = new ArrayList<>();
        if( phoneNumberList == null || phoneNumberList.isEmpty() ) return staffInfoList;
        List<String> args = new ArrayList<>();
        String sql = "(";
        for( int i = 0; i < phoneNumberList.size(); i++){
            if( i > 0 ){
                sql += ",";
            }
            sql += "?";
            args.add(String.valueOf(phoneNumberList.get(i)));
        }
        sql +=")";

        String preSql = "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.portrait_big_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.duty,\n" +
                "       t_staff.version,\n" +
                "       t_staff.user_type,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.manager_id, \n" +
                "       t_depart.name AS depart_name,\n" +
                "       t_staff.alias,\n" +
                "       t_staff.supervisor_id,\n" +
                "       t_staff.supervisor_name,\n" +
                "       t_staff.executive_level\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n" +
                "WHERE t_staff.mobile IN " + sql;

        // The tel run repeats the mobile placeholders, and both IN lists are ORed in one WHERE.
        preSql += " OR t_staff.tel IN ";
        sql = "(";
        for( int i = 0; i < phoneNumberList.size(); i++){
            if( i > 0 ){
                sql += ",";
            }
            sql += "?";
            args.add(String.valueOf(phoneNumberList.get(i)));
        }
        sql +=")";
        preSql += sql;

        String sortSql = " ORDER BY CASE t_staff.uid \n";
        int i = 0;
        for(String phoneNumber : phoneNumberList){
            // ++i numbers the WHEN branches from 1 in list order.
            sortSql += "WHEN ? THEN " + ++i + "\n" ;
            args.add(String.valueOf(phoneNumber));
        }
        sortSql += "END";
        sql = preSql + sortSql;

        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();
            // Columns are read by name; depart_name is the alias given to t_depart.name in the
            // SELECT, which keeps it apart from t_staff.name.
            staffInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            staffInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            staffInfo.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
            staffInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            staffInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
            staffInfo.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            staffInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            staffInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
            staffInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            staffInfo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            staffInfo.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
            staffInfo.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
            staffInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
            staffInfoList.add(staffInfo);
        }
        cursor.close();
        return staffInfoList;
    }

    /**
     * Looks in t_deleted_user first and answers synchronously on a hit, with no null check on the
     * callback there. On a miss it asks the batch endpoint for the single id, saves a matching
     * record to t_deleted_user and returns it; a response without that id gives STAFF_NOT_FOUND.
     * Without a database the callback is not called.
     */
    private void getDeletedStaffInfo(final String staffId, final Callback<StaffInfo> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getDeletedStaffInfo db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM t_deleted_user where uid = ? ", new String[]{staffId});
        final StaffInfo staffInfo = new StaffInfo();
        if (cursor.moveToFirst()) {
            staffInfo.setId(staffId);//uid
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setState(StaffInfo.StaffState.DELETED);
            callback.onSuccess(staffInfo);
        } else {
            // The batch endpoint takes an "ids" list even for a single id.
            Map<String, Object> params = new HashMap<>();
            List<String> ids = new ArrayList<>();
            ids.add(staffId);
            params.put("ids", ids);

            taskDispatcher.getHttpClientHelper().post(STAFF_BATCH, params,
                    new HttpClientHelper.Callback<InternalStaffList>() {
                        @Override
                        public void onSuccess(InternalStaffList staffInfoList) {
                            if (staffInfoList != null && staffInfoList.getStaffInfoList() != null) {
                                for (StaffInfo item : staffInfoList.getStaffInfoList()) {
                                    // The record is matched by id rather than taken by position,
                                    // so other entries in the response are ignored.
                                    if (item != null && staffId.equals(item.getUserId())) {
                                        saveDeletedStaff(item);
                                        if (callback != null) callback.onSuccess(item);
                                        return;
                                    }
                                }
                            }
                            if (callback != null) callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            if (callback != null) callback.onFail(errorCode);
                        }
                    });
        }
        cursor.close();
    }

    /**
     * Synchronous, local-only lookup; null for a null id, no database or no row.
     */
    private StaffInfo getDeletedStaffInfoFromDb(final String staffId) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getDeletedStaffInfoFromDb db is not init");
            return null;
        }
        if (staffId  == null){
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM t_deleted_user where uid = ? ", new String[]{staffId});
        StaffInfo staffInfo = null;
        if (cursor.moveToFirst()) {
            staffInfo = new StaffInfo();
            staffInfo.setId(staffId);//uid
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setState(StaffInfo.StaffState.DELETED);
        }
        cursor.close();
        return staffInfo;
    }

    /**
     * Posts the okr string as the request body and sends results straight to the callback's
     * onSuccessOnUiThread or onFailOnUiThread, so the callback must not be null.
     */
    public void setOKR(String userId,String okr, final SimpleResultCallback<String> callback) {
        KLog.i(okr);
        taskDispatcher.getHttpClientHelper().post(SET_OKR,okr,new HttpClientHelper.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccessOnUiThread(s);
            }

            @Override
            public void onFail(RceErrorCode errorCode, String extra) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }


    /**
     * GET for the user's OKR list; the callback must not be null and receives the list through
     * onSuccess.
     */
    public void getOKRFromServer(String userId, final SimpleResultCallback<List<OKRBean>> callback) {
        String url = String.format(GET_OKR, userId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<OKRBean>>() {
            @Override
            public void onSuccess(List<OKRBean> okrBeans) {
                callback.onSuccess(okrBeans);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                KLog.i(errorCode.toString());
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * GET for the user's duty text, answered through the callback's UI-thread methods directly;
     * the callback must not be null.
     */
    public void getPSDutyFromServer(String userId, final SimpleResultCallback<String> callback) {
        String url = String.format(GET_PS_DUTY, userId);
        KLog.i("#=#"+url);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<String>() {
            @Override
            public void onSuccess(String str) {
                callback.onSuccessOnUiThread(str);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * Fetch without extra query parameters.
     */
    public void getStaffInfoFromServer(final String userId, final SimpleResultCallback<StaffInfo> callback) {
        getStaffInfoFromServer(userId, null, callback);
    }

    /**
     * An empty id returns without calling the callback. A non-null record updates the existing
     * local row and is then passed on; a null body produces no callback. Failures are routed:
     * STAFF_NOT_FOUND goes to the deleted-user lookup, NOT_PERMITTED to the batch endpoint, and
     * any other code is passed on.
     */
    private void getStaffInfoFromServer(final String userId, Map<String, String> params,
                                        final SimpleResultCallback<StaffInfo> callback) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String url = String.format(STAFF_INFO, userId);

        taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<StaffInfo>() {
            @Override
            public void onSuccess(StaffInfo staffInfo) {
                if (staffInfo != null) {
                    // Rewrites only a row that already exists; a staff id not yet in t_staff is
                    // not inserted here.
                    updateStaffInfo(staffInfo);
                    if (callback != null) callback.onSuccess(staffInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // Each branch hands the same callback on, so callers get one result whichever path
                // answers.
                if (errorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
                    getDeletedStaffInfo(userId, callback);
                } else if (errorCode.equals(RceErrorCode.NOT_PERMITTED)) { //无权限时通过批量接口获取受限的用户信息
                    getStaffInfoAsRestricted(userId, callback);
                } else {
                    if (callback != null) callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Reports the local record and a server refresh through separate callbacks, and the server
     * request carries the local version. Because getStaffInfoFromDB already checks t_deleted_user,
     * reaching the null branch means neither table has the id, so getDeletedStaffInfo goes to the
     * batch endpoint and its record supplies the version for the follow-up server fetch.
     */
    public void getStaffInfo(final String userId, final SimpleResultCallback<StaffInfo> localDataCallback,
                             final SimpleResultCallback<StaffInfo> serverDataCallback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final StaffInfo staffInfo = getStaffInfoFromDB(userId);
                if (staffInfo == null) {
                    getDeletedStaffInfo(userId, new Callback<StaffInfo>() {
                        @Override
                        public void onSuccess(StaffInfo staffInfo) {
                            // The deleted record reaches the local callback as if found locally,
                            // then its version goes out with the server fetch.
                            if (localDataCallback != null) localDataCallback.onSuccess(staffInfo);
                            Map<String, String> params = new HashMap<>();
                            params.put("version", staffInfo.getVersion() + "");
                            getStaffInfoFromServer(userId, params, serverDataCallback);
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            if (localDataCallback != null) localDataCallback.onFail(errorCode);
                        }
                    });
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("version", staffInfo.getVersion() + "");
                    // The server request is started before the local callback runs.
                    getStaffInfoFromServer(userId, params, serverDataCallback);
                    if (localDataCallback != null) {
                        localDataCallback.onSuccess(staffInfo);
                    }
                }
            }
        });
    }

    /**
     * Reads records for the ids in their given order. Placeholders are filled first by the IN
     * list, then by the CASE branches. For ids [b, a] args is [b, a, b, a], and ORDER BY CASE
     * t_staff.uid WHEN b THEN 1 WHEN a THEN 2 END puts b's row first. Ids without a row are
     * skipped. Returns an empty list for no database or no ids.
     */
    public List<StaffInfo> getStaffInfoList(List<String> userIds) {
        List<StaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getStaffInfoList db is not init");
            return staffInfoList;
        }
        if (userIds == null || userIds.isEmpty()) {
            return staffInfoList;
        }
        List<String> args = new ArrayList<>();
        String sql = "(";
        // One placeholder per id: three ids give "(?,?,?)".
        for (int i = 0; i < userIds.size(); i++) {
            if (i > 0) {
                sql += ",";
            }
            sql += "?";
            args.add(String.valueOf(userIds.get(i)));
        }
        sql += ")";

        String preSql = "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.portrait_big_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.company_id,\n" +
                "       t_staff.duty,\n" +
                "       t_staff.version,\n" +
                "       t_staff.user_type,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.manager_id, \n" +
                "       t_depart.name AS depart_name,\n" +
                "       t_staff.alias,\n" +
                "       t_staff.supervisor_id,\n" +
                "       t_staff.supervisor_name,\n" +
                "       t_staff.int_p1,\n" +
                "       t_staff.int_p2,\n" +
                "       t_staff.vchar_p3,\n" +
                "       t_staff.executive_level,\n" +
                "       t_staff.extra,\n" +
                "       t_staff.staff_no\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n" +
                "WHERE t_staff.uid IN " + sql;

        // The CASE gives each id its 1-based list position, and rows sort by that number.
        String sortSql = " ORDER BY CASE t_staff.uid \n";
        int i = 0;
        for (String userId : userIds) {
            sortSql += "WHEN ? THEN " + ++i + "\n";
            args.add(String.valueOf(userId));
        }
        sortSql += "END";
        sql = preSql + sortSql;

        // Arguments are in placeholder order: the IN list first, then the CASE branches.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            staffInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            staffInfo.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
            staffInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            staffInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            staffInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
            staffInfo.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            staffInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            staffInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
            staffInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            staffInfo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            staffInfo.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
            staffInfo.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
            staffInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            staffInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            staffInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            staffInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
            staffInfo.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            staffInfo.setStaffNo(cursor.getString(cursor.getColumnIndex("staff_no")));
            staffInfoList.add(staffInfo);
        }
        cursor.close();
        return staffInfoList;
    }

    /**
     * Asks the server first and inserts the local row only after success; the callback is answered
     * before the insert. INSERT OR IGNORE leaves an existing row and its timestamps as they are.
     */
    public void addStarContact(final String contactId, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", java.util.Collections.singletonList(contactId));
        // The server takes a list of ids, here a one-element list.
        taskDispatcher.getHttpClientHelper().post(ADD_STAR_CONTACT, params,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        if (callback != null) callback.onSuccess(true);
                        addStarContactToDB(contactId);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if (callback != null) callback.onFail(errorCode);
                    }
                });
    }

    /**
     * 设置访客名称
     */
    public void visitorModifyName(String visitorId, final String name, final BooleanResultCallback callback) {
        // Changes the name on the server only; updateCurrentVisitorName applies it locally.
        String url = String.format(VISITOR_MODIFY_NAME, visitorId);
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) callback.onSuccess(true);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) callback.onFail(errorCode);
            }
        });
    }

    /**
     * Sets the name on the dispatcher's current user record, runs the default avatar generator on
     * it, pushes it back to the dispatcher and rewrites the t_staff row if one exists. Requires a
     * current user record.
     */
    public void updateCurrentVisitorName(final String name) {
        StaffInfo myInfo = taskDispatcher.getCurrentUserInfo();
        myInfo.setName(name);
        DefaultPortraitGenerate.generateDefaultAvatar(myInfo);
        taskDispatcher.updateCurrentUserInfo(myInfo);
        updateStaffInfo(myInfo);
    }


    /**
     * Single statement with no transaction; nothing happens when there is no database.
     */
    private void addStarContactToDB(String contactId) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "addStarContactToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        SQLiteStatement sqLiteStatement = db.compileStatement("" +
                "INSERT OR IGNORE INTO t_fav_contact (contact_id) VALUES (?)");
        sqLiteStatement.bindString(1, contactId);
        sqLiteStatement.executeInsert();
        sqLiteStatement.close();
    }

    /**
     * Deletes the one starred row without a transaction.
     */
    private void removeStarContactFromDb(String contactId) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "removeStarContactFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        SQLiteStatement sqLiteStatement = db.compileStatement("" +
                "DELETE FROM t_fav_contact where contact_id = ?");
        sqLiteStatement.bindString(1, contactId);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
    }

    /**
     * Server delete first, then the callback, then removal of the local row.
     */
    public void deleteStarContact(final String contactId, final BooleanResultCallback callback) {
        String url = String.format(DELETE_STAR_CONTACT, contactId);
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) callback.onSuccess(true);
                removeStarContactFromDb(contactId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) callback.onFail(errorCode);
            }
        });
    }

    /**
     * After the server accepts, updates the t_staff alias and its pinyin through
     * updateStaffAliasToDB; unlike the sync path it does not refresh the IM user cache.
     */
    public void updateStaffAlias(final String staffId, final String alias, final BooleanResultCallback callback) {
        String url = String.format(STAFF_UPDATE_ALIAS, staffId);
        Map<String, Object> params = new HashMap<>();
        params.put("alias", alias);

        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) callback.onSuccess(true);
                List<StaffAliasInfo> aliasInfoList = new ArrayList<>();
                StaffAliasInfo aliasInfo = new StaffAliasInfo();
                aliasInfo.setId(staffId);
                aliasInfo.setAlias(alias);
                aliasInfoList.add(aliasInfo);
                updateStaffAliasToDB(aliasInfoList);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) callback.onFail(errorCode);
            }
        });
    }

    /**
     * After success, stores the URLs and the version the server returned in the local row through
     * the private overload.
     */
    public void updateStaffPortrait(final String userId, final String portraitUrl,
                                    final String portraitBigUrl, final BooleanResultCallback callback) {
        String url = String.format(STAFF_UPDATE_PORTRAIT, userId);
        Map<String, Object> params = new HashMap<>();
        params.put("portrait_url", portraitUrl);
        params.put("portrait_big_url", portraitBigUrl);

        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {
            @Override
            public void onSuccess(InternalUpdateResultInfo internalUpdateResultInfo) {
                if (callback != null) callback.onSuccess(true);
                // The local version is taken from the server's update result.
                updateStaffPortrait(userId, portraitUrl, portraitBigUrl, internalUpdateResultInfo.getVersion());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) callback.onFail(errorCode);
            }
        });
    }

    /**
     * After success, writes the company id and version locally, copies the company id into
     * CacheTask's current-user record, hands that record to the dispatcher and posts
     * StaffCompanyUpdateEvent.
     */
    public void updateStaffCompanyId(final String userId, final String companyId, final BooleanResultCallback callback) {
        String url = String.format(STAFF_INFO, userId);
        Map<String, Object> params = new HashMap<>();
        params.put("company_id", companyId);

        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {
            @Override
            public void onSuccess(InternalUpdateResultInfo internalUpdateResultInfo) {
                if (callback != null) callback.onSuccess(true);
                updateStaffCompanyId(userId, companyId, internalUpdateResultInfo.getVersion());
                // The current-user record comes from CacheTask and must not be null here.
                StaffInfo currentUserInfo = CacheTask.getInstance().getMyStaffInfo();
                currentUserInfo.setCompanyId(companyId);
                taskDispatcher.updateCurrentUserInfo(currentUserInfo);
                EventBus.getDefault().post(new Event.StaffCompanyUpdateEvent());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) callback.onFail(errorCode);
            }
        });
    }

    /**
     * Counts matches with no department, group or id scope; the raw callback receives the count as
     * an Integer and must not be null.
     */
    public void searchALLStaff(final String sqLiteMatchString, final Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = searchAllStaffFromDb(sqLiteMatchString, null, null, null, null);
                callback.onSuccess(count);
            }
        });
    }

    /**
     * Counts the rows the core searchStaffFromDb would return for the same scope, without paging.
     * The keyword is escaped with DbHelper.sqliteEscape and pasted into the SQL text; no arguments
     * are bound. Staff number must equal the keyword exactly.
     */
    private int searchAllStaffFromDb(final String sqLiteMatchString, String departId, String groupId,
                                     List<String> staffIds, SearchFilter predicate) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchStaffFromDb db is not init");
            return 0;
        }
        if (TextUtils.isEmpty(sqLiteMatchString)) {
            return 0;
        }
        // An empty escaped result is treated like an empty keyword.
        String matchString = DbHelper.sqliteEscape(sqLiteMatchString);
        if (TextUtils.isEmpty(matchString)) {
            return 0;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String mobileSql = "";
        // A keyword such as 12345678901, 11 characters long, adds the mobile and tel LIKE clauses;
        // a 10-character keyword does not.
        if (matchString.length() >= 11) { //如果是手机号码或电话,可以进行模糊查询
            mobileSql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        // The email pattern has no % wildcards, so the keyword must match the whole address, apart
        // from LIKE ignoring ASCII case.
        String emailSql = " OR t_staff.email LIKE '?' ESCAPE '/'";
        String sql = "";
        // Without a group only t_depart is joined; with one, t_group_member is joined as well and
        // its group alias is matched.
        if (TextUtils.isEmpty(groupId)) {
            sql = "SELECT count(*) "
                    + "FROM t_staff "
                    + "LEFT JOIN t_depart ON depart_id = t_depart.uid "
                    + "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' "
                    + "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' "
                    + "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' "
                    + "OR t_staff.alias LIKE '%?%' ESCAPE '/' "
                    + "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' "
                    + "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' "
                    + "OR t_staff.staff_no = '?'"
                    + mobileSql + emailSql + ") ";
        } else {
            sql = "SELECT "
                    + " count(*) "
                    + "FROM t_staff "
                    + "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid "
                    + "LEFT JOIN t_group_member ON t_staff.uid = t_group_member.staff_id "
                    + "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' "
                    + "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' "
                    + "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' "
                    + "OR t_staff.alias LIKE '%?%' ESCAPE '/' "
                    + "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' "
                    + "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' "
                    + "OR t_group_member.galias LIKE '%?%' ESCAPE '/' "
                    + "OR t_staff.staff_no = '?'"
                    + mobileSql + emailSql + ") ";
        }
        //如果有departId、groupId也需要匹配
        if (!TextUtils.isEmpty(departId)) {
            // Matches staff in any department whose depart_path contains departId as a substring.
            sql += "AND t_staff.depart_id IN (SELECT uid FROM t_depart WHERE depart_path like '%"
                    + departId + "%' )";
        }
        if (!TextUtils.isEmpty(groupId)) {
            sql += "AND t_group_member.group_id = '" + groupId + "'";
        }

        // Each id is quoted and pasted; for ids [x, y] the text becomes uid IN ('x', 'y' ).
        if (staffIds != null && staffIds.size() > 0) {
            //限定在指定成员中查找
            sql += " AND t_staff.uid IN (";
            for (int i = 0; i < staffIds.size(); i++) {
                String item = staffIds.get(i);
                if (i != staffIds.size() - 1) {
                    sql += "'" + item + "', ";
                } else {
                    sql += "'" + item + "' ";
                }
            }
            sql += " )";
        }
        // When CacheTask has no current user record, no user-type restriction is added at all.
        if (TextUtils.isEmpty(departId) && TextUtils.isEmpty(groupId) && (staffIds == null || staffIds.size() == 0)) {
            // 未指定部门、群组、成员时，只搜索普通用户和好友
            StaffInfo currentStaff = CacheTask.getInstance().getMyStaffInfo();
            if (currentStaff != null) {
                if (!(UserType.VISITOR.equals(currentStaff.getUserType()))) {
                    //当前用户不是访客时，匹配普通用户和好友
                    sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
                } else {
                    //当前用户是访客时，只匹配好友
                    sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
                }
            }
        }

        // Every '?' in the assembled text becomes the escaped keyword: with keyword ab, LIKE '%?%'
        // becomes LIKE '%ab%' and staff_no = '?' becomes staff_no = 'ab'.
        sql = sql.replace("?", matchString);
        Cursor cursor = db.rawQuery(sql, null);
        // count(*) yields exactly one row, read at position 0.
        cursor.moveToPosition(0);
        int totalCount = (int)cursor.getLong(0);
        cursor.close();
        return totalCount;
    }

    /**
     * Asynchronous paged search with no scope or predicate.
     */
    public void searchStaff(String sqLiteMatchString, int pageSize, int pageOffset, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        searchStaffFromDb(sqLiteMatchString, null, null, null, callback, null, pageSize, pageOffset);
    }

    /**
     * 候选选取的谓词
     */
    public void searchStaff(String sqLiteMatchString, int pageSize, int pageOffset,
                            final SimpleResultCallback<List<SearchStaffInfo>> callback,
                            SearchFilter predicate) {
        // Same paged search with the predicate run on each row after the page is fetched.
        searchStaffFromDb(sqLiteMatchString, null, null, null, callback, predicate, pageSize, pageOffset);
    }

    /**
     * An empty id list fails with ARGUMENT_ERROR; otherwise searches within those ids with no
     * paging.
     */
    public void searchStaffInList(String sqLiteMatchString, List<String> staffIds,
                                  final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (staffIds == null || staffIds.size() == 0) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
        } else {
            searchStaffFromDb(sqLiteMatchString, null, null, staffIds, callback, null, -1, -1);
        }
    }

    /**
     * Requires a department id; searches that department scope with no paging.
     */
    public void searchStaffFromDepartment(String sqLiteMatchString, String departId,
                                          final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(departId)) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }
        searchStaffFromDb(sqLiteMatchString, departId, null, null, callback, null, -1, -1);
    }

    /**
     * Requires both a department id and a non-empty id list; either missing fails with
     * ARGUMENT_ERROR.
     */
    public void searchStaffFromDepartmentAndInList(String sqLiteMatchString, String departId, List<String> staffIds,
                                                   final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(departId)) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }
        if (staffIds == null || staffIds.size() == 0) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
        } else {
            searchStaffFromDb(sqLiteMatchString, departId, null, staffIds, callback, null, -1, -1);
        }
    }

    /**
     * Unlike the other scoped variants, also fails an empty keyword up front.
     */
    public void searchStaffFromGroup(String sqLiteMatchString, String groupId,
                                     final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sqLiteMatchString)) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
        } else {
            searchStaffFromDb(sqLiteMatchString, null, groupId, null, callback, null, -1, -1);
        }
    }

    /**
     * An empty keyword fails at once only when a callback exists; with a null callback the posted
     * task runs no query. Paging values of -1 mean no limit.
     */
    private void searchStaffFromDb(final String sqLiteMatchString, final String departId,
                                   final String groupId, final List<String> staffIds,
                                   final SimpleResultCallback<List<SearchStaffInfo>> callback,
                                   final SearchFilter predicate, final int pageSize, final int pageOffset) {
        if (TextUtils.isEmpty(sqLiteMatchString) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchStaffInfo> staffInfoList = searchStaffFromDb(sqLiteMatchString, departId,
                            groupId, staffIds, predicate, pageSize, pageOffset);
                    callback.onSuccess(staffInfoList);
                }
            }
        });
    }

    /**
     * Returns one entry per matching duty with the number of staff holding it; an empty keyword
     * fails up front when a callback exists.
     */
    public void searchPosition(String sqLiteMatchString, int pageSize, int pageOffset, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(sqLiteMatchString) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchStaffInfo> staffInfoList = searchPositionFromDb(sqLiteMatchString, pageSize, pageOffset);
                    callback.onSuccess(staffInfoList);
                }
            }
        });
    }

    /**
     * Counts distinct matching duties on the work handler; the callback must not be null.
     */
    public void searchPositionTotalCount(String sqLiteMatchString, final Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int totalCount = searchTotalPositionFromDb(sqLiteMatchString);
                callback.onSuccess(totalCount);
            }
        });
    }

    /**
     * Like searchPosition, but returns SearchPositionInfo groups.
     */
    public void searchPositionInfosFromDb(String sqLiteMatchString, int pageSize, int pageOffset, final SimpleResultCallback<List<SearchPositionInfo>> callback) {
        if (TextUtils.isEmpty(sqLiteMatchString) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchPositionInfo> positionInfoList = searchPositionInfosFromDb(sqLiteMatchString, pageSize, pageOffset);
                    callback.onSuccess(positionInfoList);
                }
            }
        });
    }

    /**
     * Lists staff whose duty equals the keyword exactly; an empty keyword fails up front when a
     * callback exists.
     */
    public void searchStaffInDuty(String sqLiteMatchString, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(sqLiteMatchString) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchStaffInfo> staffInfoList = searchStaffInPositionFromDb(sqLiteMatchString);
                    callback.onSuccess(staffInfoList);
                }
            }
        });
    }

    /**
     * Counts matching duties by wrapping the GROUP BY duty query in SELECT count(*), so each
     * distinct duty counts once. For duties Engineer, Engineer and Designer with keyword er, the
     * inner query has two rows and the count is 2.
     */
    private  int searchTotalPositionFromDb(final String sqLiteMatchString) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchTotalPositionFromDb db is not init");
            return 0;
        }
        if (TextUtils.isEmpty(sqLiteMatchString)) {
            return 0;
        }
        String matchString = DbHelper.sqliteEscape(sqLiteMatchString);
        if (TextUtils.isEmpty(matchString)) {
            return 0;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = "";
        // Selecting every column with GROUP BY yields one row per duty; only the number of rows
        // matters here.
        String preSql = "SELECT *  FROM t_staff " +
                "WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') GROUP BY t_staff.duty";
        sql += preSql;
        String querySql = "SELECT count(*) From (" + sql + " )";
        querySql = querySql.replace("?", matchString);
        Cursor cursor = db.rawQuery(querySql, null);
        cursor.moveToPosition(0);
        int totalCount= (int)cursor.getLong(0);
        cursor.close();
        return totalCount;
    }

    /**
     * One row per distinct matching duty; count(t_staff.uid) gives how many staff hold it, while
     * uid, name and the other plain columns come from one row of the group chosen by SQLite.
     * Ordered by the full duty pinyin with '|' removed, then uid. pageSize and pageOffset always
     * go into LIMIT and OFFSET here.
     */
    private  List<SearchStaffInfo> searchPositionFromDb(final String sqLiteMatchString, int pageSize, int pageOffset) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchPositionFromDb db is not init");
            return staffInfoList;
        }
        if (TextUtils.isEmpty(sqLiteMatchString)) {
            return staffInfoList;
        }
        String matchString = DbHelper.sqliteEscape(sqLiteMatchString);
        if (TextUtils.isEmpty(matchString)) {
            return staffInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = "";
        String preSql = "SELECT t_staff.uid, " +
                "t_staff.name, " +
                "t_staff.alias," +
                " t_staff.portrait_url, " +
                "t_staff.duty, " +
                "count(t_staff.uid), " +
                " t_staff.executive_level, " +
                "REPLACE(t_staff.duty_pinyin_full,'|','') as full, " +
                "t_staff.mobile FROM t_staff " +
                "WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') GROUP BY t_staff.duty";
        sql += preSql;

        String orderSql = " ORDER BY ";
        orderSql += "full ASC, t_staff.uid ASC";
        sql += orderSql;
        // Limit and offset are appended as given; this method has no -1 check.
        String limitSql = " Limit " + pageSize + " Offset " + pageOffset;
        sql += limitSql;
        sql = sql.replace("?", matchString);
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            SearchStaffInfo staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));//uid
            staffInfo.setName(cursor.getString(1));//name
            staffInfo.setAlias(cursor.getString(2));//alias
            staffInfo.setPortraitUrl(cursor.getString(3));//portraiturl
            String duty = cursor.getString(4);
            staffInfo.setPosition(duty);
            staffInfo.setCount(cursor.getInt(5));
            staffInfo.setExecutive(cursor.getInt(6) == 1);
            // Index 7 is the derived full column, used only for ordering, so the mobile is read at
            // 8.
            staffInfo.setPhoneNumber(cursor.getString(8));

            // Name and alias ranges are zeroed because only the duty was matched.
            staffInfo.setNameMatchStart(0);
            staffInfo.setNameMatchEnd(0);
            staffInfo.setAliasMatchStart(0);
            staffInfo.setAliasMatchEnd(0);

            if (duty != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(duty, sqLiteMatchString);
                if (range != null) {
                    staffInfo.setPositionMatchStart(range.getStart());
                    // The stored end is the range end plus one; a range of 2 to 4 is stored as
                    // start 2, end 5.
                    staffInfo.setPositionMatchEnd(range.getEnd() + 1);
                }
            }
            staffInfoList.add(staffInfo);
        }
        cursor.close();

        return staffInfoList;
    }

    /**
     * Same grouped query as searchPositionFromDb, shaped into SearchPositionInfo entries. A new
     * entry starts whenever the duty differs from the previous row's; because GROUP BY yields one
     * row per duty, each row opens its own entry holding one staff record and the group's count.
     */
    private  List<SearchPositionInfo> searchPositionInfosFromDb(final String sqLiteMatchString, int pageSize, int pageOffset) {
        List<SearchPositionInfo> positionInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchPositionInfosFromDb db is not init");
            return positionInfoList;
        }
        if (TextUtils.isEmpty(sqLiteMatchString)) {
            return positionInfoList;
        }
        String matchString = DbHelper.sqliteEscape(sqLiteMatchString);
        if (TextUtils.isEmpty(matchString)) {
            return positionInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = "";
        String preSql = "SELECT t_staff.uid, " +
                "t_staff.name, " +
                "t_staff.alias," +
                " t_staff.portrait_url, " +
                "t_staff.duty, count(t_staff.uid), " +
                " t_staff.executive_level, " +
                "REPLACE(t_staff.duty_pinyin_full,'|','') as full, " +
                "t_staff.mobile " +
                "FROM t_staff " +
                "WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') " +
                "GROUP BY t_staff.duty";
        sql += preSql;

        String orderSql = " ORDER BY ";
        orderSql +=  "full ASC, t_staff.uid ASC";
        sql += orderSql;
        String limitSql = " Limit " + pageSize + " Offset " + pageOffset;
        sql += limitSql;
        sql = sql.replace("?", matchString);
        Cursor cursor = db.rawQuery(sql, null);

        SearchPositionInfo positionInfo = null;
        String preDuty = "";

        while (cursor.moveToNext()) {
            String duty = cursor.getString(4);
            // positionInfo is null only on the first row; a null duty never equals preDuty, so it
            // also opens a new entry.
            if( positionInfo == null || !preDuty.equals(duty)){
                positionInfo = new SearchPositionInfo();
                positionInfo.setPosition(duty);
                if (duty != null) {
                    SearchUtils.Range range = SearchUtils.rangeOfKeyword(duty, sqLiteMatchString);
                    if (range != null) {
                        positionInfo.setPositionMatchStart(range.getStart());
                        positionInfo.setPositionMatchEnd(range.getEnd() + 1);
                    }
                }
                positionInfoList.add(positionInfo);
                preDuty = duty;
            }

            SearchStaffInfo staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));//uid
            staffInfo.setName(cursor.getString(1));//name
            staffInfo.setAlias(cursor.getString(2));//alias
            staffInfo.setPortraitUrl(cursor.getString(3));//portraiturl
            staffInfo.setPosition(duty);
            staffInfo.setExecutive(cursor.getInt(6) == 1);
            staffInfo.setPhoneNumber(cursor.getString(8));

            staffInfo.setNameMatchStart(0);
            staffInfo.setNameMatchEnd(0);
            staffInfo.setAliasMatchStart(0);
            staffInfo.setAliasMatchEnd(0);

            positionInfo.addSearchStaffInfos(staffInfo);
            // Set from the row just added, so the entry carries its group's count.
            positionInfo.setStaffCount(cursor.getInt(5));
        }
        cursor.close();

        return positionInfoList;
    }

    /**
     * Exact duty match, ordered by full name pinyin; no LIKE wildcards are involved.
     */
    private  List<SearchStaffInfo> searchStaffInPositionFromDb(final String sqLiteMatchString) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchStaffInPositionFromDb db is not init");
            return staffInfoList;
        }
        if (TextUtils.isEmpty(sqLiteMatchString)) {
            return staffInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // Doubling single quotes keeps the keyword inside the quoted literal: it's becomes it''s.
        String matchString = sqLiteMatchString.replace("'", "''");
        if (TextUtils.isEmpty(matchString)) {
            return staffInfoList;
        }


        String sql = "";
        String preSql = "SELECT t_staff.uid, " +
                "t_staff.name, " +
                "t_staff.alias, " +
                "t_staff.portrait_url, " +
                "t_staff.duty, " +
                " t_staff.executive_level, " +
                "REPLACE(t_staff.duty_pinyin_full,'|','') as full, " +
                "t_staff.mobile " +
                "FROM t_staff " +
                "WHERE t_staff.duty = '?' ";

        sql += preSql;
        String orderSql = " ORDER BY ";
        orderSql += "t_staff.name_pinyin_full ASC";
        sql += orderSql;

        sql = sql.replace("?", matchString);
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            SearchStaffInfo staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));//uid
            staffInfo.setName(cursor.getString(1));//name
            staffInfo.setAlias(cursor.getString(2));//alias
            staffInfo.setPortraitUrl(cursor.getString(3));//portraiturl
            String duty = cursor.getString(4);
            staffInfo.setPosition(duty);
            // This query has no count column, so executive_level is at index 5 and mobile at 7.
            staffInfo.setExecutive(cursor.getInt(5) == 1);
            staffInfo.setPhoneNumber(cursor.getString(7));

            staffInfo.setNameMatchStart(0);
            staffInfo.setNameMatchEnd(0);
            staffInfo.setAliasMatchStart(0);
            staffInfo.setAliasMatchEnd(0);

            if (duty != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(duty, sqLiteMatchString);
                if (range != null) {
                    staffInfo.setPositionMatchStart(range.getStart());
                    staffInfo.setPositionMatchEnd(range.getEnd() + 1);
                }
            }
            staffInfoList.add(staffInfo);
        }
        cursor.close();

        return staffInfoList;
    }


    /**
     * Synchronous search with no scope or paging, for callers in this package.
     */
    List<SearchStaffInfo> searchStaff(final String sqLiteMatchString) {
        return searchStaffFromDb(sqLiteMatchString, null, null);
    }

    /**
     * An empty department id returns an empty list.
     */
    List<SearchStaffInfo> searchStaffFromDepartment(final String sqLiteMatchString, final String departId) {
        if( TextUtils.isEmpty(departId)){
            return new ArrayList<>();
        }
        return searchStaffFromDb(sqLiteMatchString, departId, null);
    }

    /**
     * Group id comes first, then the keyword; searches the group scope with no paging.
     */
    List<SearchStaffInfo> searchStaffFromGroup( final String groupId,final String sqLiteMatchString) {
        return searchStaffFromDb(sqLiteMatchString, null,groupId,null,null,-1, -1);
    }

    
    /**
     * Synchronous in-list search; an empty id list returns an empty list.
     */
    public List<SearchStaffInfo> searchStaffInList(final String sqLiteMatchString, List<String> staffIds) {
        if (staffIds == null || staffIds.size() == 0) {
            return new ArrayList<>();
        }else {
            return searchStaffFromDb(sqLiteMatchString, null, staffIds);
        }
    }

    /**
     * Needs both a department and ids; otherwise returns an empty list.
     */
    List<SearchStaffInfo> searchStaffFromDepartmentAndInList(final String sqLiteMatchString, final String departId, List<String> staffIds) {
        if( TextUtils.isEmpty(departId)){
            return new ArrayList<>();
        }
        if (staffIds == null || staffIds.size() == 0) {
            return new ArrayList<>();
        }else {
            return searchStaffFromDb(sqLiteMatchString, departId, staffIds);
        }
    }

    /**
     * Shorthand for the full search with no group, predicate or paging.
     */
    private List<SearchStaffInfo> searchStaffFromDb(final String sqLiteMatchString, final String departId, List<String> staffIds) {
        return searchStaffFromDb(sqLiteMatchString, departId,null, staffIds, null, -1, -1);
    }

    /**
     * Core search: builds one SQL string from the keyword and scope, runs it and turns each row
     * into a SearchStaffInfo with name and alias match ranges. Scopes combine with AND: department
     * path, group membership, explicit ids, and, when none of these is given, the current user's
     * visibility rule. pageSize -1 disables LIMIT. Returns an empty list when there is no database
     * or the keyword is empty before or after escaping.
     */
    private List<SearchStaffInfo> searchStaffFromDb(final String sqLiteMatchString, final String departId,
                                                    final String groupId,
                                                    final List<String> staffIds,
                                                    SearchFilter predicate,
                                                    int pageSize,
                                                    int pageOffset) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchStaffFromDb db is not init");
            return staffInfoList;
        }
        if (TextUtils.isEmpty(sqLiteMatchString)) {
            return staffInfoList;
        }
        String matchString = DbHelper.sqliteEscape(sqLiteMatchString);
        if (TextUtils.isEmpty(matchString)) {
            return staffInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String mobileSql = "";
        // Checked on the escaped text, so escape characters count toward the 11.
        if (matchString.length() >= 11) { //如果是手机号码或电话,可以进行模糊查询
            mobileSql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        // The email clause is filled by the same replace as the others, so it matches the keyword
        // as a whole address.
        String emailSql = " OR t_staff.email LIKE '?' ESCAPE '/'";

        String sql = "";
        if (TextUtils.isEmpty(groupId)) {
            String preSql = "SELECT t_staff.uid, " +
                    "t_staff.name, " +
                    "t_staff.alias, " +
                    "t_depart.name, " +
                    "t_staff.portrait_url , " +
                    "t_staff.executive_level, " +
                    "REPLACE(t_staff.name_pinyin_full,'|','') as full, " +
                    "t_staff.mobile, " +
                    "t_staff.email " +
                    "FROM t_staff " +
                    "LEFT JOIN t_depart ON depart_id = t_depart.uid " +
                    "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_staff.staff_no = '?'"
                    + mobileSql + emailSql + ") ";
            sql += preSql;
        } else {
            // The group query adds galias at index 7, moving mobile and email one place; rows are
            // read by position below only up to index 5, so those indexes agree in both shapes.
            String preSql = "SELECT t_staff.uid, " +
                    "t_staff.name, " +
                    "t_staff.alias, " +
                    "t_depart.name, " +
                    "t_staff.portrait_url , " +
                    "t_staff.executive_level, " +
                    "REPLACE(t_staff.name_pinyin_full,'|','') as full, " +
                    "t_group_member.galias, " +
                    "t_staff.mobile, " +
                    "t_staff.email " +
                    "FROM t_staff " +
                    "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid " +
                    "LEFT JOIN t_group_member ON t_staff.uid = t_group_member.staff_id "+
                    "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_group_member.galias LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.staff_no = '?'"
                    + mobileSql + emailSql + ") ";
            sql += preSql;
        }
        //如果有departId也需要匹配departId,List<String> staffIds也是如此
        if (!TextUtils.isEmpty(departId)) {
            sql += "AND t_staff.depart_id IN (SELECT uid FROM t_depart WHERE depart_path like '%"
                    + departId + "%' )";
        }
        // The group id is pasted into the text; this condition relies on t_group_member being
        // joined, which only the group shape does.
        if (!TextUtils.isEmpty(groupId)) {
            sql += "AND t_group_member.group_id = '" + groupId + "'";
        }

        // Explicit ids are quoted and pasted in the same shape as in the count query.
        if (staffIds != null && staffIds.size() > 0) {
            //限定在指定成员中查找
            sql += " AND t_staff.uid IN (";
            for (int i = 0; i < staffIds.size(); i++) {
                String item = staffIds.get(i);
                if (i != staffIds.size() - 1) {
                    sql += "'" + item + "', ";
                } else {
                    sql += "'" + item + "' ";
                }
            }
            sql += " )";
        }

        // The visibility rule applies only when no department, group or id list narrows the
        // search.
        if (TextUtils.isEmpty(departId) && TextUtils.isEmpty(groupId) && (staffIds == null || staffIds.size() == 0)) {
            // 未指定部门、群组、成员时，只搜索普通用户和好友
            StaffInfo currentStaff = CacheTask.getInstance().getMyStaffInfo();
            if (currentStaff != null) {
                if (!(UserType.VISITOR.equals(currentStaff.getUserType()))) {
                    //当前用户不是访客时，匹配普通用户和好友
                    sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
                } else {
                    //当前用户是访客时，只匹配好友
                    sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
                }
            }
        }

        // full is the name pinyin with '|' removed; uid breaks ties so consecutive pages keep a
        // fixed order.
        String orderSql = " ORDER BY ";
        orderSql += "full asc, t_staff.uid asc";
        sql += orderSql;
        // -1 means no paging; any other size appends LIMIT and OFFSET after the ORDER BY.
        if( pageSize != -1 ){
            String limitSql = " Limit " + pageSize + " Offset " + pageOffset;
            sql += limitSql;
        }

        sql = sql.replace("?", matchString);
        Cursor cursor = db.rawQuery(sql, null);

        // Index 6 (full) is used only for ordering and is not read.
        while (cursor.moveToNext()) {
            SearchStaffInfo staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));//uid
            String name = cursor.getString(1);
            staffInfo.setName(name);//name
            if (name != null) {
                // Ranges are computed against the raw keyword, not the escaped one used in the
                // SQL.
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, sqLiteMatchString);
                if (range != null) {
                    staffInfo.setNameMatchStart(range.getStart());
                    staffInfo.setNameMatchEnd(range.getEnd() + 1);
                }
            }
            String alias = cursor.getString(2);//alias
            String galias = null;
            // getColumnIndex returns -1 when the column is absent, as it is in the non-group
            // query.
            int colIndex = cursor.getColumnIndex("galias");
            if( colIndex != -1 ) {
                galias = cursor.getString(colIndex);
            }
            // A personal alias wins; the group alias is used only when the personal one is empty,
            // and whichever is used fills the alias and its match range.
            if( !TextUtils.isEmpty(alias)){
                staffInfo.setAlias(alias);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(alias, sqLiteMatchString);
                if (range != null) {
                    staffInfo.setAliasMatchStart(range.getStart());
                    staffInfo.setAliasMatchEnd(range.getEnd() + 1);
                }
            }else if( !TextUtils.isEmpty(galias)){
                staffInfo.setAlias(galias);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(galias, sqLiteMatchString);
                if (range != null) {
                    staffInfo.setAliasMatchStart(range.getStart());
                    staffInfo.setAliasMatchEnd(range.getEnd() + 1);
                }
            }
            // Any match start still equal to -1 after the range checks is replaced by -2.
            if( staffInfo.getNameMatchStart() == -1) staffInfo.setNameMatchStart(-2);
            if( staffInfo.getAliasMatchStart() == -1) staffInfo.setAliasMatchStart(-2);
            staffInfo.setDepartName(cursor.getString(3));//depart_name
            staffInfo.setPortraitUrl(cursor.getString(4));//portraiturl
            staffInfo.setExecutive(cursor.getInt(5) == 1);//executive
            // The predicate runs after LIMIT, on rows already in the page.
            if (predicate != null) {
                if (predicate.filter(staffInfo))
                    staffInfoList.add(staffInfo);
            } else {
                staffInfoList.add(staffInfo);
            }

        }
        cursor.close();
        return staffInfoList;
    }

    /**
     * Runs the staff-plus-robot search on the work handler; the callback must not be null.
     */
    public void searchStaffAndFileRobotFromDb(final String keyword, final String fileRobotId, final int pageSize, final int pageOffset, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<SearchStaffInfo> list = searchStaffAndFileRobotFromDb(keyword, fileRobotId, pageSize, pageOffset);
                callback.onSuccess(list);
            }
        });
    }

    /**
     * Counts the same set on the work handler and passes the count to the callback, which must not
     * be null.
     */
    public void searchALLStaffAndFileRobotFromDb( final String keyword, final String fileRobotId, final Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = searchStaffAndFileCount(keyword,fileRobotId);
                callback.onSuccess(count);
            }
        });
    }

    /**
     * The count SQL is two SELECT count(*) joined by UNION ALL, so the cursor has two rows that
     * are summed: three matching staff and one matching robot give 3 + 1 = 4.
     */
    private  int searchStaffAndFileCount(final String sqLiteMatchString, String fileRobotId){
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchStaffAndFileRobotFromDb db is not init");
            return 0;
        }
        if (TextUtils.isEmpty(sqLiteMatchString)) {
            return 0;
        }
        String matchString = DbHelper.sqliteEscape(sqLiteMatchString);
        if (TextUtils.isEmpty(matchString)) {
            return 0;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // The escaped keyword is passed in only so the builder can test its length; the '?'
        // placeholders it leaves are filled on the next line.
        String sql = getAllStaffCountSearchSql(matchString, fileRobotId);
        sql = sql.replace("?", matchString);
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        // The union yields two rows, the staff count and then the robot count.
        while (cursor.moveToNext()) {
            count += (int)cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Returns matching staff, plus the robot with fileRobotId when its name matches, paged with
     * LIMIT and OFFSET after the union's ORDER BY. The robot row has no alias, executive flag or
     * department. Rows with an empty id are dropped.
     */
    private  List<SearchStaffInfo> searchStaffAndFileRobotFromDb(final String sqLiteMatchString, String fileRobotId, int pageSize, int pageOffset) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            return staffInfoList;
        }
        if (TextUtils.isEmpty(sqLiteMatchString)) {
            return staffInfoList;
        }

        String matchString = DbHelper.sqliteEscape(sqLiteMatchString);
        if (TextUtils.isEmpty(matchString)) {
            return staffInfoList;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = getStaffSearchSql(matchString, fileRobotId);
        // LIMIT comes after the ORDER BY appended in getStaffSearchSql.
        sql += " Limit " + pageSize + " Offset " + pageOffset;
        sql = sql.replace("?", matchString);
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SearchStaffInfo staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));//uid
            String name = cursor.getString(1);
            staffInfo.setName(name);//name
            if (name != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, sqLiteMatchString);
                if (range != null) {
                    staffInfo.setNameMatchStart(range.getStart());
                    staffInfo.setNameMatchEnd(range.getEnd() + 1);
                }
            }
            staffInfo.setPortraitUrl(cursor.getString(2));
            String alias = cursor.getString(3);
            if( !TextUtils.isEmpty(alias)){
                staffInfo.setAlias(alias);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(alias, sqLiteMatchString);
                if (range != null) {
                    staffInfo.setAliasMatchStart(range.getStart());
                    staffInfo.setAliasMatchEnd(range.getEnd() + 1);
                }
            }
            if( staffInfo.getNameMatchStart() == -1) staffInfo.setNameMatchStart(-2);
            if( staffInfo.getAliasMatchStart() == -1) staffInfo.setAliasMatchStart(-2);
            staffInfo.setExecutive(cursor.getInt(4) == 1);
            staffInfo.setDepartName(cursor.getString(5));
            // Skips rows whose uid is NULL or empty.
            if( !TextUtils.isEmpty(staffInfo.getId())){
                staffInfoList.add(staffInfo);
            }
        }
        cursor.close();
        return staffInfoList;
    }
    /**
     * Builds the staff count with the same matching clauses as getStaffSearchSql and adds a count
     * of the one robot with fileRobotId whose name or name pinyin contains the keyword.
     */
    private String getAllStaffCountSearchSql(final String matchString, String fileRobotId){
        String mobileSql = "";
        if (matchString.length() >= 11) { //如果是手机号码或电话,可以进行模糊查询
            mobileSql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        // The trailing ") " closes the parenthesis opened after WHERE, so the user-type condition
        // appended next sits outside the OR group.
        String emailSql = " OR t_staff.email LIKE '?' ESCAPE '/') ";
        String sql = "";
        String preSql = "SELECT count(*) " +
                "FROM t_staff " +
                "LEFT JOIN t_depart ON depart_id = t_depart.uid " +
                "WHERE (t_staff.name LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                "OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                "OR t_staff.staff_no = '?'" +
                mobileSql + emailSql ;
        sql += preSql;
        StaffInfo currentStaff = CacheTask.getInstance().getMyStaffInfo();
        if( currentStaff != null ){
            if( !(UserType.VISITOR.equals(currentStaff.getUserType())) ){
                //当前用户不是访客时，匹配普通用户和好友
                sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
            }else {
                //当前用户是访客时，只匹配好友
                sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
            }
        }
        // UNION ALL keeps both count rows even when they are equal; with UNION two zero counts
        // would collapse into one row.
        sql += " union all SELECT count(*) FROM t_robot WHERE  (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%?%' ESCAPE '/') AND uid = '" + fileRobotId + "'";
        return sql;
    }

    /**
     * Builds the staff select with seven columns and pads the robot select with NULLs to the same
     * seven, so the two can be combined. UNION drops identical rows, and the final ORDER BY full
     * sorts staff and robot together.
     */
    private  String getStaffSearchSql(final String matchString, String fileRobotId){
        String mobileSql = "";
        if (matchString.length() >= 11) { //如果是手机号码或电话,可以进行模糊查询
            mobileSql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        String emailSql = " OR t_staff.email LIKE '?' ESCAPE '/') ";
        String sql = "";
        String preSql = "SELECT t_staff.uid, " +
                "t_staff.name, " +
                "t_staff.portrait_url, " +
                "t_staff.alias, " +
                "t_staff.executive_level, " +
                "t_depart.name," +
                "REPLACE(t_staff.name_pinyin_full,'|','') as full " +
                "FROM t_staff " +
                "LEFT JOIN t_depart ON depart_id = t_depart.uid " +
                "WHERE (t_staff.name LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                "OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                "OR t_staff.staff_no = '?'" +
                mobileSql + emailSql ;
        sql += preSql;
        StaffInfo currentStaff = CacheTask.getInstance().getMyStaffInfo();
        if( currentStaff != null ){
            if( !(UserType.VISITOR.equals(currentStaff.getUserType())) ){
                //当前用户不是访客时，匹配普通用户和好友
                sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
            }else {
                //当前用户是访客时，只匹配好友
                sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
            }
        }
        // fileRobotId is pasted into the text, so the robot part returns only rows with that uid.
        sql += " union SELECT uid, name, portrait_url, null, null, null,REPLACE(name_pinyin_full,'|','') as full FROM t_robot WHERE  (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%?%' ESCAPE '/') AND uid = '" + fileRobotId + "'";
        // Sorts the combined rows by the full alias both selects define.
        sql += " ORDER BY full asc";
        return sql;
    }

    /**
     * Runs the search on the caller's thread and answers synchronously; the callback must not be
     * null.
     */
    public void searchRobotFromDB(String matchString, SimpleResultCallback<List<UserBasicInfo>> callback) {
        callback.onSuccess(searchRobotFromDB(matchString));
    }

    /**
     * Matches robot names and their pinyin forms with LIKE. Returns an empty list for no database
     * or an empty keyword.
     */
    private ArrayList<UserBasicInfo> searchRobotFromDB(String matchString) {
        SearchUtils.Range range;
        ArrayList<UserBasicInfo> userBasicInfoList = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchRobotFromDB db is not init");
            return userBasicInfoList;
        }
        if (TextUtils.isEmpty(matchString)) {
            return userBasicInfoList;
        }
        // The escaped keyword replaces the input, so the match range below is computed against
        // escaped text, unlike the staff searches.
        matchString = DbHelper.sqliteEscape(matchString);
        if (TextUtils.isEmpty(matchString)) {
            return userBasicInfoList;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        String sql = "select uid, name, portrait_url, user_type from t_robot" +
                " where " +
                " name like '%?%' ESCAPE '/'"
                + " or name_pinyin_initial like '%?%' ESCAPE '/'"
                + " or name_pinyin_full like '%?%' ESCAPE '/' ";
        sql = sql.replace("?", matchString);
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            UserBasicInfo userBasicInfo = new UserBasicInfo();
            userBasicInfo.setId(cursor.getString(0));
            String name = cursor.getString(1);
            userBasicInfo.setName(name);
            userBasicInfo.setPortraitUrl(cursor.getString(2));
            userBasicInfo.setUserType(UserType.valueOf(cursor.getInt(3)));
            range = SearchUtils.rangeOfKeyword(name, matchString);
            if (range != null) {
                userBasicInfo.setMatchStart(range.getStart());
                userBasicInfo.setMatchEnd(range.getEnd() + 1);
            }
            userBasicInfoList.add(userBasicInfo);
        }
        cursor.close();
        return userBasicInfoList;
    }

    /**
     * Predicate for the starred-contact list; true keeps the record.
     */
    public interface Filter {
        boolean filter(StaffInfo staffInfo);
    }

    /**
     * The stored version is encrypted with CompatibleAESUtil using the current user's id and
     * placed in the path, so CacheTask must already hold the current user's record. The response
     * is saved, then, unless the requested version was -1, each record is pushed to the IM user
     * cache with a default avatar; the callback runs, and the server timestamp is stored as the
     * new STAFF version. Without a database the callback is not called.
     */
    private void diffStaff(long version,
                           final Callback<List<StaffInfo>> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "diffStaff db is not init");
            return;
        }

        StaffInfo currentStaff = CacheTask.getInstance().getMyStaffInfo();
        String userId = currentStaff.getUserId();
        // The version travels in the URL path only in encrypted form.
        String encodeVserion = CompatibleAESUtil.aesEncrypt(String.valueOf(version), userId);

        String url = String.format(STAFF_DIFF, encodeVserion);
        RceLog.i(TAG, "Load testing - STAFF_DIFF - initial:" + url);

        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalStaffList>() {
            @Override
            public void onSuccess(InternalStaffList internalStaffList) {
                RceLog.i(TAG, "Load testing - STAFF_DIFF - response - onSuccess.");

                // A null or empty list saves nothing but still advances the version below.
                List<StaffInfo> staffInfoList = internalStaffList.getStaffInfoList();
                if (staffInfoList != null && staffInfoList.size() > 0) {
                    saveDiffStaff(staffInfoList);
                    RceLog.i(TAG, "Load testing - STAFF_DIFF - storage - onFinish.");
                }
                // A requested version of -1 skips the IM cache refresh; any other version
                // refreshes each returned record, including deleted ones.
                if (version != -1 && staffInfoList != null) {
                    for (StaffInfo staffInfo : staffInfoList) {
                        String defaultAvatar = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
                        UserInfo userInfo = new UserInfo(staffInfo.getUserId(),
                                staffInfo.getName(),
                                Uri.parse(defaultAvatar));
                        IMTask.IMKitApi.refreshUserInfoCache(userInfo);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(staffInfoList);
                }
                // The version is written last, so an exception while saving leaves the old version
                // in place for the next diff.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                        VersionHelper.ServiceType.STAFF, internalStaffList.getTimestamp());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.i(TAG, "Load testing - STAFF_DIFF - response - onFail.");

                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Upserts one record into t_deleted_user with its name and portraits, all bound as strings.
     */
    private void saveDeletedStaff(StaffInfo staffInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "saveDeletedStaff db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement deletedStaff = db.compileStatement("" +
                "INSERT OR REPLACE INTO t_deleted_user(uid, name, portrait_url, portrait_big_url) VALUES(?, ?, ?, ?)");
        try {

        deletedStaff.clearBindings();
        deletedStaff.bindString(1, staffInfo.getUserId());
        deletedStaff.bindString(2, staffInfo.getName());
        deletedStaff.bindString(3, staffInfo.getPortraitUrl());
        deletedStaff.bindString(4, staffInfo.getPortraitBigUrl());
        deletedStaff.executeInsert();

        db.setTransactionSuccessful();
        } finally {
            deletedStaff.close();
            db.endTransaction();
        }
    }

    /**
     * Applies a server batch in one transaction: records flagged deleted are copied into
     * t_deleted_user and removed from t_staff and t_fav_contact, the others are upserted into
     * t_staff. An exception anywhere rolls back the whole batch. Four statements are compiled once
     * and reused for every record.
     */
    private void saveDiffStaff(List<StaffInfo> staffList) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "saveDiffStaff db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement("" +
                "INSERT OR REPLACE INTO t_staff(uid, email, name, mobile, tel, " +
                "portrait_url, portrait_big_url, depart_id, company_id, duty, " +
                "version, name_pinyin_initial, name_pinyin_full, alias_pinyin_initial," +
                " alias_pinyin_full,supervisor_id,user_type, supervisor_name,state," +
                " executive_level, int_p1, int_p2, vchar_p3, duty_pinyin_initial, duty_pinyin_full, extra, staff_no)" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        SQLiteStatement deletedStaff = db.compileStatement("" +
                "INSERT OR REPLACE INTO t_deleted_user(uid, name, portrait_url, portrait_big_url) VALUES(?, ?, ?, ?)");
        SQLiteStatement deleteStaff = db.compileStatement("" +
                "DELETE FROM t_staff WHERE uid = ?");
        SQLiteStatement deleteFavContact = db.compileStatement("" +
                "DELETE FROM t_fav_contact WHERE contact_id = ?");
        try {
        for (StaffInfo info : staffList) {
            // A deleted record keeps its name and portraits in t_deleted_user, where
            // getStaffInfoFromDB still finds it.
            if (info.isDeleted()) {
                deletedStaff.clearBindings();
                deletedStaff.bindString(1, info.getUserId());
                deletedStaff.bindString(2, info.getName());
                deletedStaff.bindString(3, info.getPortraitUrl());
                deletedStaff.bindString(4, info.getPortraitBigUrl());
                deletedStaff.executeInsert();

                deleteStaff.clearBindings();
                deleteStaff.bindString(1, info.getUserId());
                deleteStaff.executeUpdateDelete();

                deleteFavContact.clearBindings();
                deleteFavContact.bindString(1, info.getUserId());
                deleteFavContact.executeUpdateDelete();
            } else {
                // clearBindings matters for the optional fields: an email bound for one record
                // would otherwise stay bound for a later record without one.
                sqLiteStatement.clearBindings();
                sqLiteStatement.bindString(1, info.getUserId());//uid
                if (info.getEmail() != null)
                    sqLiteStatement.bindString(2, info.getEmail());//email
                sqLiteStatement.bindString(3, info.getName());//name
                if (info.getMobile() != null)
                    sqLiteStatement.bindString(4, info.getMobile());//mobile
                if (info.getTel() != null)
                    sqLiteStatement.bindString(5, info.getTel());//tel
                sqLiteStatement.bindString(6, info.getPortraitUrl());//portrait_url
                sqLiteStatement.bindString(7, info.getPortraitBigUrl());//portrait_big_url
                sqLiteStatement.bindString(8,
                        TextUtils.isEmpty(info.getDepartmentId()) ?
                                "0" : info.getDepartmentId());//depart_id
                sqLiteStatement.bindString(9, info.getCompanyId());//company_id
                if (info.getDuty() != null)
                    sqLiteStatement.bindString(10, info.getDuty());//duty
                sqLiteStatement.bindLong(11, info.getVersion());//version
                sqLiteStatement.bindString(12,
                        TextUtils.isEmpty(info.getName_keyword_initial()) ?
                                SearchUtils.initialSearchableString(info.getName()) : info.getName_keyword_initial());
                sqLiteStatement.bindString(13,
                        TextUtils.isEmpty(info.getName_keyword_full()) ?
                                SearchUtils.fullSearchableString(info.getName()) : info.getName_keyword_full());

                // Positions follow this statement's column list, which differs from
                // saveStaffInfoToDb's: extras are 21 to 23 and duty pinyin 24 and 25 here.
                // Positions 14 and 15, the alias pinyin columns, are not bound, so they are stored
                // as NULL.
                sqLiteStatement.bindString(16, TextUtils.isEmpty(info.getSupervisorId()) ? "" : info.getSupervisorId());
                sqLiteStatement.bindLong(17, info.getUserType().getValue());
                sqLiteStatement.bindString(18, !TextUtils.isEmpty(info.getSupervisorName()) ? info.getSupervisorName() : "");
                sqLiteStatement.bindLong(19, info.getState().getValue());
                sqLiteStatement.bindLong(20, info.isExecutive() ? 1 : 0);
                sqLiteStatement.bindLong(21, info.getExtra1());
                sqLiteStatement.bindLong(22, info.getExtra2());
                sqLiteStatement.bindString(23, info.getExtra3());
                sqLiteStatement.bindString(24,
                        TextUtils.isEmpty(info.getDuty_keyword_initial()) ?
                                SearchUtils.initialSearchableString(info.getDuty()) : info.getDuty_keyword_initial());
                sqLiteStatement.bindString(25,
                        TextUtils.isEmpty(info.getDuty_keyword_full()) ?
                                SearchUtils.fullSearchableString(info.getDuty()) : info.getDuty_keyword_full());
                sqLiteStatement.bindString(26, info.getExtra());
                String staffNo = info.getStaffNo();
                if( staffNo != null){
                    sqLiteStatement.bindString(27, staffNo);//staff_no
                }
                sqLiteStatement.executeInsert();
            }
        }
        db.setTransactionSuccessful();
        } finally {
            // Every compiled statement is closed before the transaction ends, whether or not the
            // batch completed.
            deleteStaff.close();
            deletedStaff.close();
            deleteFavContact.close();
            sqLiteStatement.close();
            db.endTransaction();
        }
    }

    /**
     * Rewrites the fields of an existing t_staff row and does nothing when the row is absent. The
     * alias column itself is never written; with a non-empty alias the statement also refreshes
     * the alias pinyin columns, which shifts staff_no and uid to later positions.
     */
    private void updateStaffInfo(StaffInfo info) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "updateStaffInfo db is not init");
            return;
        }
        // The existence check goes through getStaffInfoFromDB, which also finds t_deleted_user
        // records; such ids reach the UPDATE, which then matches no t_staff row.
        StaffInfo staffInfo = getStaffInfoFromDB(info.getUserId());
        if (staffInfo == null) return;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql;
        if( TextUtils.isEmpty(info.getAlias()) ){
            sql = "UPDATE t_staff SET email = ?, name = ?, mobile = ?, tel = ?, " +
                    "portrait_url = ?, portrait_big_url = ?, depart_id = ?, company_id = ?, " +
                    "duty = ?, version = ?, name_pinyin_initial = ?, name_pinyin_full = ?," +
                    " supervisor_id = ?, user_type = ?, supervisor_name = ?, state = ?, " +
                    "executive_level = ?, int_p1 = ?, int_p2 = ?, vchar_p3 = ?," +
                    " duty_pinyin_initial = ?, duty_pinyin_full = ?, staff_no = ? where uid = ? ";
        }else {
            sql = "UPDATE t_staff SET email = ?, name = ?, mobile = ?, tel = ?, " +
                    "portrait_url = ?, portrait_big_url = ?, depart_id = ?, company_id = ?, " +
                    "duty = ?, version = ?, name_pinyin_initial = ?, name_pinyin_full = ?," +
                    " supervisor_id = ?, user_type = ?, supervisor_name = ?, state = ?, " +
                    "executive_level = ?, int_p1 = ?, int_p2 = ?, vchar_p3 = ?," +
                    " duty_pinyin_initial = ?, duty_pinyin_full = ?," +
                    " alias_pinyin_initial = ?, alias_pinyin_full = ?, staff_no = ? where uid = ? ";
        }

        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        try {
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindString(1, info.getEmail());
        sqLiteStatement.bindString(2, info.getName());
        sqLiteStatement.bindString(3, info.getMobile());
        sqLiteStatement.bindString(4, info.getTel());
        sqLiteStatement.bindString(5, info.getPortraitUrl());
        sqLiteStatement.bindString(6, info.getPortraitBigUrl());
        sqLiteStatement.bindString(7,
                TextUtils.isEmpty(info.getDepartmentId()) ?
                        "0" : info.getDepartmentId());
        sqLiteStatement.bindString(8, info.getCompanyId());
        sqLiteStatement.bindString(9, info.getDuty());
        sqLiteStatement.bindLong(10, info.getVersion());
        sqLiteStatement.bindString(11,
                TextUtils.isEmpty(info.getName_keyword_initial()) ?
                        SearchUtils.initialSearchableString(info.getName()) : info.getName_keyword_initial());
        sqLiteStatement.bindString(12,
                TextUtils.isEmpty(info.getName_keyword_full()) ?
                        SearchUtils.fullSearchableString(info.getName()) : info.getName_keyword_full());
        sqLiteStatement.bindString(13, TextUtils.isEmpty(info.getSupervisorId()) ? "" : info.getSupervisorId());
        sqLiteStatement.bindLong(14, info.getUserType().getValue());
        sqLiteStatement.bindString(15, !TextUtils.isEmpty(info.getSupervisorName()) ? info.getSupervisorName() : "");
        sqLiteStatement.bindLong(16, info.getState().getValue());
        sqLiteStatement.bindLong(17, info.isExecutive() ? 1 : 0);
        sqLiteStatement.bindLong(18, info.getExtra1());
        sqLiteStatement.bindLong(19, info.getExtra2());
        sqLiteStatement.bindString(20, info.getExtra3());
        sqLiteStatement.bindString(21,
                TextUtils.isEmpty(info.getDuty_keyword_initial()) ?
                        SearchUtils.initialSearchableString(info.getDuty()) : info.getDuty_keyword_initial());
        sqLiteStatement.bindString(22,
                TextUtils.isEmpty(info.getDuty_keyword_full()) ?
                        SearchUtils.fullSearchableString(info.getDuty()) : info.getDuty_keyword_full());
        // With an alias, parameters 23 and 24 hold alias pinyin, 25 staff_no and 26 uid; without
        // one, 23 is staff_no and 24 uid. A null staff number leaves its parameter unbound,
        // writing NULL.
        if( !TextUtils.isEmpty(info.getAlias()) ){
            sqLiteStatement.bindString(23,
                    SearchUtils.initialSearchableString(info.getAlias()));
            sqLiteStatement.bindString(24,
                    SearchUtils.fullSearchableString(info.getAlias()));
            sqLiteStatement.bindString(26, info.getUserId());//uid
            if( info.getStaffNo() !=  null ){
                sqLiteStatement.bindString(25, info.getStaffNo());//staff_no
            }
        }else {
            sqLiteStatement.bindString(24, info.getUserId());//uid
            if(info.getStaffNo() != null ){
                sqLiteStatement.bindString(23, info.getStaffNo());//staff_no
            }
        }
        // An update error is logged here, and setTransactionSuccessful sits in this try's finally,
        // so it runs whether or not the update succeeded.
        try {
            sqLiteStatement.executeUpdateDelete();
        }catch (Exception e){
            Log.e("updateStaffInfo","exception",e);
        }finally {
            db.setTransactionSuccessful();
        }
        } finally {
            sqLiteStatement.close();
            db.endTransaction();
        }

    }

    /**
     * Upserts a robot with its name pinyin forms, which searchRobotFromDB and the staff-plus-robot
     * search match against.
     */
    private void saveRobotInfoToDB(UserBasicInfo robotInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "saveRobotInfoToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // INSERT OR REPLACE replaces any conflicting row, so repeated fetches of one robot keep a
        // single current record.
        SQLiteStatement sqLiteStatement = db.compileStatement("" +
                "INSERT OR REPLACE INTO t_robot(uid, name, portrait_url, user_type,name_pinyin_initial,name_pinyin_full) VALUES(?, ?, ?, ?, ?, ?)");
        try {

        sqLiteStatement.bindString(1, robotInfo.getId());//uid
        sqLiteStatement.bindString(2, robotInfo.getName());//name
        sqLiteStatement.bindString(3, robotInfo.getPortraitUrl());//portrait_url
        sqLiteStatement.bindLong(4, robotInfo.getUserType().getValue());
        sqLiteStatement.bindString(5,
                SearchUtils.initialSearchableString(robotInfo.getName()));
        sqLiteStatement.bindString(6,
                SearchUtils.fullSearchableString(robotInfo.getName()));

        sqLiteStatement.executeInsert();
        db.setTransactionSuccessful();
        } finally {
            sqLiteStatement.close();
            db.endTransaction();
        }
    }

    /**
     * Posts the ids to the batch endpoint, stores the records through saveDiffStaff, so deleted
     * ones move to t_deleted_user, then passes the list on, or null when the body is null.
     */
    public void getBatchStaffInfoFromServer(List<String> list,
                                            final Callback<List<StaffInfo>> callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("ids", list);
        taskDispatcher.getHttpClientHelper().post(STAFF_BATCH, params, new HttpClientHelper.Callback<InternalStaffList>() {
            @Override
            public void onSuccess(InternalStaffList staffInfoList) {
                if (staffInfoList != null && staffInfoList.getStaffInfoList() != null) {
                    saveDiffStaff(staffInfoList.getStaffInfoList());
                }
                // The list passed on is the same one just saved.
                if (callback != null) callback.onSuccess(staffInfoList != null ? staffInfoList.getStaffInfoList() : null);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) callback.onFail(errorCode);
            }
        });
    }

    /**
     * Fetches the single id through the batch endpoint and answers with the first record, or
     * STAFF_NOT_FOUND when the list is empty.
     */
    private void getStaffInfoAsRestricted(String userId, final SimpleResultCallback<StaffInfo> callback) {
        List<String> userInfoIds = new ArrayList<>();
        userInfoIds.add(userId);
        getBatchStaffInfoFromServer(userInfoIds, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfoList) {
                // Only the first record is used.
                if (staffInfoList != null && staffInfoList.size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(staffInfoList.get(0));
                    }
                } else if (callback != null) {
                    callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 根据extra3获取联系人信息
     */
    public void searchStaffInfoByExtra3(final String extra3, final SimpleResultCallback<List<StaffInfo>> callback) {
        // An empty value fails on the caller's thread with no null check on the callback;
        // otherwise the lookup runs on the work handler.
        if (TextUtils.isEmpty(extra3)) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getContactsByExtra3FromDB(extra3);
                if (callback != null) callback.onSuccess(staffInfoList);
            }
        });
    }

    /**
     * Exact match on vchar_p3, the column extra3 is stored in; the value passes through
     * sqliteEscape and is pasted into a quoted literal. Returns an empty list for no database or
     * an empty value.
     */
    private List<StaffInfo> getContactsByExtra3FromDB(final String extra3) {
        List<StaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getContactsByExtra3FromDB db is not init");
            return staffInfoList;
        }

        if (TextUtils.isEmpty(extra3)) {
            return staffInfoList;
        }

        // Same column set as getStaffInfoList except staff_no, so staff numbers are not filled
        // here.
        String sql = "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.portrait_big_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.company_id,\n" +
                "       t_staff.duty,\n" +
                "       t_staff.version,\n" +
                "       t_staff.user_type,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.manager_id, \n" +
                "       t_depart.name AS depart_name,\n" +
                "       t_staff.alias,\n" +
                "       t_staff.supervisor_id,\n" +
                "       t_staff.supervisor_name,\n" +
                "       t_staff.int_p1,\n" +
                "       t_staff.int_p2,\n" +
                "       t_staff.vchar_p3,\n" +
                "       t_staff.executive_level,\n" +
                "       t_staff.extra\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n" +
                "WHERE t_staff.vchar_p3 = '" + DbHelper.sqliteEscape(extra3) + "'";

        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            staffInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            staffInfo.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
            staffInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            staffInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            staffInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
            staffInfo.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            staffInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            staffInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
            staffInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            staffInfo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            staffInfo.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
            staffInfo.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
            staffInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            staffInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            staffInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            staffInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
            staffInfo.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            staffInfoList.add(staffInfo);
        }
        cursor.close();

        return staffInfoList;
    }

    /**
     * Notifies starred-contact observers on the caller's thread.
     */
    public void onStarContactChanged() {
        for (StarContactChangedObserver observer : starContactChangedObservers) {
            observer.onStarContactChanged();
        }
    }

    /**
     * The list accepts duplicates, so adding the same observer twice notifies it twice.
     */
    public void addStarContactChangedObserver(StarContactChangedObserver observer) {
        starContactChangedObservers.add(observer);
    }

    public void removeStarContactChangedObserver(StarContactChangedObserver observer) {
        starContactChangedObservers.remove(observer);
    }

    /**
     * Adds to the staff observer list, which exists only after onInit.
     */
    public void addStaffChangedObserverObserver(StaffChangedObserver observer) {
        staffChangedObservers.add(observer);
    }

    public void removeStaffChangedObserver(StaffChangedObserver observer) {
        staffChangedObservers.remove(observer);
    }

    /**
     * Observer for changes to the starred-contact set.
     */
    public interface StarContactChangedObserver extends ITaskObserver {
        void onStarContactChanged();
    }

    /**
     * Observer for one staff record refreshed after a Staff_Updated message.
     */
    public interface StaffChangedObserver extends ITaskObserver {
        void onChanged(StaffInfo staffInfo);
    }

    /**
     * Forwards to the dispatcher only; no database row is written.
     */
    public void updateCurrentUserInfo(StaffInfo staffInfo) {
        taskDispatcher.updateCurrentUserInfo(staffInfo);
    }

}
