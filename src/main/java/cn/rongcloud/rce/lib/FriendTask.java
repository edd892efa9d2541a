/*
 * Keeps the local friend list and friend-request list in step with the server, and answers friend
 * queries from the local database. A sync pass started by onPrepareSyncData fetches both lists,
 * passing the version stored for each. It writes the results into t_friends and t_friend_request,
 * copies names into t_staff under a user-type filter, and stores the versions the server returns.
 * Friend notification messages routed from IMTask trigger re-fetches, an inserted notice, or local
 * removal of a friend. Synchronous lookups use an in-memory friend id list and a both-friend
 * cache, both filled lazily from the database and dropped by unInit on logout, relogin or
 * inactivity.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.FriendNotificationMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendRequestInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFriendRequestInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFriendsInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.socks.library.KLog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves the whole process; its fields hold per-login state that unInit resets while
 * the database rows stay.
 */
public class FriendTask extends ITask {

    private static final String TAG = "FriendTask";
    /**
     * Paths containing %s are filled with String.format; the two list paths take the version last
     * stored through VersionHelper, and the others take a user id or a request id.
     */
    private static final String FRIENDS = "/friends?version=%s";
    private static final String FRIENDS_REQUEST_LIST = "/friends/request_list?version=%s";
    private static final String FRIEND_SEARCH = "/user/search/mobile";
    private static final String FRIEND_KEYWORD_SEARCH = "/staffs/search";
    private static final String FRIEND_INVITE = "/friends/invite";
    private static final String FRIEND_ACCEPT = "/friends/accept/%s";
    private static final String FRIEND_DELETE = "/friends/%s";
    private static final String FRIEND_REQUEST_DELETE = "/friends/request_list/%s";
    /**
     * Same path pattern as FRIEND_DELETE; getFriendInfoFromServer sends it as a GET, while
     * deleteFriend sends it as a DELETE.
     */
    private static final String FRIEND_INFO="/friends/%s";
    private static final String FRIEND_CLEAR_UNREAD = "/friends/clear_unread";

    /**
     * Null means not loaded yet. getFriendIdList fills it from t_friends on first use, the
     * notification router adds or removes ids only when it is already loaded, and unInit sets it
     * back to null so the next read reloads from the database.
     */
    private List<String> friendIdList;

    /**
     * Maps a friend uid to its stored is_both_friend flag. An absent key means the flag has not
     * been read yet, so isFriendUnidirectional queries t_friends. ACTION_ACCEPT fills it from
     * server data, and deletions remove the entry.
     */
    private Map<String,Boolean> bothFriendCache = new HashMap<>();

    /**
     * Unread request count last computed from t_friend_request. It is refreshed after each
     * request-list fetch, success or failure, and set to 0 by clearFriendRequestUnreadCount.
     */
    private int requestUnReadCount;

    /**
     * Set at the start of each sync. It decides which entries the staff-copy methods write and
     * whether doDeleteStarVisitor removes a star contact. While it is still null,
     * UserType.VISITOR.equals(null) is false, so only entries whose own type is VISITOR pass those
     * checks.
     */
    private UserType curUserType;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private FriendTask() {

    }

    /**
     * The holder class is loaded on the first call, which creates the single instance through the
     * JVM's class initialisation.
     */
    public static FriendTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    public int onSyncDataCount(UserType userType) {
        // Two, because onPrepareSyncData reports two results to handleSyncResult: one for the
        // friend list and one for the request list.
        return 2;
    }

