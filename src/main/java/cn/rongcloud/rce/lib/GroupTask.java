/*
 * Keeps a local copy of the user's groups, their members and their saved groups in t_group,
 * t_group_member and t_fav_group, and fills it from the server through the dispatcher's HTTP
 * helper. onInit has to run before anything else. It sends incoming GroupNotifyMessage content to
 * onGroupNotify, which edits the stored rows and then tells observers or the EventBus, and it
 * makes the kit ask getGroupInfo for group names. Cached reads run on the work handler and fall
 * back to the server, and server replies that carry a group are stored before their callback runs.
 * Changes made on the server go through refreshing, which reads the group again, stores it and
 * hands it to the kit. Sync counts one step: the saved groups changed since their stored version.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavGroupListInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.google.gson.annotations.SerializedName;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups, kept the way the other tasks keep theirs: read from the server under the app server's
 * base, stored in t_group, t_group_member and t_fav_group of the user's database, and kept current
 * by the group notifications that arrive as messages.
 */
public class GroupTask extends ITask {
    /**
     * Paths are relative to the server base. The %s slots are filled by String.format, first with
     * the group id and, for GROUP_MEMBER, then with the member id; for example, group "g1" and
     * member "u2" give "/groups/g1/members/u2".
     */
    private static final String GROUPS = "/groups";
    private static final String GROUP_INFO = "/groups/%s";
    private static final String GROUP_MEMBERS = "/groups/%s/members";
    private static final String GROUP_MEMBER = "/groups/%s/members/%s";
    private static final String GROUP_JOIN = "/groups/%s/join";
    private static final String FAV_GROUP = "/groups/fav/%s";
    private static final String FAV_GROUPS = "/groups/fav";
    /**
     * Size handed to PortraitUtils.createGroupPortrait when a portrait is drawn from the members.
     */
    private static final int GROUP_PORTRAIT_SIZE = 150;
    /**
     * Plain list with no locking. onGroupNotify walks a copy of it on the UI handler, so an
     * observer may remove itself while it is being told.
     */
    private final List<GroupActionObserver> groupActionObservers = new ArrayList<>();

    public enum GroupMuteStatus {
        @SerializedName("0")
        MUTE_OFF(0),
        @SerializedName("1")
        MUTE_ON(1);

        private final int value;

        GroupMuteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * This int overload sits beside Enum.valueOf(String). Only 1 maps to MUTE_ON; any other
         * number, such as 0, 2 or -1, falls back to MUTE_OFF.
         */
        public static GroupMuteStatus valueOf(int value) {
            return value == MUTE_ON.value ? MUTE_ON : MUTE_OFF;
        }
    }

    /**
     * The numbers are stored in t_group_member.mute_status. onGroupNotify only ever writes
     * MUTE_BLACKLIST or NORMAL; MUTE_WHITELIST arrives only with member lists from the server.
     */
    public enum GroupMemberMuteStatus {
        @SerializedName("0")
        NORMAL(0),
        @SerializedName("1")
        MUTE_WHITELIST(1),
        @SerializedName("2")
        MUTE_BLACKLIST(2);

        private final int value;

        GroupMemberMuteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over the three constants. A number that matches none falls back to NORMAL;
         * for example, 2 gives MUTE_BLACKLIST and 7 gives NORMAL.
         */
        public static GroupMemberMuteStatus valueOf(int value) {
            for (GroupMemberMuteStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Stored in t_group.group_status. A dismissed group keeps its row, but searchGroupFromDb only
     * matches rows with 0.
     */
    public enum GroupStatus {
        @SerializedName("0")
        NORMAL(0),
        @SerializedName("1")
        DISMISS(1);

        private final int value;

        GroupStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 1 is DISMISS; every other number reads as NORMAL.
         */
        public static GroupStatus valueOf(int value) {
            return value == DISMISS.value ? DISMISS : NORMAL;
        }
    }

    /**
     * onDismissed runs on the UI handler, after t_group has marked the group dismissed.
     */
    public interface GroupActionObserver extends ITaskObserver {
        void onDismissed(GroupNotifyMessage message);
    }

    /**
     * Posted when the mute state of a group or of its members changed.
     */
    public static class GroupMuteEvent {
        private final String groupId;
        private final GroupNotifyMessage groupNotifyMessage;

        public GroupMuteEvent(String groupId, GroupNotifyMessage groupNotifyMessage) {
            this.groupId = groupId;
            this.groupNotifyMessage = groupNotifyMessage;
        }

        public String getGroupId() {
            return groupId;
        }

        public GroupNotifyMessage getGroupNotifyMessage() {
            return groupNotifyMessage;
        }
    }

    private GroupTask() {
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM's
     * class initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final GroupTask sInstance = new GroupTask();
    }

    public static GroupTask getInstance() {
        return SingletonHolder.sInstance;
    }

    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // Every received message passes through this router, so the instanceof check filters out
        // everything but group notifications.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (!(message.getContent() instanceof GroupNotifyMessage)) {
                    return false;
                }
                onGroupNotify((GroupNotifyMessage) message.getContent());
                // Returns false here too, as it does for other content; the notification is
                // applied to the tables, but the router's answer is the same as when a message is
                // ignored.
                return false;
            }
        });
        // The kit names group conversations from here: null at once, then refreshGroupInfoCache.
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(final String groupId) {
                // Reads the stored group on the work handler, or fetches and stores it. The kit
                // then gets it through refreshKitGroup in onSuccessOnUiThread; a failed or empty
                // result leaves the kit without a name.
                GroupTask.this.getGroupInfo(groupId, new SimpleResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupInfo groupInfo) {
                        if (groupInfo != null) {
                            refreshKitGroup(groupInfo);
                        }
                    }
                });
                return null;
            }
        }, true);
    }

    /**
     * Must match the number of handleSyncResult calls that one run of onPrepareSyncData makes,
     * which is one: the saved-group sync.
     */
    @Override
    public int onSyncDataCount(UserType userType) {
        return 1;// getFavGroupListFromServer
    }

    @Override
    public void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        // Without a database there is no stored version to sync from. The step is reported as done
        // with version 0 and UNKNOWN, so the dispatcher still gets its one result.
        final DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            RceLog.i(TAG, "onPrepareSyncData db is not init");
            taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.UNKNOWN);
            return;
        }
        // The stored FAV_GROUP version is read on the work handler, and the server is asked only
        // for changes after it.
        VersionHelper.getVersion(dbHelper, VersionHelper.ServiceType.FAV_GROUP, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
            @Override
            public void onSuccess(final Long version) {
                getFavGroupListFromServer(version, new Callback<Long>() {
                    @Override
                    public void onSuccess(Long favGroupVersion) {
                        // On success the dispatcher gets the server's new version. For example,
                        // stored 5 and server 8 give 8 with SUCCESS.
                        taskDispatcher.handleSyncResult(callback, GroupTask.this, favGroupVersion, RceErrorCode.SUCCESS);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        // On failure the version read before the request is reported with the
                        // error (5 in the example above), since nothing new was stored.
                        taskDispatcher.handleSyncResult(callback, GroupTask.this, version, errorCode);
                    }
                });
            }
        });
    }

    /**
     * Stores the saved groups when they changed after the version, and the server's version of
     * them, which the callback gets.
     */
    private void getFavGroupListFromServer(final long version, final Callback<Long> callback) {
        // The server gets the version as text; for example, 5 is sent as version=5.
        Map<String, String> param = new HashMap<>();
        param.put("version", version + "");
        taskDispatcher.getHttpClientHelper().get(FAV_GROUPS, param, new HttpClientHelper.Callback<InternalFavGroupListInfo>() {
            @Override
            public void onSuccess(InternalFavGroupListInfo favGroupListInfo) {
                // Starts from the version asked with, so an empty reply reports the same version
                // back and stores nothing.
                long favGroupVersion = version;
                if (favGroupListInfo != null) {
                    favGroupVersion = favGroupListInfo.getVersion();
                    // With a body but no data, the list is left as it is, yet the new version is
                    // still written.
                    if (favGroupListInfo.getData() != null) {
                        saveFavGroupListToDb(favGroupListInfo.getData());
                    }
                    // Written after the list is saved, so if saving throws, the old version stays
                    // and the next sync asks again from it.
                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAV_GROUP, favGroupVersion);
                }
                // An empty body still counts as success.
                callback.onSuccess(favGroupVersion);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Stores each saved group and its row in t_fav_group; rows of groups no longer saved go.
     */
    private void saveFavGroupListToDb(List<InternalFavGroupListInfo.FavGroup> favGroups) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            return;
        }
        // The for-each over GroupInfo shows that each FavGroup is a GroupInfo. Each group row is
        // stored in its own transaction before the saved-group transaction starts, and members are
        // only replaced when the entry carries them.
        for (GroupInfo groupInfo : favGroups) {
            saveGroupInfoToDb(groupInfo);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // One compiled insert is reused for every group, so clearBindings runs before each
            // row.
            SQLiteStatement fav = db.compileStatement("INSERT OR REPLACE INTO t_fav_group (group_id, create_dt, update_dt) VALUES (?, ?, ?)");
            // Builds a DELETE that keeps only the ids just inserted. For three groups the loop
            // grows it to " WHERE group_id NOT IN (?, ?, ?", and the closing parenthesis is added
            // when it is compiled.
            StringBuilder sql = new StringBuilder("DELETE FROM t_fav_group");
            for (int i = 0; i < favGroups.size(); i++) {
                fav.clearBindings();
                fav.bindString(1, favGroups.get(i).getId());
                fav.bindLong(2, favGroups.get(i).getCreateDt());
                fav.bindLong(3, favGroups.get(i).getUpdateDt());
                fav.executeInsert();
                sql.append(i == 0 ? " WHERE group_id NOT IN (?" : ", ?");
            }
            fav.close();
            // An empty list keeps the bare "DELETE FROM t_fav_group", which clears every saved
            // group. Otherwise the list is closed with ")".
            SQLiteStatement delete = db.compileStatement(favGroups.isEmpty() ? sql.toString() : sql.append(")").toString());
            // The ids are bound in the same order as the placeholders, starting at 1.
            for (int i = 0; i < favGroups.size(); i++) {
                delete.bindString(i + 1, favGroups.get(i).getId());
            }
            delete.executeUpdateDelete();
            delete.close();
            // Commits the inserts and the delete together. If any step throws, endTransaction in
            // the finally block rolls them back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Applies a group notification to the stored group; the message itself still shows.
     */
    private void onGroupNotify(final GroupNotifyMessage message) {
        final String groupId = message.getGroupId();
        // A notification without an action type or a group id cannot be applied and is dropped.
        if (message.getActionType() == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        switch (message.getActionType()) {
            case ACTION_DISMISS:
                // Only the status changes; the row and its members stay, so lookups still find the
                // group.
                execute("UPDATE t_group SET group_status = ? WHERE uid = ?", GroupStatus.DISMISS.getValue(), groupId);
                taskDispatcher.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterates a copy so add or remove calls made by observers during
                        // onDismissed don't disturb the loop.
                        for (GroupActionObserver observer : new ArrayList<>(groupActionObservers)) {
                            observer.onDismissed(message);
                        }
                    }
                });
                break;
            case ACTION_RENAME:
                // Both pinyin columns are rebuilt with the name, so searchGroupFromDb matches the
                // new name and not the old one.
                execute("UPDATE t_group SET name = ?, pinyin_initial = ?, pinyin_full = ? WHERE uid = ?", message.getGroupName(),
                        SearchUtils.initialSearchableString(message.getGroupName()),
                        SearchUtils.fullSearchableString(message.getGroupName()), groupId);
                // The group is read back so the kit and the event carry the whole stored row. If
                // the group was never stored, the update touched nothing and nothing is posted.
                GroupInfo renamed = getGroupInfoFromDb(groupId);
                if (renamed != null) {
                    refreshKitGroup(renamed);
                    EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(renamed));
                }
                break;
            case ACTION_UPDATE_GROUP_MANAGER:
                // The first target user becomes the manager; the rest are ignored, and a missing
                // or empty list changes nothing.
                if (message.getTargetUserIds() != null && !message.getTargetUserIds().isEmpty()) {
                    execute("UPDATE t_group SET manager_id = ? WHERE uid = ?", message.getTargetUserIds().get(0), groupId);
                }
                break;
            case ACTION_MUTE_OPEN:
            case ACTION_MUTE_CLOSE:
                // ACTION_MUTE_OPEN stores MUTE_ON (1) and ACTION_MUTE_CLOSE stores MUTE_OFF (0).
                execute("UPDATE t_group SET is_mute = ? WHERE uid = ?", (message.getActionType() == GroupNotifyMessage.ActionType.ACTION_MUTE_OPEN
                        ? GroupMuteStatus.MUTE_ON : GroupMuteStatus.MUTE_OFF).getValue(), groupId);
                // Posted even when no stored row matched, so listeners hear of every mute change.
                EventBus.getDefault().post(new GroupMuteEvent(groupId, message));
                break;
            case ACTION_MUTE_ADD:
            case ACTION_MUTE_REMOVE:
                if (message.getTargetUserIds() != null) {
                    for (String userId : message.getTargetUserIds()) {
                        // One update per target: ACTION_MUTE_ADD stores MUTE_BLACKLIST (2) and
                        // ACTION_MUTE_REMOVE stores NORMAL (0). Members not stored are skipped
                        // silently.
                        execute("UPDATE t_group_member SET mute_status = ? WHERE group_id = ? AND staff_id = ?",
                                message.getActionType() == GroupNotifyMessage.ActionType.ACTION_MUTE_ADD
                                        ? GroupMemberMuteStatus.MUTE_BLACKLIST.getValue() : GroupMemberMuteStatus.NORMAL.getValue(),
                                groupId, userId);
                    }
                }
                // Posted even when the target list was null.
                EventBus.getDefault().post(new GroupMuteEvent(groupId, message));
                break;
            // All other action types leave the tables as they are.
            default:
                break;
        }
    }

    /**
     * Runs one statement with its values bound in order (String or Number); nothing without a db.
     */
    private void execute(String sql, Object... args) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            return;
        }
        // Compiled on each call and closed after it runs. Outside a transaction, each call is its
        // own write.
        SQLiteStatement statement = dbHelper.getWritableDatabase().compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            // Numbers are bound through longValue; the callers pass ints such as the status
            // values. Anything else is bound as text through String.valueOf.
            if (args[i] instanceof Number) {
                statement.bindLong(i + 1, ((Number) args[i]).longValue());
            } else {
                statement.bindString(i + 1, String.valueOf(args[i]));
            }
        }
        statement.executeUpdateDelete();
        statement.close();
    }

    /**
     * Duplicates are kept: an observer added twice is told twice.
     */
    public void addGroupActionObserver(GroupActionObserver observer) {
        groupActionObservers.add(observer);
    }

    /**
     * ArrayList.remove drops one occurrence, so an observer added twice needs two removals.
     */
    public void removeGroupActionObserver(GroupActionObserver observer) {
        groupActionObservers.remove(observer);
    }

    /**
     * The stored group with its members; when it is not stored, asked of the server and stored
     * before the callback runs.
     */
    public void getGroupInfo(final String groupId, final Callback<GroupInfo> callback) {
        // The database read runs on the work handler. The callback therefore runs there for a
        // stored group, or on the HTTP client's thread when the server is asked.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                GroupInfo groupInfo = getGroupInfoFromDb(groupId);
                // A stored group is returned as it is, dismissed or not, and with an empty member
                // list if no members are stored.
                if (groupInfo != null) {
                    callback.onSuccess(groupInfo);
                } else {
                    getGroupInfoFromServer(groupId, callback);
                }
            }
        });
    }

    /**
     * Storing happens before the callback, so a caller that reads the tables from the callback
     * sees the new row. A null body is passed on as success with null and is not stored.
     */
    private void getGroupInfoFromServer(String groupId, final Callback<GroupInfo> callback) {
        taskDispatcher.getHttpClientHelper().get(String.format(GROUP_INFO, groupId), new HttpClientHelper.Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                if (groupInfo != null) {
                    saveGroupInfoToDb(groupInfo);
                }
                callback.onSuccess(groupInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    private void saveGroupInfoToDb(GroupInfo groupInfo) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // INSERT OR REPLACE replaces any row it conflicts with as a whole. Columns whose value
            // is not bound here become NULL rather than keeping their old value.
            SQLiteStatement group = db.compileStatement("INSERT OR REPLACE INTO t_group (uid, name, portrait_url, type, depart_id, "
                    + "manager_id, creator_id, notice, notice_update_dt, member_count, max_count, company_id, pinyin_initial, "
                    + "pinyin_full, version, is_mute, group_status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            bind(group, 1, groupInfo.getId());
            bind(group, 2, groupInfo.getName());
            bind(group, 3, groupInfo.getPortraitUrl());
            // getType, getGroupMuteStatus and getGroupStatus are dereferenced, so the model must
            // supply all three.
            group.bindLong(4, groupInfo.getType().getValue());
            bind(group, 5, groupInfo.getDepartId());
            bind(group, 6, groupInfo.getManagerId());
            bind(group, 7, groupInfo.getCreatorId());
            bind(group, 8, groupInfo.getNotice());
            group.bindLong(9, groupInfo.getNoticeUpdateDt());
            group.bindLong(10, groupInfo.getMemberCnt());
            // A missing or non-positive max count is stored as 10000; for example, 0 gives 10000
            // and 200 stays 200.
            group.bindLong(11, groupInfo.getMaxCount() > 0 ? groupInfo.getMaxCount() : 10000);
            bind(group, 12, groupInfo.getOrganizationId());
            // The pinyin forms of the name are what searchGroupFromDb matches on, so they are
            // rebuilt on every save.
            group.bindString(13, SearchUtils.initialSearchableString(groupInfo.getName()));
            group.bindString(14, SearchUtils.fullSearchableString(groupInfo.getName()));
            group.bindLong(15, groupInfo.getVersion());
            group.bindLong(16, groupInfo.getGroupMuteStatus().getValue());
            group.bindLong(17, groupInfo.getGroupStatus().getValue());
            group.executeInsert();
            group.close();
            // Members are replaced only when the model carries a list. A null list, as in
            // saved-group entries, leaves the stored members alone, while an empty list clears
            // them.
            if (groupInfo.getMembers() != null) {
                // The old members are deleted first, so anyone who left the group disappears;
                // INSERT OR REPLACE alone would keep them.
                SQLiteStatement clear = db.compileStatement("DELETE FROM t_group_member WHERE group_id = ?");
                clear.bindString(1, groupInfo.getId());
                clear.executeUpdateDelete();
                clear.close();
                saveGroupMembers(db, groupInfo.getId(), groupInfo.getMembers());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null value is left unbound, which SQLite treats as NULL on a fresh statement or after
     * clearBindings.
     */
    private static void bind(SQLiteStatement statement, int index, String value) {
        if (value != null) {
            statement.bindString(index, value);
        }
    }

    /**
     * Runs inside the caller's transaction and never opens one of its own.
     */
    private void saveGroupMembers(SQLiteDatabase db, String groupId, List<GroupMemberInfo> members) {
        SQLiteStatement member = db.compileStatement("INSERT OR REPLACE INTO t_group_member (group_id, staff_id, gorder, "
                + "galias, create_dt, update_dt, mute_status) VALUES (?, ?, ?, ?, ?, ?, ?)");
        for (int i = 0; i < members.size(); i++) {
            GroupMemberInfo info = members.get(i);
            // Needed because bind skips nulls. Without it, a member with no alias would inherit
            // the previous row's alias.
            member.clearBindings();
            member.bindString(1, groupId);
            bind(member, 2, info.getMemberId());
            // Uses the server's order when it is non-zero, else the list position. For example,
            // orders 0, 0, 0 store 0, 1, 2, while an order of 5 stays 5.
            member.bindLong(3, info.getOrder() != 0 ? info.getOrder() : i);
            bind(member, 4, info.getAlias());
            member.bindLong(5, info.getCreateDt());
            member.bindLong(6, info.getUpdateDt());
            member.bindLong(7, info.getMemberMuteStatus().getValue());
            member.executeInsert();
        }
        member.close();
    }

    /**
     * Reads by column name, so it fits any query over t_group that selects these columns, such as
     * SELECT *. NULL text columns come back as null strings.
     */
    private GroupInfo readGroup(Cursor cursor) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
        groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        groupInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
        groupInfo.setType(GroupInfo.GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
        groupInfo.setDepartId(cursor.getString(cursor.getColumnIndex("depart_id")));
        groupInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
        groupInfo.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
        groupInfo.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
        groupInfo.setNoticeUpdateDt(cursor.getLong(cursor.getColumnIndex("notice_update_dt")));
        groupInfo.setMemberCnt(cursor.getInt(cursor.getColumnIndex("member_count")));
        groupInfo.setMaxCount(cursor.getInt(cursor.getColumnIndex("max_count")));
        groupInfo.setOrganizationId(cursor.getString(cursor.getColumnIndex("company_id")));
        groupInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
        groupInfo.setGroupMuteStatus(GroupMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("is_mute"))));
        groupInfo.setGroupStatus(GroupStatus.valueOf(cursor.getInt(cursor.getColumnIndex("group_status"))));
        return groupInfo;
    }

    /**
     * Members are read after the group cursor is closed, and only when the group row exists.
     */
    private GroupInfo getGroupInfoFromDb(String groupId) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null || groupId == null) {
            return null;
        }
        GroupInfo groupInfo = null;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM t_group WHERE uid = ?", new String[]{groupId});
        if (cursor.moveToFirst()) {
            groupInfo = readGroup(cursor);
        }
        cursor.close();
        if (groupInfo != null) {
            groupInfo.setMembers(getGroupMembersFromDb(groupId));
        }
        return groupInfo;
    }

    private List<GroupMemberInfo> getGroupMembersFromDb(String groupId) {
        List<GroupMemberInfo> members = new ArrayList<>();
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            return members;
        }
        // Sorted by the order saveGroupMembers stored, so the server's or the list's order comes
        // back.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM t_group_member WHERE group_id = ? ORDER BY gorder",
                new String[]{groupId});
        while (cursor.moveToNext()) {
            members.add(readMember(cursor));
        }
        cursor.close();
        return members;
    }

    private static GroupMemberInfo readMember(Cursor cursor) {
        GroupMemberInfo member = new GroupMemberInfo();
        member.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
        member.setMemberId(cursor.getString(cursor.getColumnIndex("staff_id")));
        member.setOrder(cursor.getInt(cursor.getColumnIndex("gorder")));
        member.setAlias(cursor.getString(cursor.getColumnIndex("galias")));
        member.setCreateDt(cursor.getLong(cursor.getColumnIndex("create_dt")));
        member.setUpdateDt(cursor.getLong(cursor.getColumnIndex("update_dt")));
        member.setMemberMuteStatus(GroupMemberMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("mute_status"))));
        return member;
    }

    /**
     * The stored mute state of the group; MUTE_OFF when it is not stored.
     */
    public GroupMuteStatus getGroupMuteStatus(String groupId) {
        // Runs on the caller's thread. MUTE_OFF is also the answer without a database or group id.
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null || groupId == null) {
            return GroupMuteStatus.MUTE_OFF;
        }
        GroupMuteStatus status = GroupMuteStatus.MUTE_OFF;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT is_mute FROM t_group WHERE uid = ?", new String[]{groupId});
        if (cursor.moveToFirst()) {
            status = GroupMuteStatus.valueOf(cursor.getInt(0));
        }
        cursor.close();
        return status;
    }

    /**
     * The stored manager of the group, or null.
     */
    public String getGroupManagerId(String groupId) {
        // Runs on the caller's thread and reads only the stored column;
        // ACTION_UPDATE_GROUP_MANAGER notifications keep it current.
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null || groupId == null) {
            return null;
        }
        String managerId = null;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT manager_id FROM t_group WHERE uid = ?", new String[]{groupId});
        if (cursor.moveToFirst()) {
            managerId = cursor.getString(0);
        }
        cursor.close();
        return managerId;
    }

    /**
     * Synchronous lookup of one stored member row; null when any input or the database is missing.
     */
    public GroupMemberInfo getGroupMemberFromDb(String groupId, String memberId) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null || groupId == null || memberId == null) {
            return null;
        }
        GroupMemberInfo member = null;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM t_group_member WHERE group_id = ? AND staff_id = ?",
                new String[]{groupId, memberId});
        if (cursor.moveToFirst()) {
            member = readMember(cursor);
        }
        cursor.close();
        return member;
    }

    public void isMemberInGroup(final String groupId, final String memberId, final BooleanResultCallback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // The answer comes from the stored members only; the server is not asked, so
                // members not stored yet count as absent.
                callback.onSuccess(getGroupMemberFromDb(groupId, memberId) != null);
            }
        });
    }

    /**
     * One member as the server knows them now; GROUP_MEMBER_NOT_FOUND when they left the group.
     */
    public void getGroupMemberFromServer(String groupId, String memberId, final SimpleResultCallback<GroupSingleMemberInfo> callback) {
        // The path is built from both ids, as in "/groups/g1/members/u2". The reply is passed on
        // as it is, without being stored.
        taskDispatcher.getHttpClientHelper().get(String.format(GROUP_MEMBER, groupId, memberId),
                new HttpClientHelper.Callback<GroupSingleMemberInfo>() {
                    @Override
                    public void onSuccess(GroupSingleMemberInfo response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
    }

    /**
     * As getGroupMemberFromServer; the name the member uses in the group is stored when it came.
     */
    public void getGroupMemberNickNameFromServer(final String groupId, final String memberId,
                                                 final SimpleResultCallback<GroupSingleMemberInfo> callback) {
        getGroupMemberFromServer(groupId, memberId, new SimpleResultCallback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccess(GroupSingleMemberInfo info) {
                // Only a non-empty alias is stored, so an alias cleared on the server leaves the
                // old stored one in place.
                if (info != null && !TextUtils.isEmpty(info.getAlias())) {
                    saveGroupMemberNickName2DB(groupId, memberId, info.getAlias());
                }
                callback.onSuccess(info);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * The IM kit's entry for the member's name in the group: the name of their own there, else
     * their staff name; null without the server's reply.
     */
    public GroupUserInfo getGroupUserInfo(StaffInfo staffInfo, GroupSingleMemberInfo memberInfo) {
        if (staffInfo == null || memberInfo == null) {
            return null;
        }
        // An empty group alias falls back to the staff name; for example, alias "" and name "Bob"
        // give "Bob".
        return new GroupUserInfo(memberInfo.getGroupId(), staffInfo.getUserId(),
                TextUtils.isEmpty(memberInfo.getAlias()) ? staffInfo.getName() : memberInfo.getAlias());
    }

    public void saveGroupMemberNickName2DB(String groupId, String memberId, String nickName) {
        // Changes only an existing member row; for a member not stored nothing happens.
        execute("UPDATE t_group_member SET galias = ? WHERE group_id = ? AND staff_id = ?", nickName, groupId, memberId);
    }

    /**
     * The stored members; when none are stored, the group is asked of the server first.
     */
    public void getGroupMemberList(final String groupId, final SimpleResultCallback<List<GroupMemberInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<GroupMemberInfo> members = getGroupMembersFromDb(groupId);
                // An empty list is taken as "not stored", so a group without stored members asks
                // the server every time.
                if (!members.isEmpty()) {
                    callback.onSuccess(members);
                    return;
                }
                taskDispatcher.getHttpClientHelper().get(String.format(GROUP_MEMBERS, groupId),
                        new HttpClientHelper.Callback<List<GroupMemberInfo>>() {
                            @Override
                            public void onSuccess(List<GroupMemberInfo> response) {
                                DbHelper dbHelper = taskDispatcher.getDbHelper();
                                // Stored with INSERT OR REPLACE and no prior delete, which is
                                // enough here because no rows existed for the group when it was
                                // read. The group row itself is not touched.
                                if (response != null && dbHelper != null) {
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    db.beginTransaction();
                                    try {
                                        saveGroupMembers(db, groupId, response);
                                        db.setTransactionSuccessful();
                                    } finally {
                                        db.endTransaction();
                                    }
                                }
                                // The reply goes to the callback even when it was not stored,
                                // because the body or the database was missing.
                                callback.onSuccess(response);
                            }

                            @Override
                            public void onFail(RceErrorCode errorCode) {
                                callback.onFail(errorCode);
                            }
                        });
            }
        });
    }

    /**
     * The name to show for a member in a group: the name used in the group, else the staff alias,
     * else the staff name, else the name given.
     */
    public String getStaffDisplayNameInGroupFromCache(String groupId, String userId, String defaultName) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null || groupId == null || userId == null) {
            return defaultName;
        }
        String name = null;
        // Starts from t_staff and LEFT JOINs the member row, so the staff alias and name come back
        // even when the user has no row in this group.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT t_group_member.galias, t_staff.alias, t_staff.name FROM t_staff "
                + "LEFT JOIN t_group_member ON t_group_member.staff_id = t_staff.uid AND t_group_member.group_id = ? WHERE t_staff.uid = ?",
                new String[]{groupId, userId});
        if (cursor.moveToFirst()) {
            // Takes the first non-empty of galias, staff alias and staff name. For example, "",
            // "Bo", "Bob" give "Bo".
            for (int i = 0; i < 3 && TextUtils.isEmpty(name); i++) {
                name = cursor.getString(i);
            }
        } else {
            // No staff row: only the group alias is tried, from t_group_member alone.
            cursor.close();
            cursor = dbHelper.getReadableDatabase().rawQuery("SELECT galias FROM t_group_member WHERE group_id = ? AND staff_id = ?",
                    new String[]{groupId, userId});
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        cursor.close();
        // An empty result, or a null default, goes back to the caller as the default.
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    /**
     * Creates a custom group with these members; the callback gets the new group's id.
     */
    public void createGroup(String name, String portraitUrl, List<String> memberIds, final SimpleResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("portrait_url", portraitUrl);
        params.put("member_ids", memberIds);
        // Groups made here are always of type CUSTOM.
        params.put("type", GroupInfo.GroupType.CUSTOM.getValue());
        taskDispatcher.getHttpClientHelper().post(GROUPS, params, new HttpClientHelper.Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // A missing body is reported as UNKNOWN, because there is no id to return.
                if (groupInfo == null) {
                    callback.onFail(RceErrorCode.UNKNOWN);
                    return;
                }
                // Stored before the callback, so the new id can be looked up in the tables at
                // once.
                saveGroupInfoToDb(groupInfo);
                callback.onSuccess(groupInfo.getId());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /** Renames the group; the group is then read again from the server and stored. */
    public void renameGroup(String groupId, String name, BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        // A PUT to the group path; refreshing does the re-read after it.
        taskDispatcher.getHttpClientHelper().put(String.format(GROUP_INFO, groupId), params, refreshing(groupId, callback));
    }

    public void addGroupMembers(String groupId, List<String> memberIds, BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("member_ids", memberIds);
        // A POST of the new member ids; refreshing reloads the group and its members.
        taskDispatcher.getHttpClientHelper().post(String.format(GROUP_MEMBERS, groupId), params, refreshing(groupId, callback));
    }

    /** Removes members (the manager may remove anyone, a member only themself). */
    public void removeGroupMembers(String groupId, List<String> memberIds, BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("member_ids", memberIds);
        // A DELETE with the ids as parameters; refreshing then replaces the stored members with
        // the server's list.
        taskDispatcher.getHttpClientHelper().delete(String.format(GROUP_MEMBERS, groupId), params, refreshing(groupId, callback));
    }

    /** Leaves the group; the saved groups are synced again, as the server drops it from them. */
    public void quitGroup(String groupId, final BooleanResultCallback callback) {
        // The current user's id comes from CacheTask, so that must be filled before a quit.
        removeGroupMembers(groupId, Collections.singletonList(CacheTask.getInstance().getUserId()), new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // Runs the saved-group sync again with no user type and no callback, so its result
                // goes to handleSyncResult without a caller to tell.
                onPrepareSyncData(null, null);
                callback.onTrueOnUiThread();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                callback.onFalseOnUiThread(errorCode);
            }
        });
    }

    /** After a change on the server: the group is read again, stored and given to the kit, then the callback. */
    private HttpClientHelper.Callback<GsonBaseInfo> refreshing(final String groupId, final BooleanResultCallback callback) {
        // Success is reported only after the re-read. If the re-read fails, the callback gets that
        // error even though the server already applied the change.
        return new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo response) {
                getGroupInfoFromServer(groupId, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        if (groupInfo != null) {
                            refreshKitGroup(groupInfo);
                        }
                        // The kit is refreshed before the callback, so UI that reacts to the
                        // callback shows the new name.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        };
    }

    /** Applies a change of the group's members: the group is read again from the server, stored, given to the kit and posted. */
    public void onGroupMemberChanged(String groupId) {
        // The re-read goes through the server, so the stored members are replaced by the server's
        // list before the event is posted.
        getGroupInfoFromServer(groupId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                if (groupInfo != null) {
                    refreshKitGroup(groupInfo);
                    EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                }
            }
        });
    }

    /**
     * An empty portrait address gives the kit a null Uri rather than a parsed empty one.
     */
    private static void refreshKitGroup(GroupInfo groupInfo) {
        String portrait = groupInfo.getPortraitUrl();
        RongIM.getInstance().refreshGroupInfoCache(new Group(groupInfo.getId(), groupInfo.getName(),
                TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait)));
    }

    /**
     * Joins the group through the card (group QR code) that a member shared; the callback gets the
     * group, stored with its members. A member joining again just gets the group.
     */
    public void joinGroup(String groupId, String inviterId, final SimpleResultCallback<GroupInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // The inviter is the member whose card was used; the server gets their id as inviter_id.
        params.put("inviter_id", inviterId);
        taskDispatcher.getHttpClientHelper().post(String.format(GROUP_JOIN, groupId), params, new HttpClientHelper.Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // A missing body is reported as UNKNOWN rather than as success with null.
                if (groupInfo == null) {
                    callback.onFail(RceErrorCode.UNKNOWN);
                    return;
                }
                // The whole group, members included, is stored before the callback hands it over.
                saveGroupInfoToDb(groupInfo);
                callback.onSuccess(groupInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * The saved groups, as stored; groups no longer stored are left out.
     */
    public void getFavGroupList(final SimpleResultCallback<List<FavGroupInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<FavGroupInfo> list = new ArrayList<>();
                DbHelper dbHelper = taskDispatcher.getDbHelper();
                if (dbHelper != null) {
                    // The inner JOIN drops saved rows whose group is not stored. The newest
                    // update_dt comes first.
                    Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT t_group.uid, t_group.name, t_group.portrait_url, "
                            + "t_group.member_count, t_group.type FROM t_fav_group JOIN t_group ON t_fav_group.group_id = t_group.uid "
                            + "ORDER BY t_fav_group.update_dt DESC", null);
                    while (cursor.moveToNext()) {
                        FavGroupInfo info = new FavGroupInfo();
                        info.setId(cursor.getString(0));
                        info.setName(cursor.getString(1));
                        info.setPortraitUrl(cursor.getString(2));
                        info.setCount(cursor.getInt(3));
                        // Column 4 is t_group.type, read through the int mapping of
                        // GroupInfo.GroupType.
                        info.setType(GroupInfo.GroupType.valueOf(cursor.getInt(4)));
                        list.add(info);
                    }
                    cursor.close();
                }
                callback.onSuccess(list);
            }
        });
    }

    /**
     * Removes the group from the saved groups, on the server first and then locally.
     */
    public void deleteFavGroup(final String groupId, final BooleanResultCallback callback) {
        taskDispatcher.getHttpClientHelper().delete(String.format(FAV_GROUP, groupId), new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo response) {
                // The local row goes only after the server agreed; on failure both copies keep the
                // group.
                execute("DELETE FROM t_fav_group WHERE group_id = ?", groupId);
                callback.onSuccess(true);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Stored groups whose name (or its pinyin) holds the keyword, with where it matched in the name.
     */
    public void searchGroupFromDb(final String keyword, final SimpleResultCallback<List<SearchGroupInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<SearchGroupInfo> list = new ArrayList<>();
                DbHelper dbHelper = taskDispatcher.getDbHelper();
                // An empty keyword skips the query and returns an empty list.
                if (dbHelper != null && !TextUtils.isEmpty(keyword)) {
                    // Escapes LIKE wildcards with '/'. '/' is doubled first so the escapes added
                    // next aren't doubled too; for example, "50%_" becomes "50/%/_" and matches
                    // literally.
                    String like = keyword.replace("/", "//").replace("%", "/%").replace("_", "/_");
                    // Only NORMAL groups (status 0) are searched. A group matches when the keyword
                    // appears anywhere in the name or in the initials.
                    Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT uid, name, portrait_url, member_count, type FROM t_group "
                            + "WHERE group_status = 0 AND (name LIKE ? ESCAPE '/' OR pinyin_initial LIKE ? ESCAPE '/' OR pinyin_full LIKE ? ESCAPE '/') "
                            + "ORDER BY REPLACE(pinyin_full, '|', '')", new String[]{"%" + like + "%", "%" + like + "%", "%$" + like + "%"});
                    while (cursor.moveToNext()) {
                        SearchGroupInfo info = new SearchGroupInfo();
                        info.setId(cursor.getString(0));
                        info.setGroupName(cursor.getString(1));
                        info.setGroupPortraitUrl(cursor.getString(2));
                        info.setMemberCnt(cursor.getInt(3));
                        info.setType(cursor.getInt(4));
                        // The range is found in the displayed name only, and its end is stored
                        // plus 1. For example, start 2 and end 3 store 2 and 4. A match on pinyin
                        // alone leaves both unset.
                        SearchUtils.Range range = SearchUtils.rangeOfKeyword(info.getGroupName(), keyword);
                        if (range != null) {
                            info.setNameMatchStart(range.getStart());
                            info.setNameMatchEnd(range.getEnd() + 1);
                        }
                        list.add(info);
                    }
                    cursor.close();
                }
                callback.onSuccess(list);
            }
        });
    }

    /**
     * The stored groups of these ids, without members; ids not stored are left out.
     */
    public void getGroupBaseInfosFromDb(final List<String> groupIds, final SimpleResultCallback<List<GroupInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<GroupInfo> list = new ArrayList<>();
                DbHelper dbHelper = taskDispatcher.getDbHelper();
                if (dbHelper != null && groupIds != null) {
                    for (String groupId : groupIds) {
                        // One query per id, so the result keeps the order of groupIds. A repeated
                        // id is listed twice.
                        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM t_group WHERE uid = ?", new String[]{groupId});
                        if (cursor.moveToFirst()) {
                            list.add(readGroup(cursor));
                        }
                        cursor.close();
                    }
                }
                callback.onSuccess(list);
            }
        });
    }

    public void updateLocalGroupPortrait(String groupId, String portraitUrl) {
        // Changes only an existing row; for a group not stored nothing happens.
        execute("UPDATE t_group SET portrait_url = ? WHERE uid = ?", portraitUrl, groupId);
    }

    /**
     * Whether the portrait address names something to show: a drawn file that still exists, or
     * any other non-empty address.
     */
    public boolean isGroupPortraitExist(String portraitUrl) {
        if (TextUtils.isEmpty(portraitUrl)) {
            return false;
        }
        Uri uri = Uri.parse(portraitUrl);
        // A "file" address counts only if the file still exists. Any other scheme, such as http,
        // counts without a check, and an empty address never counts.
        return !"file".equals(uri.getScheme()) || (uri.getPath() != null && new File(uri.getPath()).exists());
    }

    /**
     * Draws the group's portrait from its stored members, stores it as the group's portrait and
     * hands its Uri on.
     */
    public void generateAndRefreshGroupPortrait(final String groupId, final SimpleResultCallback<Uri> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<UserInfo> users = new ArrayList<>();
                // Only stored members are drawn; a group with no stored members passes an empty
                // list.
                for (GroupMemberInfo member : getGroupMembersFromDb(groupId)) {
                    // The member's stored alias is the fallback name when neither the group alias
                    // nor the staff tables give one.
                    String name = getStaffDisplayNameInGroupFromCache(groupId, member.getMemberId(), member.getAlias());
                    users.add(new UserInfo(member.getMemberId(), name, null));
                }
                // PortraitUtils may not be set up yet. That case, like a portrait that could not
                // be drawn, ends in UNKNOWN.
                Uri uri = PortraitUtils.getInstance() == null ? null
                        : PortraitUtils.getInstance().createGroupPortrait(groupId, GROUP_PORTRAIT_SIZE, users);
                if (uri == null) {
                    RceLog.i(TAG, "group portrait not drawn: " + groupId);
                    callback.onFail(RceErrorCode.UNKNOWN);
                    return;
                }
                // Stored as the Uri's string, which isGroupPortraitExist can later check for a
                // file.
                updateLocalGroupPortrait(groupId, uri.toString());
                callback.onSuccess(uri);
            }
        });
    }
}
