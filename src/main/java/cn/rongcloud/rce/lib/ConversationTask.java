/*
 * Keeps per-conversation settings (pinned, do-not-disturb and background) in line between the
 * server, the local t_conversation table and an in-memory map keyed by target id. A full pull from
 * the server replaces the table, merges into the map and stores the returned version. That pull
 * runs at sync time, when a settings-updated status message arrives, and on demand before a lookup
 * when no version has been loaded. Each setter first writes to the server and only changes local
 * storage in the success callback. Logout or going inactive drops the map, so the next isTop call
 * rebuilds it from the table.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;

import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalConversationInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.socks.library.KLog;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton, reached through getInstance; onInit must run before observers are added,
 * because it creates the observer list.
 */
public class ConversationTask extends ITask {

    /**
     * Relative endpoint paths passed to the HTTP helper: PUT for top, background and not-disturb,
     * and GET for the full settings list.
     */
    private static final String CONVERSATION_TOP = "/conversation/top";
    private static final String CONVERSATION_BACKGROUD = "/conversation/background";
    private static final String CONVERSATION_NOT_DISTURB = "/conversation/notdisturb";
    private static final String CONVERSATION = "/conversation";
    /**
     * Created in onInit and not synchronized; each settings-updated message notifies every entry
     * in registration order.
     */
    private List<ConversationStateChangedObserver> observerList;
    /**
     * Version of the last settings list stored locally. It is loaded from VersionHelper in
     * onPrepareSyncData and replaced after each server pull that returns data. getConversationInfo
     * treats -1 as not yet pulled.
     */
    private long conversationStateVersion;
    /**
     * Lazy cache keyed by target id only, so it holds one entry per target id whatever the
     * conversation type. It is null until a server pull or the first isTop call fills it, and null
     * again after unInit.
     */
    private Map<String, ConversationInfo> conversationMap;

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, with
     * class initialisation giving thread-safe creation without locking.
     */
    private static class SingleTonHolder {
        private static ConversationTask sIns = new ConversationTask();
    }

    @Override
    public int onSyncDataCount(UserType userType) {
        // The sync step reports exactly one result, through the single handleSyncResult call in
        // onPrepareSyncData.
        return 1;
    }