    @Override
    public void onInit(final Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // Registers the custom content type with the IM kit before the router below starts testing
        // incoming messages for it.
        RongIM.registerMessageType(FriendNotificationMessage.class);
        // The router returns false for any other content, and true for every friend notification
        // whatever its action type.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (!(message.getContent() instanceof FriendNotificationMessage)) {
                    return false;
                }
                FriendNotificationMessage friendNotificationMessage = (FriendNotificationMessage) message
                        .getContent();
                final String operatorUerId = friendNotificationMessage.getOperatorUserId();
                String targetUserId = friendNotificationMessage.getTargetUserId();
                // Identifies which side of the notification the current user is on; the cached
                // staff info of the current user must be present here.
                String myUid = CacheTask.getInstance().getMyStaffInfo().getUserId();
                RceLog.d(TAG, "onReceived friendNotificationMessage :" + friendNotificationMessage
                        .getActionType());
                switch (friendNotificationMessage.getActionType()) {
                    // A new request arrives without its details, so the request list is fetched
                    // again with version 0 and no callback; that fetch rewrites t_friend_request
                    // and posts the unread count.
                    case ACTION_ADD:
                        // 好友请求的 Id 及内容通过该接口获取
                        getFriendsRequestList(0, null);
                        break;
                    case ACTION_ACCEPT:
                        final String friendId = operatorUerId.equals(myUid) ? targetUserId :
                                operatorUerId;
                        // Updates the list only if it is already loaded; when it is null, the next
                        // getFriendIdList reads t_friends, which getFriendInfoFromServer fills by
                        // saving the fetched info.
                        if (friendIdList != null && !friendIdList.contains(friendId)) {
                            friendIdList.add(friendId);
                            //通讯录有序员工ID列表跟随成员列表增加
                            UserTask.getInstance().removeExecutiveId(friendId);
                        }
                        // Fetches and saves the friend into t_friends and t_staff, then on the UI
                        // thread records the both-friend flag and posts FriendInfoEvent for
                        // listeners.
                        getFriendInfoFromServer(friendId, new SimpleResultCallback<FriendInfo>() {
                            @Override
                            public void onSuccessOnUiThread(FriendInfo friendInfo) {
                                bothFriendCache.put(friendInfo.getId(),friendInfo.isBothFriend());
                                RongContext.getInstance().getEventBus().post(new Event.FriendInfoEvent
                                        (friendInfo));
                            }
                        });

                        // Full re-fetch of the requests, so the accepted request's new state and
                        // the unread count are refreshed.
                        getFriendsRequestList(0, null);
                        // The string resource is found by name at run time with getIdentifier. The
                        // "by you" text is formatted with the target's name and the other text
                        // with the operator's name, so it always names the other person.
                        String result = operatorUerId.equals(myUid) ? String.format(context
                                        .getResources().getString(context.getResources()
                                        .getIdentifier("rce_add_friends_agreed_by_you", "string",
                                                context.getPackageName())),
                                friendNotificationMessage.getTargetUserName())
                                : String.format(context.getResources()
                                        .getString(context.getResources().getIdentifier
                                                ("rce_add_friends_agreed", "string", context
                                                        .getPackageName())),
                                        friendNotificationMessage.getOperatorUerName());
                        // 在会话中插入一条已成为好友的提示消息
                        InformationNotificationMessage informationMessage =
                                InformationNotificationMessage.obtain(result);
                        // The notice goes into the private conversation with friendId, marked SENT
                        // and timestamped with the notification's own sent time, so it sorts at
                        // the moment the friendship began.
                        IMTask.IMKitApi.insertOutgoingMessage(Conversation.ConversationType.PRIVATE, friendId,
                                Message.SentStatus.SENT, informationMessage, message.getSentTime(),null);

                        break;
                    case ACTION_DELETE:
                        if (operatorUerId.equals(myUid)) {
                            // The database work is posted to the work handler and runs later,
                            // while the in-memory list and cache below are updated at once.
                            deleteFriendFromDb(targetUserId);
                            if (friendIdList != null) {
                                friendIdList.remove(targetUserId);
                            }
                            if(bothFriendCache!=null){
                                bothFriendCache.remove(targetUserId);
                            }
                            IMTask.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
                                    targetUserId, null);
                        } else {
                            // Local rows, cache and conversation for the operator are removed only
                            // on success; if the server call fails, the friend stays in local
                            // state.
                            deleteFriend(operatorUerId, new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    deleteFriendFromDb(operatorUerId);
                                    if (friendIdList != null) {
                                        friendIdList.remove(operatorUerId);
                                    }
                                    if(bothFriendCache!=null){
                                        bothFriendCache.remove(operatorUerId);
                                    }
                                    IMTask.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
                                            operatorUerId, null);
                                }
                            });
                        }
                        break;
                }
                // Consumes the message for every action type, including ones the switch does not
                // handle.
                return true;
            }
        });
    }

    @Override
    public void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        // Without a database, a single UNKNOWN result is reported with version 0 and nothing is
        // fetched.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG,"onPrepareSyncData db is not init");
            taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.UNKNOWN);
            return;
        }
        // Stored before either fetch starts, because the staff-copy methods called from the save
        // path read it.
        curUserType = userType;
        // Each list keeps its own version in the database; the fetch passes it in, and on success
        // getFriendsList and getFriendsRequestList store the new version from the response.
        final long friendVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND);
        final long requestListVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(),
                VersionHelper.ServiceType.FRIEND_REQUEST);

        // The two fetches run concurrently. Each reports once to handleSyncResult with the version
        // it started from, and the dispatcher combines the two results counted by onSyncDataCount.
        getFriendsList(friendVersion, new Callback<List<FriendInfo>>() {
            @Override
            public void onSuccess(List<FriendInfo> friendInfos) {
                RceLog.i(TAG, "getFriendsList : " + friendInfos);
                taskDispatcher.handleSyncResult(callback, FriendTask
                        .this, friendVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher.handleSyncResult(callback, FriendTask
                        .this, friendVersion, errorCode);
            }
        });

        getFriendsRequestList(requestListVersion, new Callback<List<FriendRequestInfo>>() {
            @Override
            public void onSuccess(List<FriendRequestInfo> friendRequestInfos) {
                RceLog.i(TAG, "getFriendsRequestList : " + friendRequestInfos);
                taskDispatcher.handleSyncResult(callback, FriendTask
                        .this, requestListVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher.handleSyncResult(callback, FriendTask.
                        this, requestListVersion, errorCode);
            }
        });
    }

    @Override
    public void onReLogin(ReLoginType reLoginType) {
        // In-memory state is dropped before the base class handles the relogin; the same order is
        // used in onInactive and onLogout.
        unInit();
        super.onReLogin(reLoginType);
    }

    @Override
    public void onInactive() {
        unInit();
        super.onInactive();
    }

    @Override
    public void onLogout() {
        unInit();
        super.onLogout();
    }

    /**
     * The in-memory friend id list and bothFriendCache are dropped; database rows stay.
     */
    private void unInit(){
        // Clearing and nulling forces getFriendIdList to reload from t_friends on its next call.
        if (friendIdList != null) {
            friendIdList.clear();
            friendIdList = null;
        }
        // Only the cache is emptied; is_both_friend values remain in t_friends and are read again
        // on demand.
        bothFriendCache.clear();
    }

    /**
     * 搜索关键字  该接口只搜索已经是好友的用户
     *
     * @param keyword 搜索关键字，匹配中文，英文，首字母和拼音。
     * @param callback
     */
    public void searchFriendsWithName(final String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // An empty keyword fails with ARGUMENT_ERROR only when a callback is given; with a null
        // callback, the posted task does nothing.
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        // The query runs on the work handler, and onSuccess is called on that thread, not on the
        // UI thread.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchStaffInfo> list = searchFriendsFromDb(keyword);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * Returns an empty list, not null, when there is no database, when the keyword is empty, or
     * when escaping leaves it empty; otherwise it returns friends matched on name, alias or their
     * pinyin forms.
     */
    private List<SearchStaffInfo> searchFriendsFromDb(String keyword) {
        List<SearchStaffInfo> sysFriendsList = new ArrayList<>();
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"searchFriendsFromDb db is not init");
            return sysFriendsList;
        }
        if (TextUtils.isEmpty(keyword)) {
            return sysFriendsList;
        }
        // The escaped text is placed inside LIKE patterns that declare '/' as their escape
        // character, while the raw keyword is still used below to compute the highlight ranges.
        String escapedKeyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKeyword)) {
            return sysFriendsList;
        }

        // Only t_staff rows whose uid also appears in t_friends are candidates, so a friend
        // without a t_staff row is never found. Results are sorted by the full pinyin of the name.
        String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url " +
                "FROM t_staff " +
                "WHERE t_staff.uid IN (SELECT uid FROM t_friends) AND " +
                "(t_staff.name LIKE ? ESCAPE '/' OR " +
                "t_staff.name_pinyin_initial LIKE ? ESCAPE '/' OR " +
                "t_staff.name_pinyin_full LIKE ? ESCAPE '/' OR " +
                "t_staff.alias LIKE ? ESCAPE '/' OR " +
                "t_staff.alias_pinyin_initial LIKE ? ESCAPE '/' OR " +
                "t_staff.alias_pinyin_full LIKE ? ESCAPE '/') " +
                "ORDER BY t_staff.name_pinyin_full";
        String containsPattern = "%" + escapedKeyword + "%";
        // The full-pinyin columns need a '$' directly before the keyword. For the keyword "li",
        // the pattern is "%$li%", so "li" must appear right after a '$' in the stored text, not
        // anywhere inside it.
        String fullPinyinPattern = "%$" + escapedKeyword + "%";
        // The order must match the six placeholders: name, name initials, name full pinyin, alias,
        // alias initials, alias full pinyin.
        String[] selectionArgs = new String[]{containsPattern, containsPattern, fullPinyinPattern,
                containsPattern, containsPattern, fullPinyinPattern};

        Cursor c = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, selectionArgs);
        while (c.moveToNext()) {
            SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
            searchStaffInfo.setId(c.getString(0));

            String name = c.getString(1);
            searchStaffInfo.setName(name);
            if (name != null) {
                // The range is searched in the display name with the unescaped keyword. The stored
                // end is the Range end plus one, so a range with start 2 and end 3 is saved as 2
                // and 4. No range leaves the match fields unset, which happens when only a pinyin
                // column matched.
                SearchUtils.Range nameMatchRange = SearchUtils.rangeOfKeyword(name, keyword);
                if (nameMatchRange != null) {
                    searchStaffInfo.setNameMatchStart(nameMatchRange.getStart());
                    searchStaffInfo.setNameMatchEnd(nameMatchRange.getEnd() + 1);
                }
            }

            // The name is set even when null, but the alias and its range are set only for a
            // non-null alias.
            String alias = c.getString(2);
            if (alias != null) {
                searchStaffInfo.setAlias(alias);
                SearchUtils.Range aliasMatchRange = SearchUtils.rangeOfKeyword(alias, keyword);
                if (aliasMatchRange != null) {
                    searchStaffInfo.setAliasMatchStart(aliasMatchRange.getStart());
                    searchStaffInfo.setAliasMatchEnd(aliasMatchRange.getEnd() + 1);
                }
            }

            searchStaffInfo.setPortraitUrl(c.getString(3));
            sysFriendsList.add(searchStaffInfo);
        }
        c.close();
        return sysFriendsList;
    }

    /**
     * 根据手机号搜索成员 返回结果 只有一条 或者无数据
     *
     * @param mobile
     * @param callback
     */
    public void searchFriendsWithMobile(final String mobile, final SimpleResultCallback<FriendInfo>
            callback) {
        // The search covers both staff and visitor user types and sends the mobile number as a
        // one-element keyword array.
        Map<String, Object> p = new HashMap<>();
        p.put("user_type",new int[]{UserType.STAFF.getValue(), UserType.VISITOR.getValue()});
        p.put("keywords", new String[]{mobile});
        taskDispatcher.getHttpClientHelper().post(FRIEND_SEARCH, p, new HttpClientHelper
                .Callback<List<FriendInfo>>() {

            @Override
            public void onSuccess(List<FriendInfo> friendInfos) {
                // Every result is first copied into t_staff with INSERT OR IGNORE, so existing
                // staff rows keep their data. The caller then gets the first result, or null when
                // nothing matched; callback must not be null here.
                saveSearchInfoIntoStaff(friendInfos);
                if (friendInfos != null && friendInfos.size() > 0) {
                    callback.onSuccess(friendInfos.get(0));
                } else {//搜索不到该人员
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 根据工号搜索成员 返回结果 只有一条 或者无数据
     *
     * @param staffNo
     * @param callback
     */
    public void searchFriendsWithStaffNo(final String staffNo, final SimpleResultCallback<FriendInfo>
            callback) {
        // Sends the staff number as a one-element keyword array, with with_orgs "0" and type 1 as
        // the search parameters.
        Map<String, Object> p = new HashMap<>();
        p.put("keywords", new String[]{staffNo});
        p.put("with_orgs", "0");
        p.put("type", 1);
        taskDispatcher.getHttpClientHelper().post(FRIEND_KEYWORD_SEARCH, p, new HttpClientHelper
                .Callback<List<FriendInfo>>() {
            @Override
            public void onSuccess(List<FriendInfo> friendInfos) {
                // Same handling as the mobile search: results are copied into t_staff, then the
                // first result or null is returned.
                saveSearchInfoIntoStaff(friendInfos);
                if (friendInfos != null && friendInfos.size() > 0) {
                    callback.onSuccess(friendInfos.get(0));
                } else {//搜索不到该人员
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 发送好友请求
     *
     * @param id
     * @param content
     * @param callback
     * 兼容已经两个人是好友关系
     */
    public void inviteFriend(final String id, String content, final BooleanResultCallback
            callback) {
        // The server decides whether a request is created; nothing is written locally on success.
        Map<String, Object> p = new HashMap<>();
        p.put("id", id);
        p.put("content", content);

        taskDispatcher.getHttpClientHelper().post(FRIEND_INVITE, p, new HttpClientHelper
                .Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // An existing friendship still fails for the caller, but the friend info is
                // fetched first so that t_friends and t_staff hold the friend.
                if(errorCode.getValue()==RceErrorCode.FRIEND_ALREADY_CREATED.getValue()){
                    //获取好友信息
                    getFriendInfoFromServer(id,null);
                }
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 同意好友
     *
     * @param id 好友请求 Id
     * @param callback
     */
    public void acceptRequest(final String id, final BooleanResultCallback callback) {
        // The id is a request id, not a user id.
        String path = String.format(FRIEND_ACCEPT, id);

        taskDispatcher.getHttpClientHelper().post(path, new HttpClientHelper.Callback<GsonBaseInfo>() {

            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                // The uid is read from the local t_friend_request row for this request id; it is
                // null if that row is missing.
                final String uId = getUidByRequestId(id);
                // Saves the new friend and then posts FriendInfoEvent and FriendAcceptRequestEvent
                // on the UI thread, after the server returns the info.
                getFriendInfoFromServer(uId, new SimpleResultCallback<FriendInfo>() {
                    @Override
                    public void onSuccessOnUiThread(FriendInfo friendInfo) {
                        RongContext.getInstance().getEventBus().post(new Event.FriendInfoEvent
                                (friendInfo));
                        RongContext.getInstance().getEventBus().post(new Event.FriendAcceptRequestEvent
                                (uId));
                    }
                });
                // The local request is marked ACCEPT and the caller told of success at once,
                // without waiting for the friend info fetch above.
                updateFriendRequestStatus(id, FriendStatus.ACCEPT);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // An expired request is marked TIME_OUT locally, so getFriendRequestListFromDb
                // still lists it with that state, and the error is still passed on.
                if(errorCode.equals(RceErrorCode.FRIEND_REQUEST_TIMEOUT)){
                    updateFriendRequestStatus(id, FriendStatus.TIME_OUT);
                }
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }
    /**
     * 删除好友
     *
     * @param id 好友 Id
     * @param callback
     */

    public void deleteFriend(final String id, final BooleanResultCallback callback) {
        // Only the server relationship is removed. Local rows, the cached list and the
        // conversation are cleared by the notification router when this reports true.
        String path = String.format(FRIEND_DELETE, id);

        taskDispatcher.getHttpClientHelper().delete(path, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if(callback!=null){
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if(callback!=null){
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * The three steps run in order on the work handler: a star contact is removed when the rules
     * in doDeleteStarVisitor apply, then the t_friends row, then the request row together with its
     * server copy.
     */
    private void deleteFriendFromDb(final String id){
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // 删除星标访客联系人
                doDeleteStarVisitor(id);
                //删除好友
                doDeleteFriend(id);
                //删除好友请求
                deleteFriendRequestByUid(id);
            }
        });
    }

    /**
     * Answers from the local robot record when one exists; otherwise it fetches the robot through
     * UserTask and passes the result on the UI thread.
     */
    public void getFileTransferHelperInfo(final Callback<UserBasicInfo> callback) {

        // An empty robot id in the feature config fails with USER_NOT_FOUND before any lookup.
        String fileHelperId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        if (TextUtils.isEmpty(fileHelperId)) {
            callback.onFail(RceErrorCode.USER_NOT_FOUND);
            return;
        }
        final UserBasicInfo userBasicInfo=UserTask.getInstance().getRobotUserInfoFromDb(fileHelperId);
        if(userBasicInfo!=null&&callback!=null){
            callback.onSuccess(userBasicInfo);
            return;
        }
        UserTask.getInstance().getRobotUserInfo(fileHelperId, new SimpleResultCallback<UserBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(UserBasicInfo info) {
                if(callback!=null){
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if(callback!=null){
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private void getFriendsList(long version, final Callback<List<FriendInfo>> callback) {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"getFriendsList db is not init");
            return;
        }
        // Builds the path from the given friend-list version; the sync pass passes in the stored
        // version.
        String path = String.format(FRIENDS, version);

        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<InternalFriendsInfo>() {
            @Override
            public void onSuccess(InternalFriendsInfo internalFriendsInfo) {
                // Rows are only inserted or replaced here, never cleared, so friends missing from
                // a response keep their rows. An empty or null list saves nothing but still
                // updates the stored version.
                final List<FriendInfo> friendInfoList = internalFriendsInfo.getFriendInfoList();
                if (friendInfoList != null && friendInfoList.size() > 0) {
                    saveFriends(friendInfoList);
                }
                if (callback != null) {
                    callback.onSuccess(friendInfoList);
                }
                // The new version is stored after the callback has run.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND,
                        internalFriendsInfo.getVersion());
            }
            @Override
            public void onFail(RceErrorCode errorCode) {
                if(callback!=null){
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private void getFriendsRequestList(long version, final Callback<List<FriendRequestInfo>>
            callback) {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"getFriendsRequestList db is not init");
            return;
        }
        final String path = String.format(FRIENDS_REQUEST_LIST, version);

        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<InternalFriendRequestInfo>() {
            @Override
            public void onSuccess(InternalFriendRequestInfo internalFriendRequestInfo) {
                // A non-empty response replaces the whole table: every row is deleted, then the
                // new list is saved. An empty or null response leaves existing rows untouched.
                final List<FriendRequestInfo> friendRequestInfoList = internalFriendRequestInfo.getFriendRequestInfoList();
                if (friendRequestInfoList != null && friendRequestInfoList.size() > 0) {
                    clearFriendRequest();
                    saveFriendRequest(friendRequestInfoList);
                }
                // The count is recomputed from the database and posted as an event after every
                // successful fetch, whether or not anything was saved.
                requestUnReadCount = getFriendRequestUnreadCount();
                friendRequestUnreadCountChanged(requestUnReadCount);

                if (callback != null) {
                    callback.onSuccess(friendRequestInfoList);
                }
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND_REQUEST,
                        internalFriendRequestInfo.getVersion());

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // On failure the count is refreshed from the database, but no event is posted.
                requestUnReadCount = getFriendRequestUnreadCount();
                if(callback!=null){
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Deletes every request row in its own transaction, separate from the insert that
     * saveFriendRequest runs next.
     */
    private void clearFriendRequest() {
        if(taskDispatcher.getDbHelper() == null){
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String deleteStatementStr = "DELETE FROM t_friend_request";
        SQLiteStatement deleteStatement = db.compileStatement(deleteStatementStr);

        deleteStatement.executeUpdateDelete();

        deleteStatement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void saveFriendRequest(List<FriendRequestInfo> friendRequestInfoList) {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"saveFriendRequest db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String insertStatementStr = "INSERT OR REPLACE INTO t_friend_request(uid, requestId, " +
                "content, state, read_state, create_dt, update_dt) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement insertStatement = db.compileStatement(insertStatementStr);
        try {

        // INVITE and ACCEPTED entries are skipped, so t_friend_request only holds the other
        // states, such as INVITED, ACCEPT and TIME_OUT, which the read queries filter on.
        for (FriendRequestInfo friendRequestInfo : friendRequestInfoList) {
            //不插入 INVITE 和 ACCEPTED 状态的好友请求
            if (friendRequestInfo.getState() == FriendStatus.INVITE ||
                    friendRequestInfo.getState()== FriendStatus.ACCEPTED) {
                continue;
            }
            insertStatement.clearBindings();
            insertStatement.bindString(1, friendRequestInfo.getUid());
            insertStatement.bindString(2, friendRequestInfo.getRequestId());
            // Null or empty content is stored as an empty string, so the content column is never
            // null.
            insertStatement.bindString(3, TextUtils.isEmpty(friendRequestInfo.getContent()) ? ""
                    : friendRequestInfo.getContent());
            insertStatement.bindLong(4, friendRequestInfo.getState().getValue());
            insertStatement.bindLong(5, friendRequestInfo.getRead_state());
            // After clearBindings, a timestamp that is not bound is stored as NULL.
            if (friendRequestInfo.getCreate_dt() != null) {
                insertStatement.bindLong(6, friendRequestInfo.getCreate_dt());
            }
            if (friendRequestInfo.getUpdate_dt() != null) {
                insertStatement.bindLong(7, friendRequestInfo.getUpdate_dt());
            }

            insertStatement.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }

        // Runs after the transaction commits and receives the whole list, including the skipped
        // INVITE and ACCEPTED entries, so their names can still enter t_staff.
        saveFriendRequestInfoIntoStaff(friendRequestInfoList);
    }


    private void saveFriends(List<FriendInfo> friendInfoList) {
        if(taskDispatcher.getDbHelper()==null){
            KLog.i(TAG,"saveFriends db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        // A row that conflicts on a unique key is replaced, so a friend saved again gets fresh
        // timestamps and a fresh both-friend flag.
        String insertStatementStr = "INSERT OR REPLACE INTO t_friends(uid, create_dt, update_dt, is_both_friend) VALUES (?,?,?,?)";
        final SQLiteStatement insertStatement = db.compileStatement(insertStatementStr);
        try {

        for (FriendInfo friendInfo : friendInfoList) {
            insertStatement.clearBindings();
            insertStatement.bindString(1, friendInfo.getId());
            if (friendInfo.getCreate_dt() != null) {
                insertStatement.bindLong(2, friendInfo.getCreate_dt());
            }
            if (friendInfo.getUpdate_dt() != null) {
                insertStatement.bindLong(3, friendInfo.getUpdate_dt());
            }
            // Stored as 1 or 0; isFriendUnidirectional reads it back and treats only 1 as a
            // two-way friendship.
            insertStatement.bindLong(4, friendInfo.isBothFriend() ? 1 : 0);
            insertStatement.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }
        //将好友信息同步到员工
        saveFriendsInfoIntoStaff(friendInfoList);
    }

    /**
     * Uses INSERT OR REPLACE, so matching t_staff rows are overwritten with the friend's name,
     * mobile, portrait and pinyin, and columns not listed here are reset to their defaults.
     */
    private void saveFriendsInfoIntoStaff(List<FriendInfo> friendInfoList) {
        if(taskDispatcher.getDbHelper() ==null){
            KLog.i(TAG,"saveFriendsInfoIntoStaff db is not init");
            return;
        }
        SQLiteDatabase db =  taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String insertStatementStr = "INSERT OR REPLACE INTO t_staff(uid, name, mobile, portrait_url, " +
                "name_pinyin_initial, name_pinyin_full,user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement insertStatement = db.compileStatement(insertStatementStr);
        try {

        for (FriendInfo friendInfo : friendInfoList) {
            // When the current user is a visitor, every friend is written; otherwise only visitor
            // friends are. For example, with curUserType STAFF, a STAFF friend is skipped and a
            // VISITOR friend is written.
            if (!UserType.VISITOR.equals(curUserType) && !UserType.VISITOR.equals(friendInfo.getUserType())) {
                continue;
            }
            insertStatement.clearBindings();
            insertStatement.bindString(1, friendInfo.getId());
            insertStatement.bindString(2, friendInfo.getName());
            if (friendInfo.getTel() != null) {
                insertStatement.bindString(3, friendInfo.getTel());
            }
            if (friendInfo.getPortraitUrl() != null) {
                insertStatement.bindString(4, friendInfo.getPortraitUrl());
            }
            // The pinyin columns come from the name, so searchFriendsFromDb can match these rows;
            // the alias columns are not set by this insert.
            insertStatement.bindString(5, SearchUtils.initialSearchableString(friendInfo.getName()));
            insertStatement.bindString(6, SearchUtils.fullSearchableString(friendInfo.getName()));
            insertStatement.bindLong(7,friendInfo.getUserType().getValue());

            insertStatement.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }

    }

    /**
     * Same filter and columns as saveFriendsInfoIntoStaff, but with INSERT OR IGNORE, so search
     * results only add people who are not in t_staff yet.
     */
    private void saveSearchInfoIntoStaff(List<FriendInfo> friendInfoList) {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"saveSearchInfoIntoStaff db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String insertStatementStr = "INSERT OR IGNORE INTO t_staff(uid, name, mobile, portrait_url, " +
                "name_pinyin_initial, name_pinyin_full,user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement insertStatement = db.compileStatement(insertStatementStr);
        try {

        for (FriendInfo friendInfo : friendInfoList) {
            if (!UserType.VISITOR.equals(curUserType) && !UserType.VISITOR.equals(friendInfo.getUserType())) {
                continue;
            }
            insertStatement.clearBindings();
            insertStatement.bindString(1, friendInfo.getId());
            insertStatement.bindString(2, friendInfo.getName());
            if (friendInfo.getTel() != null) {
                insertStatement.bindString(3, friendInfo.getTel());
            }
            if (friendInfo.getPortraitUrl() != null) {
                insertStatement.bindString(4, friendInfo.getPortraitUrl());
            }
            insertStatement.bindString(5, SearchUtils.initialSearchableString(friendInfo.getName()));
            insertStatement.bindString(6, SearchUtils.fullSearchableString(friendInfo.getName()));
            insertStatement.bindLong(7,friendInfo.getUserType().getValue());

            insertStatement.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }
    }

    /**
     * Like saveSearchInfoIntoStaff, but without a mobile column, because request entries carry
     * only a name, portrait and user type.
     */
    private void saveFriendRequestInfoIntoStaff(List<FriendRequestInfo> friendRequestInfoList) {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"saveFriendRequestInfoIntoStaff db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String insertStatementStr = "INSERT OR IGNORE INTO t_staff(uid, name, portrait_url, name_pinyin_initial, name_pinyin_full, user_type) VALUES (?, ?, ?, ?, ?, ?)";
        SQLiteStatement insertStatement = db.compileStatement(insertStatementStr);
        try {

        for (FriendRequestInfo friendRequestInfo : friendRequestInfoList) {
            // Same rule as the friend copy: a visitor user keeps every requester; any other user
            // keeps only visitor requesters.
            if (!UserType.VISITOR.equals(curUserType) && !UserType.VISITOR.equals(friendRequestInfo.getUserType())) {
                continue;
            }
            insertStatement.clearBindings();
            insertStatement.bindString(1, friendRequestInfo.getUid());
            insertStatement.bindString(2, friendRequestInfo.getName());
            if (friendRequestInfo.getPortraitUrl() != null) {
                insertStatement.bindString(3, friendRequestInfo.getPortraitUrl());
            }
            insertStatement.bindString(4, SearchUtils.initialSearchableString(friendRequestInfo.getName()));
            insertStatement.bindString(5, SearchUtils.fullSearchableString(friendRequestInfo.getName()));
            insertStatement.bindLong(6,friendRequestInfo.getUserType().getValue());

            insertStatement.executeInsert();
        }

        db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }
    }


    /**
     * The user type is read from t_staff, which this deletion does not touch. The star contact is
     * removed on the server, and star listeners are notified on the UI thread only after that
     * reports true.
     */
    private void doDeleteStarVisitor(final String uid){
        StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(uid);
        //被删除的是访客或当前用户是访客时，删除星标联系人
        if((staffInfo != null && UserType.VISITOR.equals(staffInfo.getUserType())) || UserType.VISITOR.equals(curUserType)){
            UserTask.getInstance().deleteStarContact(uid, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    UserTask.getInstance().onStarContactChanged();
                }
            });
        }
    }

    /**
     * Removes only the t_friends row; the person's t_staff row stays.
     */
    private void doDeleteFriend(String uid){
        if(taskDispatcher.getDbHelper()== null){
            KLog.i(TAG,"doDeleteFriend db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String deleteStatementStr = "DELETE FROM t_friends WHERE uid = ?;";
        SQLiteStatement deleteStatement = db.compileStatement(deleteStatementStr);
        try {

        // All of the person's rows are removed, whatever the key.
        deleteStatement.bindString(1, uid);
        deleteStatement.executeUpdateDelete();

        db.setTransactionSuccessful();
        } finally {
            deleteStatement.close();
            db.endTransaction();
        }
    }

    private void updateFriendRequestByUid(String uid, FriendStatus status) {
        if(taskDispatcher.getDbHelper()== null){
            KLog.i(TAG,"updateFriendRequestByUid db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String updateStatementStr = "UPDATE t_friend_request SET state = ? WHERE uid = ?;";
        SQLiteStatement updateStatement = db.compileStatement(updateStatementStr);

        updateStatement.bindLong(1, status.getValue());
        updateStatement.bindString(2, uid);

        updateStatement.executeUpdateDelete();
        updateStatement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Acts only if a local request exists: it deletes every local request row for the uid, then
     * asks the server to delete the request with that id.
     */
    private void deleteFriendRequestByUid(String uid) {
        // If several rows share the uid, this returns the request id of the last row the cursor
        // visits.
        final String requestId = getRequestIdByUid(uid);
        if (requestId != null) {
            deleteFriendRequestFromDb(uid);
            deleteFriendRequestFromServer(requestId);
        }
    }

    /**
     * Fire-and-forget: the server's answer is ignored whether it succeeds or fails.
     */
    private void deleteFriendRequestFromServer(String requestId) {
        String path = String.format(FRIEND_REQUEST_DELETE, requestId);
        taskDispatcher.getHttpClientHelper().delete(path, null, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {

            }

            @Override
            public void onFail(RceErrorCode errorCode) {

            }
        });
    }

    /**
     * Deletes every request row for the uid, not just the one whose id was sent to the server.
     */
    private void deleteFriendRequestFromDb(String uid){
        if(taskDispatcher.getDbHelper()== null){
            KLog.i(TAG,"deleteFriendRequestFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String deleteStatementStr = "DELETE FROM t_friend_request WHERE uid = ?;";
        SQLiteStatement deleteStatement = db.compileStatement(deleteStatementStr);

        deleteStatement.bindString(1, uid);
        deleteStatement.executeUpdateDelete();

        deleteStatement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Counts from the database each time rather than returning requestUnReadCount.
     */
    public int getRequestUnReadCountFromDb() {
        return getFriendRequestUnreadCount();
    }

    /**
     * A local t_staff row with a non-empty name wins. Otherwise the info is fetched, saved,
     * converted to StaffInfo and returned on the UI thread; a local hit is answered on the work
     * handler thread.
     */
    public void getFriendInfo(final String userId, final SimpleResultCallback<StaffInfo>
            callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                StaffInfo staffInfo= UserTask.getInstance().getStaffInfoFromDB(userId);
                if(staffInfo!=null&&!TextUtils.isEmpty(staffInfo.getName())){
                    if (callback != null) {
                        callback.onSuccess(staffInfo);
                        return;
                    }
                }
                getFriendInfoFromServer(userId, new SimpleResultCallback<FriendInfo>() {
                    @Override
                    public void onSuccessOnUiThread(FriendInfo friendInfo) {
                        // A server result without a name counts as not found and fails with
                        // FRIEND_NOT_FOUND, just like a null result.
                        if (friendInfo != null&&!TextUtils.isEmpty(friendInfo.getName())&&callback != null) {
                            StaffInfo info=convertFriendInfoToStaffInfo(friendInfo);
                            callback.onSuccess(info);
                        } else {
                            KLog.i(TAG, "'" + userId + "' Friend_NOT_FOUND");
                            if (callback != null) {
                                callback.onFail(RceErrorCode.FRIEND_NOT_FOUND);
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
        });
    }

    /**
     * Starts from t_staff and left-joins t_depart only for the department name, so a friend
     * without a t_staff row is left out and a friend without a department gets a null department
     * name.
     */
    private List<StaffInfo> getFriendListFromDB() {
        List<StaffInfo> sysFriendsList = new ArrayList<>();
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"getFriendListFromDB db is not init");
            return sysFriendsList;
        }
        String sql = "SELECT t_staff.uid,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.user_type,\n" +
                "       t_staff.alias,\n" +
                "       t_depart.name\n" +
                "FROM t_staff\n" +
                " left join t_depart on t_staff.depart_id = t_depart.uid WHERE t_staff.uid IN\n" +
                "    ( SELECT t_friends.uid FROM t_friends )";

        Cursor c = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{});
        while (c.moveToNext()) {
            StaffInfo friendInfo = new StaffInfo();
            friendInfo.setId(c.getString(0));
            friendInfo.setName(c.getString(1));
            friendInfo.setTel(c.getString(2));
            friendInfo.setPortraitUrl(c.getString(3));
            // Converts the stored int back to the enum through UserType.valueOf(int).
            friendInfo.setUserType(UserType.valueOf(c.getInt(4)));
            friendInfo.setAlias(c.getString(5));
            friendInfo.setDepartmentName(c.getString(6));
            sysFriendsList.add(friendInfo);
        }

        c.close();
        return sysFriendsList;
    }

    /**
     * A null response body calls neither callback method. A non-null one is saved into t_friends
     * and, under the user-type filter, into t_staff before the callback runs.
     */
    private void getFriendInfoFromServer(String id, final SimpleResultCallback<FriendInfo>
            callback) {

        String path = String.format(FRIEND_INFO,id);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<FriendInfo>() {
            @Override
            public void onSuccess(FriendInfo fInfo) {
                if(fInfo != null){
                    List<FriendInfo> fInfoList = new ArrayList<>();
                    fInfoList.add(fInfo);
                    saveFriends(fInfoList);
                    if (callback != null) {
                        callback.onSuccess(fInfo);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if(callback!=null){
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Copies only id, name, mobile, portrait and user type; alias and department stay unset, and a
     * null input gives null.
     */
    private StaffInfo convertFriendInfoToStaffInfo(FriendInfo friendInfo){
        StaffInfo staffInfo = null;
        if(friendInfo != null){
            staffInfo = new StaffInfo();
            staffInfo.setId(friendInfo.getId());
            staffInfo.setName(friendInfo.getName());
            staffInfo.setMobile(friendInfo.getTel());
            staffInfo.setPortraitUrl(friendInfo.getPortraitUrl());
            staffInfo.setUserType(friendInfo.getUserType());
        }
        return staffInfo;

    }

    /**
     * Returns the request id of the last matching row, or null when there is none or no database.
     */
    private String getRequestIdByUid(String uId) {
        if(taskDispatcher.getDbHelper()==null){
            KLog.i(TAG,"getRequestIdByUid db is not init");
            return null;
        }
        String requestId = null;
        Cursor cursor = taskDispatcher.getDbHelper().getWritableDatabase().rawQuery("SELECT " +
                "requestId FROM t_friend_request WHERE uid = ?;", new String[]{uId});
        while (cursor.moveToNext()) {
            requestId = cursor.getString(cursor.getColumnIndex("requestId"));
        }
        cursor.close();
        return requestId;
    }

    /**
     * Reverse of getRequestIdByUid, used by acceptRequest to find who sent the accepted request;
     * it returns null when the row is absent.
     */
    private String getUidByRequestId(String requestId) {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"getUidByRequestId db is not init");
            return null;
        }
        String uId = null;
        Cursor cursor = taskDispatcher.getDbHelper().getWritableDatabase().rawQuery("SELECT uid FROM "
                + "t_friend_request WHERE requestId = ?;", new String[]{requestId});
        while (cursor.moveToNext()) {
            uId = cursor.getString(cursor.getColumnIndex("uid"));
        }
        cursor.close();
        return uId;
    }

    /**
     * The database is read on the work handler, and onSuccess is called on that thread.
     */
    public void getFriendList(final SimpleResultCallback<List<StaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getFriendListFromDB());
                }
            }
        });
    }

    public void getFriendRequestList(final SimpleResultCallback<List<FriendRequestInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getFriendRequestListFromDb());
                }
            }
        });
    }

    /**
     * Only rows in the INVITED, ACCEPT or TIME_OUT state are returned. The name and portrait come
     * from t_staff through the LEFT JOIN, so they are null when the requester has no t_staff row.
     */
    private List<FriendRequestInfo> getFriendRequestListFromDb() {
        List<FriendRequestInfo> friendRequestInfos = new ArrayList<>();
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"getFriendRequestListFromDb db is not init");
            return friendRequestInfos;
        }
        String sql = "SELECT t_friend_request.uid,\n" +
                "       t_staff.name,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_friend_request.requestId,\n" +
                "       t_friend_request.content,\n" +
                "       t_friend_request.state,\n" +
                "       t_friend_request.read_state FROM t_friend_request LEFT JOIN t_staff ON t_staff.uid = t_friend_request.uid\n" +
                "WHERE t_friend_request.state = ? OR t_friend_request.state = ? OR t_friend_request.state = ?";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
                .rawQuery(sql, new String[]{String.valueOf(FriendStatus.INVITED.getValue()),
                        String.valueOf(FriendStatus.ACCEPT.getValue()),
                        String.valueOf(FriendStatus.TIME_OUT.getValue())});
        while (cursor.moveToNext()) {
            FriendRequestInfo friendRequestInfo = new FriendRequestInfo();
            friendRequestInfo.setUid(cursor.getString(0));
            friendRequestInfo.setName(cursor.getString(1));
            friendRequestInfo.setPortraitUrl(cursor.getString(2));
            friendRequestInfo.setRequestId(cursor.getString(3));
            friendRequestInfo.setContent(cursor.getString(4));
            friendRequestInfo.setState(FriendStatus.getFriendStatus(cursor.getInt(5)));
            friendRequestInfo.setRead_state(cursor.getInt(6));
            friendRequestInfos.add(friendRequestInfo);
        }
        cursor.close();
        return friendRequestInfos;
    }

    /**
     * Same state filter as getFriendRequestListFromDb for one uid; only the first matching row is
     * used, and read_state is not loaded.
     */
    private FriendRequestInfo getFriendRequestInfo(String uid) {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"getFriendRequestInfo db is not init");
            return null;
        }
        FriendRequestInfo friendRequestInfo = null;
        String sql = "SELECT t_friend_request.uid,\n" +
                "       t_staff.name,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_friend_request.requestId,\n" +
                "       t_friend_request.content,\n" +
                "       t_friend_request.state\n" +
                "FROM t_friend_request LEFT JOIN t_staff ON t_staff.uid = t_friend_request.uid\n" +
                "WHERE (t_friend_request.state = ? OR t_friend_request.state = ? OR t_friend_request.state = ?) AND t_friend_request.uid = ? ";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
                .rawQuery(sql, new String[]{String.valueOf(FriendStatus.INVITED.getValue()),
                        String.valueOf(FriendStatus.ACCEPT.getValue()),
                        String.valueOf(FriendStatus.TIME_OUT.getValue()), uid});
        if (cursor.moveToNext()) {
            friendRequestInfo = new FriendRequestInfo();
            friendRequestInfo.setUid(cursor.getString(0));
            friendRequestInfo.setName(cursor.getString(1));
            friendRequestInfo.setPortraitUrl(cursor.getString(2));
            friendRequestInfo.setRequestId(cursor.getString(3));
            friendRequestInfo.setContent(cursor.getString(4));
            friendRequestInfo.setState(FriendStatus.getFriendStatus(cursor.getInt(5)));
        }
        cursor.close();
        return friendRequestInfo;
    }

    /**
     * Counts the rows with read_state 0 through the cursor row count; without a database the count
     * is 0.
     */
    public int getFriendRequestUnreadCount() {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"getFriendRequestUnreadCount db is not init");
            return 0;
        }
        String sql = "SELECT read_state\n" +
                "FROM t_friend_request \n" +
                "where read_state = 0";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
                .rawQuery(sql, new String[]{});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The local side runs first: the count becomes 0, the event is posted and every row is marked
     * read before the server call. A server failure is passed to the callback without restoring
     * the local state.
     */
    public void clearFriendRequestUnreadCount(final BooleanResultCallback callback) {
        requestUnReadCount = 0;
        friendRequestUnreadCountChanged(requestUnReadCount);
        updateFriendRequestUnreadCount();
        Map<String, Object> jsonParams = new HashMap<>();
        taskDispatcher.getHttpClientHelper().put(FRIEND_CLEAR_UNREAD, jsonParams, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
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
     * Marks every unread request row as read in one statement.
     */
    private void updateFriendRequestUnreadCount() {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"updateFriendRequestUnreadCount db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        db.beginTransaction();

        String sql = "UPDATE t_friend_request SET read_state = 1  \n" +
                "where read_state = 0";
        SQLiteStatement updateStatement = db.compileStatement(sql);

        updateStatement.executeUpdateDelete();
        updateStatement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 更新好友请求状态
     */
    public void updateFriendRequestStatus(String requestId, FriendStatus state) {
        // Rows are matched by request id; an id with no local row changes nothing.
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"updateFriendRequestStatus db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String updateStatementStr = "UPDATE t_friend_request SET state = ? WHERE requestId = ?";
        SQLiteStatement updateStatement = db.compileStatement(updateStatementStr);
        try {
        updateStatement.bindLong(1, state.getValue());
        updateStatement.bindString(2, requestId);
        updateStatement.executeUpdateDelete();

        db.setTransactionSuccessful();
        } finally {
            updateStatement.close();
            db.endTransaction();
        }
    }

    /**
     * The event is posted through the UI handler, so listeners receive it on the UI thread
     * whichever thread calls this.
     */
    public void friendRequestUnreadCountChanged(final int count) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                RongContext.getInstance().getEventBus().post(new Event.FriendRequestEvent(count));
            }
        });
    }

    /**
     * Asynchronous check made directly against t_friends on the work handler, not against the
     * cached id list.
     */
    public void isFriend(final String targetId, final SimpleResultCallback<Boolean> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(isFiendRelationShip(targetId));
                }
            }
        });
    }

    /**
     * True when at least one t_friends row has this uid; without a database it is false.
     */
    private boolean isFiendRelationShip(String targetId) {
        if(taskDispatcher.getDbHelper() == null){
            KLog.i(TAG,"isFiendRelationShip db is not init");
            return false;
        }
        boolean isFriend = false;
        String sql = "SELECT * FROM t_friends WHERE uid = ?;";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
                .rawQuery(sql, new String[]{targetId});
        isFriend = cursor.getCount() > 0;
        cursor.close();
        return isFriend;
    }

    /**
     * Checks the cached id list, loading it from t_friends on first use.
     */
    public boolean isFriend(String targetId){
        return getFriendIdList().contains(targetId);
    }

    /**
     * Loads the list only once per login and returns the cached list itself rather than a copy. It
     * stays null when it has not been loaded and no database exists.
     */
    public List<String> getFriendIdList(){
        if(friendIdList == null && taskDispatcher.getDbHelper() != null){
            friendIdList = new ArrayList<>();
            Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT uid FROM t_friends", null);
            while (cursor.moveToNext()){
                friendIdList.add(cursor.getString(0));
            }
            cursor.close();
        }
        return friendIdList;
    }
    /**
     * True only for a friend whose stored is_both_friend is 0. For example, a row with 0 caches
     * false and the result is true. If isFriend holds but no t_friends row exists, nothing is
     * cached, so the result is false and the query repeats next time.
     */
    public boolean isFriendUnidirectional(String targetId){
        if(isFriend(targetId)){
            if(!bothFriendCache.containsKey(targetId)){
                Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT is_both_friend FROM t_friends WHERE uid = ?;", new String[]{targetId});
                while (cursor.moveToNext()){
                    bothFriendCache.put(targetId,cursor.getInt(0)==1);
                }
                cursor.close();
            }
            Boolean bothFriend = bothFriendCache.get(targetId);
            return bothFriend != null && !bothFriend;
        }
        return false;
    }

    /**
     * Runs on the work handler and always attaches the person's t_staff info. A non-friend also
     * gets the state, content and request id of a listed request; without one, those fields stay
     * unset.
     */
    public void getFriendRelationShip(final String targetId, final SimpleResultCallback<FriendRelationship> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    final boolean isFriend = isFiendRelationShip(targetId);
                    FriendRelationship friendRelationship = new FriendRelationship(isFriend);
                    friendRelationship.setStaffInfo(UserTask.getInstance().getStaffInfoFromDB(targetId));
                    if (isFriend) {
                        callback.onSuccess(friendRelationship);
                    } else {
                        FriendRequestInfo requestInfo = getFriendRequestInfo(targetId);
                        if (requestInfo != null) {
                            friendRelationship.setStatus(requestInfo.getState());
                            friendRelationship.setContent(requestInfo.getContent());
                            friendRelationship.setRequestId(requestInfo.getRequestId());
                        }
                        callback.onSuccess(friendRelationship);
                    }
                }
            }
        });
    }

    /**
     * Holds the single instance so that it is created when this class is first loaded, which
     * happens on the first getInstance call.
     */
    private static class SingleTonHolder {
        private static FriendTask sIns = new FriendTask();
    }
}