    @Override
    public void onInit(Context context, final TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        observerList = new ArrayList<>();
        IMTask.ReceiveMessageRouter targetIdDependentReceiveMessageRouter = new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int i) {
                // Every UpdateStatusMessage is claimed by returning true, even when it is not
                // acted on, so other routers do not see it.
                if (message.getContent() instanceof UpdateStatusMessage) {
                    // Only acts when the second argument is 0; for other values the message is
                    // still consumed but nothing is fetched.
                    if (i == 0) {
                        UpdateStatusMessage updateStatusMessage = (UpdateStatusMessage) message.getContent();
                        if (updateStatusMessage.getCommandType() == UpdateStatusMessage.CommandType.Conversation_Setting_Updated) {
                            // Pulls with the current stored version. The pull updates the map, the
                            // table and the version before observers receive the returned list.
                            getConversationInfoListFromServer(conversationStateVersion, new SimpleResultCallback<List<ConversationInfo>>() {
                                @Override
                                public void onSuccessOnUiThread(List<ConversationInfo> list) {
                                    for (ConversationStateChangedObserver observer : observerList) {
                                        observer.onChanged(list);
                                    }
                                }
                            });
                        }
                    }
                    return true;
                }
                return false;
            }
        };
        // The router stays registered with IMTask for the life of the singleton; nothing in this
        // class removes it.
        IMTask.getInstance().addReceiveMessageRouter(targetIdDependentReceiveMessageRouter);
    }

    @Override
    public void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        // Without a database the step fails at once with version 0 and UNKNOWN, so the dispatcher
        // still gets its one result.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getZeroMemberCompanySet db is not init");
            taskDispatcher.handleSyncResult(callback, this, 0L, RceErrorCode.UNKNOWN);
            return;
        }
        // The persisted version is sent to the server so it can answer relative to what is already
        // stored locally.
        conversationStateVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.CONVERSATION);
        getConversationInfoListFromServer(conversationStateVersion, new Callback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> output) {
                // By now getConversationInfoListFromServer has already replaced
                // conversationStateVersion when data came back. For example, a stored version 5
                // and a reply carrying version 9 report 9 here.
                taskDispatcher.handleSyncResult(callback, ConversationTask.this, conversationStateVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode error) {
                // On failure the version read from the database is reported unchanged.
                taskDispatcher.handleSyncResult(callback, ConversationTask.this, conversationStateVersion, error);
            }
        });
    }

    /**
     * Private so that getInstance is the only way to obtain the instance.
     */
    private ConversationTask() {
    }

    public static ConversationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Upserts each item into t_conversation inside one transaction, so either every row is written
     * or none is. An empty list commits nothing.
     */
    private void updateConversationInfoToDB(List<ConversationInfo> conversationInfos) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "updateConversationInfoToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // The statement is compiled once and reused for every row; INSERT OR REPLACE lets a row
        // with an existing key be overwritten instead of failing.
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO "
                + "t_conversation"
                + " (cid, type, top, dnd, bg) "
                + " VALUES(?, ?, ?, ?, ?)");
        db.beginTransaction();
        try {
        for (ConversationInfo conversationInfo : conversationInfos) {
            // Clears the values bound for the previous row before binding the next one.
            statement.clearBindings();
            statement.bindString(1, conversationInfo.getTargetId());
            statement.bindLong(2, conversationInfo.getConversationType());
            statement.bindLong(3, conversationInfo.isTop() ? 1 : 0);
            statement.bindLong(4, conversationInfo.isMute() ? 1 : 0);
            // A null background is stored as an empty string, because bindString is given a
            // non-null value.
            statement.bindString(5, conversationInfo.getBackground() == null ? "" : conversationInfo.getBackground());
            statement.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            // The finally block closes the statement and ends the transaction even when an insert
            // throws; without setTransactionSuccessful the writes are rolled back.
            statement.close();
            db.endTransaction();
        }
    }

    /**
     * Deletes every row of t_conversation in its own transaction.
     */
    private void clearConversationInfosFromDB() {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "clearConversationInfosFromDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("DELETE FROM " + "t_conversation");
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Full replacement: rows missing from the new list disappear from the table. The delete and
     * the inserts run in two separate transactions, so a failure between them can leave the table
     * empty.
     */
    private void syncConversationInfoToDB(List<ConversationInfo> conversationInfos) {
        clearConversationInfosFromDB();
        updateConversationInfoToDB(conversationInfos);
    }

    /**
     * Returns null when there is no database or no row matches both the cid and the type.
     */
    private ConversationInfo getConversationInfoFromDb(int conversationType, String targetId) {
        ConversationInfo conversationInfo = null;
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getConversationInfoFromDb db is not init");
            return conversationInfo;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // The int type is concatenated into the SQL, while the target id is bound as an argument.
        Cursor cursor = db.rawQuery("SELECT * from " + "t_conversation" + " WHERE cid = ? and type = " + conversationType, new String[]{targetId});
        if (cursor.moveToFirst()) {
            conversationInfo = new ConversationInfo();
            conversationInfo.setTargetId(targetId);
            conversationInfo.setConversationType(conversationType);
            conversationInfo.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
            conversationInfo.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1);
            conversationInfo.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1);
        }
        cursor.close();
        return conversationInfo;
    }

    /**
     * Runs the synchronous read on the work handler. The callback gets null when the database is
     * not initialised, and an empty list when the table has no rows.
     */
    public void getConversationInfoListFromDb(final SimpleResultCallback<ArrayList<ConversationInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ConversationInfo> conversationInfos = getConversationInfoListFromDb();
                if (callback != null) {
                    callback.onSuccess(conversationInfos);
                }
            }
        });
    }


    /**
     * Reads every row of t_conversation into new ConversationInfo objects; the call does not touch
     * conversationMap.
     */
    public ArrayList<ConversationInfo> getConversationInfoListFromDb() {
        ArrayList<ConversationInfo> conversationInfos = null;
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getConversationInfoListFromDb db is not init");
            return conversationInfos;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * from " + "t_conversation", new String[]{});
        conversationInfos = new ArrayList<>();
        while (cursor.moveToNext()) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setTargetId(cursor.getString(cursor.getColumnIndex("cid")));
            conversationInfo.setConversationType(cursor.getInt(cursor.getColumnIndex("type")));
            conversationInfo.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1);
            conversationInfo.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
            conversationInfo.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1);
            conversationInfos.add(conversationInfo);
        }
        cursor.close();
        return conversationInfos;
    }

    /**
     * Deletes the single row matching both the type and the cid, in its own transaction. The
     * in-memory map is not changed.
     */
    public void removeConversationInfoFromDb(int conversationType, String targetId) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "removeConversationInfoFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("DELETE FROM " + "t_conversation" + " where type = ? and cid = ?");
        statement.bindLong(1, conversationType);
        statement.bindString(2, targetId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Fetches the full settings list from the server. When data is present it merges the list into
     * the map, replaces the table, then persists and records the new version. The version is
     * written only after the table holds the matching rows.
     */
    private void getConversationInfoListFromServer(long version, final Callback<List<ConversationInfo>> callback) {
        // With no database this returns without sending a request or invoking the callback.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getConversationInfoListFromServer db is not init");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The version is sent as its decimal string, for example 12 becomes "12".
        params.put("version", version + "");
        taskDispatcher.getHttpClientHelper().get(CONVERSATION, params, new HttpClientHelper.Callback<InternalConversationInfo>() {
            @Override
            public void onSuccess(InternalConversationInfo output) {
                // A null response is reported as success with a null list, and nothing local
                // changes.
                if (output == null) {
                    callback.onSuccess(null);
                } else {
                    if (output.getData() != null) {
                        // The cache is merged, so entries absent from the new list stay in the
                        // map, while the table is fully replaced.
                        syncConversationInfoToCache(output.getData());
                        syncConversationInfoToDB(output.getData());
                        VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.CONVERSATION, output.getVersion());
                        conversationStateVersion = output.getVersion();
                    }
                    if (callback != null) {
                        callback.onSuccess(output.getData());
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode error) {
                // Failures change no local state and are forwarded when a callback is given.
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * 获取会话设置的方法 异步执行,对外使用
     *
     * @param conversationType
     * @param targetId
     * @param resultCallback
     */
    public void getConversationInfo(final Conversation.ConversationType conversationType, final String targetId, final SimpleResultCallback<ConversationInfo> resultCallback) {
        // The whole lookup runs on the work handler, and the callback is always reached through
        // either success or failure.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (conversationStateVersion == -1) {
                    //如果conversationStateVersion没有数据，说明没有去服务器拉取数据
                    getConversationInfoListFromServer(conversationStateVersion, new SimpleResultCallback<List<ConversationInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<ConversationInfo> conversationInfos) {
                            //拉取成功后到DB去取
                            ConversationInfo conversationInfo = getConversationInfoFromDb(conversationType.getValue(), targetId);
                            // The row is read only after the pull has rewritten the table; it is
                            // null if the conversation has no stored settings.
                            resultCallback.onSuccess(conversationInfo);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode error) {
                            resultCallback.onFailOnUiThread(error);
                        }
                    });
                    return;
                }
                // When a version is already known, the lookup reads the table directly without
                // contacting the server.
                ConversationInfo conversationInfo = getConversationInfoFromDb(conversationType.getValue(), targetId);
                resultCallback.onSuccess(conversationInfo);
            }
        });
    }

    /**
     * Pins or unpins a conversation on the server; the table and the cache change only after the
     * server accepts the change.
     */
    public void setConversationTop(final Conversation.ConversationType conversationType, final String targetId, final boolean top, final BooleanResultCallback booleanResultCallback) {
        // Rejects a null target id before any request is sent.
        if (targetId == null) {
            throw new IllegalArgumentException("targetId : " + targetId);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("conversation_type", conversationType.getValue());
        params.put("target_id", targetId);
        // The server expects the flag as an integer, 1 for pinned and 0 for not pinned.
        params.put("top", top ? 1 : 0);
        taskDispatcher.getHttpClientHelper().put(CONVERSATION_TOP, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo output) {
                // The table is written before the cache, and the callback is reported only after
                // both.
                insertOrUpdateTopState(conversationType.getValue(), targetId, top ? 1 : 0);
                //同时更新缓存中的ConversationInfo
                if (conversationMap != null && top && !conversationMap.containsKey(targetId)) {
                    // A new cache entry carries only the target id, type and top flag; mute and
                    // background stay at their defaults until the map is reloaded.
                    ConversationInfo conversationInfo = new ConversationInfo();
                    conversationInfo.setTargetId(targetId);
                    conversationInfo.setConversationType(conversationType.getValue());
                    conversationInfo.setTop(top);
                    conversationMap.put(targetId, conversationInfo);
                } else if (conversationMap != null && top) {
                    // This branch is reached only when top is true and the key exists, so the get
                    // is not null.
                    conversationMap.get(targetId).setTop(true);
                } else if (conversationMap != null && !top && conversationMap.containsKey(targetId)) {
                    // Unpinning removes the whole entry rather than clearing its flag; isTop then
                    // finds no entry and returns false.
                    conversationMap.remove(targetId);
                }
                booleanResultCallback.onSuccess(true);
            }

            @Override
            public void onFail(RceErrorCode error) {
                booleanResultCallback.onFail(error);
            }
        });
    }

    /**
     * Updates only the top column of an existing row, or inserts a row holding only cid, type and
     * top, so the other settings of an existing row are left untouched.
     */
    private void insertOrUpdateTopState(int conversationType, String targetId, int top) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "insertOrUpdateTopState db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // The existence check and the write run in one transaction, so they act on the same state
        // of the row.
        db.beginTransaction();
        Cursor cursor = db.rawQuery("select * from " + "t_conversation" + " where type = " + conversationType + " and cid = ?", new String[]{targetId});
        if (cursor.moveToFirst()) {
            SQLiteStatement statement = db.compileStatement("update " + "t_conversation" + " set " + "top" + " = ? where type = ? and cid = ?");
            statement.bindLong(1, top);
            statement.bindLong(2, conversationType);
            statement.bindString(3, targetId);
            statement.executeUpdateDelete();
            statement.close();
        } else {
            // Reached only when no row matched, so the insert adds a new row rather than replacing
            // a full one.
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO "
                    + "t_conversation"
                    + " (cid, type, top) "
                    + " VALUES(?, ?, ?)");
            statement.bindString(1, targetId);
            statement.bindLong(2, conversationType);
            statement.bindLong(3, top);
            statement.executeInsert();
            statement.close();
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Uploads the local file through ThemeTask first; the background is then set on the server to
     * the returned URL and stored locally only after both steps succeed.
     */
    public void setConversationBackground(final Conversation.ConversationType conversationType, final String targetId, String localFile, final BooleanResultCallback booleanResultCallback) {
        // The File is built directly from localFile; the upload's failure is passed to the same
        // callback as a server failure.
        ThemeTask.getInstance().uploadFile(new File(localFile), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(final String url) {
                RceLog.d(TAG, "uploaded : " + url);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("conversation_type", conversationType.getValue());
                params.put("target_id", targetId);
                params.put("background_url", url);
                taskDispatcher.getHttpClientHelper().put(CONVERSATION_BACKGROUD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo output) {
                        // Only the table is updated; the cached ConversationInfo, if any, keeps
                        // its old background.
                        insertOrUpdateBackground(conversationType.getValue(), targetId, url);
                        booleanResultCallback.onSuccess(true);
                    }

                    @Override
                    public void onFail(RceErrorCode error) {
                        booleanResultCallback.onFail(error);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode error) {
                booleanResultCallback.onFail(error);
            }
        });
    }

    /**
     * Same read-then-update-or-insert pattern as the top state, writing only the bg column. The
     * try/finally ends the transaction even if a statement throws.
     */
    private void insertOrUpdateBackground(int conversationType, String targetId, String background) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "insertOrUpdateBackground db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
        // The cursor is only a presence test: moveToFirst is true when a row exists for this type
        // and cid.
        Cursor cursor = db.rawQuery("select * from " + "t_conversation" + " where type = " + conversationType + " and cid = ?", new String[]{targetId});
        if (cursor.moveToFirst()) {
            SQLiteStatement statement = db.compileStatement("update " + "t_conversation" + " set " + "bg" + " = ? where type = ? and cid = ?");
            statement.bindString(1, background);
            statement.bindLong(2, conversationType);
            statement.bindString(3, targetId);
            statement.executeUpdateDelete();
            statement.close();
        } else {
            // A new row holds only cid, type and bg; the other columns take their table defaults.
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO "
                    + "t_conversation"
                    + " (cid, type, "
                    + "bg"
                    + ") "
                    + " VALUES(?, ?, ?)");
            statement.bindString(1, targetId);
            statement.bindLong(2, conversationType);
            statement.bindString(3, background);
            statement.executeInsert();
            statement.close();
        }
        cursor.close();
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets do-not-disturb on the server as 1 or 0 and mirrors it into the dnd column on success.
     * The in-memory map is not updated.
     */
    public void setConversationMuteStatus(final Conversation.ConversationType conversationType, final String targetId, final boolean mute, final BooleanResultCallback booleanResultCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("conversation_type", conversationType.getValue());
        params.put("target_id", targetId);
        params.put("not_disturb", mute ? 1 : 0);
        taskDispatcher.getHttpClientHelper().put(CONVERSATION_NOT_DISTURB, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo output) {
                insertOrUpdateDisturbState(conversationType.getValue(), targetId, mute ? 1 : 0);
                booleanResultCallback.onSuccess(true);
            }

            @Override
            public void onFail(RceErrorCode error) {
                booleanResultCallback.onFail(error);
            }
        });
    }

    /**
     * Same read-then-update-or-insert pattern, touching only the dnd column so the pinned state
     * and background of an existing row survive.
     */
    private void insertOrUpdateDisturbState(int conversationType, String targetId, int disturb) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "insertOrUpdateDisturbState db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // As in the other upserts, the type is concatenated and the cid is bound.
        Cursor cursor = db.rawQuery("select * from " + "t_conversation" + " where type = " + conversationType + " and cid = ?", new String[]{targetId});
        if (cursor.moveToFirst()) {
            SQLiteStatement statement = db.compileStatement("update " + "t_conversation" + " set dnd = ? where type = ? and cid = ?");
            statement.bindLong(1, disturb);
            statement.bindLong(2, conversationType);
            statement.bindString(3, targetId);
            statement.executeUpdateDelete();
            statement.close();
        } else {
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO "
                    + "t_conversation"
                    + " (cid, type, dnd) "
                    + " VALUES(?, ?, ?)");
            statement.bindString(1, targetId);
            statement.bindLong(2, conversationType);
            statement.bindLong(3, disturb);
            statement.executeInsert();
            statement.close();
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Relies on onInit having created observerList; registering the same observer twice makes it
     * notified twice.
     */
    public void addConversationStateChangedObserver(ConversationStateChangedObserver conversationStateChangedObserver) {
        observerList.add(conversationStateChangedObserver);
    }

    /**
     * Removes one occurrence, matched with equals.
     */
    public void removeConversationStateChangedObserver(ConversationStateChangedObserver conversationStateChangedObserver) {
        observerList.remove(conversationStateChangedObserver);
    }

    /**
     * Receives the freshly pulled list after each settings-updated message.
     */
    public interface ConversationStateChangedObserver extends ITaskObserver {
        void onChanged(List<ConversationInfo> conversationInfoList);
    }

    /**
     * 同步conversation状态到内存
     *
     * @param list
     */
    private void syncConversationInfoToCache(List<ConversationInfo> list) {
        // Creates the map on first use so that a server pull can fill the cache before isTop has
        // ever run.
        if (conversationMap == null) {
            conversationMap = new HashMap<>();
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Entries are keyed by target id, so a later item with the same target id replaces
                // an earlier one.
                conversationMap.put(list.get(i).getTargetId(), list.get(i));
            }
        }
    }

    /**
     * 异步方式查询会话是否制顶
     *
     * @param targetId
     * @param type
     * @param callback
     */
    public void isTop(final String targetId, final Conversation.ConversationType type, final SimpleResultCallback<Boolean> callback) {
        // Runs the synchronous check on the work handler and delivers the result only when a
        // callback is given.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean top = isTop(targetId, type);
                if (callback != null) {
                    callback.onSuccess(top);
                }
            }
        });
    }

    /**
     * 同步方式查询会话是否制顶
     *
     * @param targetId
     * @param type
     * @return
     */
    public boolean isTop(String targetId, Conversation.ConversationType type) {
        // Returns false without a database even when the map is already filled.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "isTop db is not init");
            return false;
        }
        // The first call after start-up or unInit loads every table row into the map, making later
        // checks memory-only until the next reset.
        if (conversationMap == null) {
            conversationMap = new HashMap<>();
            SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * from " + "t_conversation", null);
            while (cursor.moveToNext()) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetId(cursor.getString(cursor.getColumnIndex("cid")));
                conversationInfo.setConversationType(cursor.getInt(cursor.getColumnIndex("type")));
                conversationInfo.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1);
                conversationInfo.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1);
                conversationInfo.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
                // Keyed by cid alone, so when two rows share a cid with different types, the one
                // read last stays in the map.
                conversationMap.put(cursor.getString(cursor.getColumnIndex("cid")), conversationInfo);
            }
            cursor.close();
        }
        // A conversation counts as pinned only if an entry has top set and matches both key and
        // type. For example, an entry "a" with type 1 and top true gives true for ("a", type 1)
        // and false for ("a", type 3).
        for (Map.Entry<String, ConversationInfo> item : conversationMap.entrySet()) {
            if (!item.getValue().isTop()) {
                continue;
            }
            if (targetId.equals(item.getKey()) && type.getValue() == item.getValue().getConversationType()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onInactive() {
        // The cache is dropped before the base class handles the state change.
        unInit();
        super.onInactive();
    }

    @Override
    protected void onLogout() {
        // Drops the cached settings so the next account does not see them; the table itself is
        // kept.
        unInit();
        super.onLogout();
    }

    /**
     * Synchronized so that concurrent calls do not interleave clearing the map and setting the
     * field to null.
     */
    private synchronized void unInit() {
        if (conversationMap != null) {
            conversationMap.clear();
            conversationMap = null;
        }
    }
}
