/*
 * Talks to the pin REST endpoints through the dispatcher's HTTP helper, caches pin lists,
 * comments, receivers and attachments in local SQLite tables, and relays incoming pin IM messages
 * to registered observers. onInit must run before anything else, because it registers the six pin
 * message types, creates the observer list and installs the receive router. List fetches store the
 * first item's send time in the newest-time fields and record per-box success flags. On success
 * they can post the list to the work handler for caching; on failure they answer from the cached
 * tables instead. Box choice is an int compared against PinBoxType values, and that comparison
 * picks both the URL path and the table name.
 */
package cn.rongcloud.rce.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.message.PinCommentMessage;
import cn.rongcloud.rce.lib.message.PinCommentReadMessage;
import cn.rongcloud.rce.lib.message.PinConfirmMessage;
import cn.rongcloud.rce.lib.message.PinDeletedMessage;
import cn.rongcloud.rce.lib.message.PinMessage;
import cn.rongcloud.rce.lib.message.PinNewReceiverMessage;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;
import cn.rongcloud.rce.lib.model.PinCommentInfo;
import cn.rongcloud.rce.lib.model.PinConfirmed;
import cn.rongcloud.rce.lib.model.PinCountInfo;
import cn.rongcloud.rce.lib.model.PinMessageBoxInfo;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalPinMessageListInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.socks.library.KLog;

import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton task for pins. taskDispatcher, context and TAG are used but not declared here, so they
 * come from ITask; taskDispatcher supplies the HTTP helper, the database helper, the UI handler
 * and the work handler that every method below relies on.
 */
public class PinTask extends ITask {

    /**
     * Private so that the holder class below is the only place an instance is created.
     */
    private PinTask() {
    }

    /**
     * Direction of a pin as a plain int: OUTGOING is 0 and INCOMING is 1, read through getValue.
     */
    public enum PinMessageType {
        OUTGOING(0), INCOMING(1)
        ;

        int value;

        PinMessageType(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Box selector passed around as its int value: ALL is 0, INBOX is 1 and OUTBOX is 2. Each
     * method compares the int itself, and an int outside this range falls back differently per
     * method. For example, 5 selects t_pin_outbox in the delete and save methods but t_pin_message
     * in the read methods.
     */
    public enum PinBoxType {
        ALL(0)
        , INBOX(1)
        , OUTBOX(2)
        ;
        private int value;

        PinBoxType(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Initialization-on-demand holder: the JVM creates sIns only when getInstance first touches
     * this class, and class initialization runs once, so one PinTask exists without explicit
     * locking.
     */
    private static class SingleTonHolder {
        private static PinTask sIns = new PinTask();
    }

    /**
     * Returns the single shared instance. Its state (observers, newest times, update flags) is
     * shared by every caller.
     */
    public static PinTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Paths are relative and handed to the HTTP helper. Patterns containing %s are filled with a
     * pin uid through String.format; for example, PIN_CONFIRM with uid "p1" gives
     * "/pins/p1/confirm".
     */
    private static final String PIN_GET_INBOX = "/pins/inbox";
    private static final String PIN_GET_OUTBOX = "/pins/outbox";
    /**
     * PIN_ALL and PIN_CREATE are the same path. A GET with limit and offset lists all pins, while
     * a POST with a JSON body creates one.
     */
    private static final String PIN_ALL = "/pins";
    private static final String PIN_CREATE = "/pins";
    /**
     * Used by both pinConfirm, which posts with no body, and pinConfirm2, which posts the
     * confirmation fields.
     */
    private static final String PIN_CONFIRM = "/pins/%s/confirm";
    private static final String PIN_CONFIRM_ONE_KEY = "/pins/confirm";
    private static final String PIN_CANCEL_DELAY = "/pins/%s/cancel";

    /**
     * PIN_DELETE and PIN_GET_ONE share a pattern; deletePin sends it as an HTTP DELETE and
     * getPinByUidFromServer as a GET.
     */
    private static final String PIN_DELETE = "/pins/%s";
    private static final String PIN_GET_ONE = "/pins/%s";
    private static final String PIN_GET_UNCONFIRMED_LIST = "/pins/inbox/unconfirm";
    private static final String PIN_UNCONFIRMED_COUNT = "/pins/unconfirmedcount";
    private static final String PIN_UNREAD_COMMENT_COUNT = "/pins/unreadcommentcount";
    private static final String PIN_INBOX_UNREAD_COMMENT_COUNT = "/pins/inbox/unreadcommentcount";
    private static final String PIN_OUTBOX_UNREAD_COMMENT_COUNT = "/pins/outbox/unreadcommentcount";
    private static final String PIN_ALL_UNREAD_COMMENT_LIST = "/pins/unread";
    private static final String PIN_INBOX_UNREAD_COMMENT_LIST = "/pins/inbox/unread";
    private static final String PIN_OUTBOX_UNREAD_COMMENT_LIST = "/pins/outbox/unread";
    private static final String PIN_GET_ATTACH_LIST = "/pins/%s/attachments";
    /**
     * PIN_COMMENT and PIN_GET_COMMENT share a pattern; pinComment POSTs a new comment and
     * getPinCommentListFromServer GETs the list with start and end query parameters.
     */
    private static final String PIN_COMMENT = "/pins/%s/comments";
    private static final String PIN_GET_COMMENT = "/pins/%s/comments";
    /**
     * Same pattern as PIN_ADD_NEW_RECEIVERS below; the receiver list is read with GET and extended
     * with POST.
     */
    private static final String PIN_GET_RECEIVER_LIST = "/pins/%s/receivers";
    private static final String PIN_SEARCH = "/pins/search";

    /**获取群组历史推送内容**/
    private static final String PIN_GROUP_HISTORY = "/pins/group/history";
    /**添加新的接收人*/
    private static final String PIN_ADD_NEW_RECEIVERS = "/pins/%s/receivers";

    /**
     * Created in onInit, so adding or removing an observer before onInit has run dereferences
     * null.
     */
    private List<NewPinNotificationObserver> newPinNotificationObservers;

    //各箱最新一条记录的时间
    private long newestInboxTime = 0L;
    /**
     * Written by every successful non-empty getPinFromServer, whatever box was requested, and then
     * possibly also routed to the inbox or outbox field through setNewestTime.
     */
    private long newestPinTime = 0L;
    private long newestOutboxTime = 0L;
    /**
     * Group counterparts of the three fields above, written by getGroupPinFromServer and
     * setNewestTimeGroup and kept separate so group history does not overwrite the ordinary box
     * times.
     */
    private long newestInboxTimeGroup = 0L;
    private long newestPinTimeGroup = 0L;
    private long newestOutboxTimeGroup = 0L;


    /**
     * Sets up message handling. Calling it twice installs a second router and replaces the
     * observer list, which drops any observers already registered.
     */
    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);

        // Registers each custom pin content class with IMKit so incoming messages of these kinds
        // are decoded into them; the router below tests against exactly these six classes.
        IMTask.IMKitApi.registerMessageType(PinMessage.class);
        IMTask.IMKitApi.registerMessageType(PinCommentMessage.class);
        IMTask.IMKitApi.registerMessageType(PinNewReceiverMessage.class);
        IMTask.IMKitApi.registerMessageType(PinConfirmMessage.class);
        IMTask.IMKitApi.registerMessageType(PinDeletedMessage.class);
        IMTask.IMKitApi.registerMessageType(PinCommentReadMessage.class);

        this.context = context;
        // A copy-on-write list lets observers be added or removed while newPinNotification is
        // iterating, because each iteration works on a snapshot of the array.
        newPinNotificationObservers = new CopyOnWriteArrayList<>();

        // The router sees every received message. It returns true only for the six pin content
        // types and false for everything else, leaving other messages to whatever the router chain
        // does with them.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(final Message message, int i) {
                if (message.getContent() instanceof PinMessage
                        || message.getContent() instanceof PinCommentMessage
                        || message.getContent() instanceof PinNewReceiverMessage
                        || message.getContent() instanceof PinConfirmMessage
                        || message.getContent() instanceof PinDeletedMessage
                        || message.getContent() instanceof PinCommentReadMessage) {
                    // Observers are notified for all six pin kinds, including comments,
                    // confirmations and deletions, before the push-notification check that applies
                    // to PinMessage alone.
                    PinTask.this.newPinNotification(message);

                    if (message.getContent() instanceof PinMessage) {
                        PinMessage pinMessage = (PinMessage)message.getContent();

                        // A system notification is raised only when the pin was sent by someone
                        // other than the logged-in user and the app is in the background. A
                        // foreground app, or the user's own pin echoed back, produces no
                        // notification.
                        if (!message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId()) && SystemUtils.isInBackground(context)) {

                            PushNotificationMessage pushNotificationMessage = new PushNotificationMessage();
                            // The pin uid becomes the push id, so the notification can be tied
                            // back to the pin that caused it.
                            pushNotificationMessage.setPushId(pinMessage.getPinUid());
                            pushNotificationMessage.setPushContent(pinMessage.getContent());
                            // "RCE:Pin" is the object name placed on the push notification for a
                            // new pin.
                            pushNotificationMessage.setObjectName("RCE:Pin");
                            RongPushClient.sendNotification(context, pushNotificationMessage);
                        }
                    }

                    // Claims the message as handled so the router reports it as a pin message.
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Delivers a received pin message to every observer on the UI thread.
     */
    private void newPinNotification(final Message message) {
        for (final NewPinNotificationObserver observer : newPinNotificationObservers) {
            // One Runnable is posted per observer, so callbacks run later on the UI handler in
            // registration order rather than on the receiving thread. An observer removed after
            // the post still receives that call.
            taskDispatcher.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    observer.onReceiveNewPinNotification(message);
                }
            });
        }
    }

    /**
     * Adds nothing to the base login handling; nothing pin-specific is loaded at login.
     */
    @Override
    public void onLoginSuccess(String token, StaffInfo staffInfo) {
        super.onLoginSuccess(token, staffInfo);

    }

    /**
     * 从服务器获取一条群通知
     * @param pinUid
     * @param callback
     */
    public void getPinByUidFromServer(String pinUid,
                                      final SimpleResultCallback<PinMessageInfo> callback) {
        // Fills the pin uid into "/pins/%s"; a null uid is formatted as the text "null".
        String path = String.format(PinTask.PIN_GET_ONE, pinUid);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<PinMessageInfo>() {
            @Override
            public void onSuccess(PinMessageInfo pinMessageInfo) {
                // Every HTTP wrapper in this class checks for a null callback, so passing null
                // simply fires the request and discards the result.
                if (callback != null) {
                    callback.onSuccess(pinMessageInfo);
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
     * 添加新的接收人
     * @param pinUid 群通知ID
     * @param list 接收人ID集合
     * @param callback
     */
    public void addPinNewReceivers(String pinUid,List<String> list , final BooleanResultCallback callback){
        // POSTs the new receiver ids to "/pins/{uid}/receivers"; the local t_pin_receiver table is
        // not updated here.
        String path = String.format(PinTask.PIN_ADD_NEW_RECEIVERS, pinUid);
        // 构造body参数对象
        Map<String, Object> params = new HashMap<>();
        // The whole id list is sent under the single key "ids", serialized by the HTTP helper.
        params.put("ids",list);

        taskDispatcher.getHttpClientHelper().post(path, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                // The response body is ignored; any success from the server is reported as true.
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
     * 清除本地群通知缓存
     */
    public void clearPinMessagesFromDb(int pinBoxType) {
        // Without a database helper there is nothing to clear; the call logs and returns without
        // an error.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "clearPinMessagesFromDb db is not init");
            return;
        }
        // ALL clears t_pin_message, INBOX clears t_pin_inbox, and any other int, including OUTBOX,
        // clears t_pin_outbox.
        String tableName = "";
        if (pinBoxType == PinBoxType.ALL.getValue()) {
            tableName = "t_pin_message";
        } else if (pinBoxType == PinBoxType.INBOX.getValue()) {
            tableName = "t_pin_inbox";
        } else {
            tableName = "t_pin_outbox";
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // No WHERE clause, so every cached row of the chosen box is removed, including group pins
        // stored in the same table.
        String sql = "DELETE FROM " + tableName;
        // The delete runs inside a transaction that is marked successful only after
        // executeUpdateDelete returns.
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        stmt.executeUpdateDelete();
        stmt.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * 清除本地某个群组的群通知缓存
     */
    public void clearGroupPinMessagesFromDb(int pinBoxType, String group_uid) {
        // Same table choice as clearPinMessagesFromDb, restricted to one group.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "clearPinMessagesFromDb db is not init");
            return;
        }
        String tableName = "";
        if (pinBoxType == PinBoxType.ALL.getValue()) {
            tableName = "t_pin_message";
        } else if (pinBoxType == PinBoxType.INBOX.getValue()) {
            tableName = "t_pin_inbox";
        } else {
            tableName = "t_pin_outbox";
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "DELETE FROM " + tableName + " where group_uid = ?";
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        // String.valueOf turns a null group_uid into the text "null". Rows saved without a group
        // hold "" in group_uid, so neither "null" nor a null argument matches them.
        stmt.bindString(1, String.valueOf(group_uid));
        stmt.executeUpdateDelete();
        stmt.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 删除某条群通知
     * @param tableType
     * @param pinUid
     */
    public void deletePinByUidFromDb(int tableType, String pinUid) {
        // Table choice follows the same rule: ALL, INBOX, and anything else meaning OUTBOX.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "deletePinByUidFromDb db is not init");
            return;
        }
        String tableName = "";
        if (tableType == PinBoxType.ALL.getValue()) {
            tableName = "t_pin_message";
        } else if (tableType == PinBoxType.INBOX.getValue()) {
            tableName = "t_pin_inbox";
        } else {
            tableName = "t_pin_outbox";
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "DELETE FROM " + tableName + " where uid = ?";
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        // The finally block always closes the statement and ends the transaction, while an
        // exception from bind or execute skips setTransactionSuccessful, so the delete is not
        // marked successful.
        try {
        stmt.bindString(1, pinUid);
        stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

    /**
     * 删除pinMessage表
     * @param pinUid
     */
    public void deletePinMessageByUidFromDb(String pinUid) {
        // A pin can sit in all three box tables, so its uid is deleted from each. Each call is a
        // separate transaction, and a uid absent from a table simply deletes nothing.
        deletePinByUidFromDb(PinTask.PinBoxType.ALL.getValue(), pinUid);
        deletePinByUidFromDb(PinTask.PinBoxType.INBOX.getValue(), pinUid);
        deletePinByUidFromDb(PinTask.PinBoxType.OUTBOX.getValue(), pinUid);
    }

    /**
     * 删除群通知的相关数据
     * @param pinUid
     */
    public void deletePinDataByUidFromDb(String pinUid) {
        // Removes the pin from the three box tables and then its comments, receivers and
        // attachments, all keyed by the same uid. Each step commits on its own, so if a later step
        // throws, the earlier deletions remain.
        deletePinMessageByUidFromDb(pinUid);
        deletePinCommentByUidFromDb(pinUid);
        deletePinReceiverByUidFromDb(pinUid);
        deletePinAttachmentByUidFromDb(pinUid);
    }

    /**
     * 删除pinComment表
     * @param pinUid
     */
    public void deletePinCommentByUidFromDb(String pinUid) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "deletePinCommentByUidFromDb db is not init");
            return;
        }
        // Comments are linked by pin_uid, not uid, so every comment of the pin is removed in one
        // statement.
        String tableName = "t_pin_comment";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("DELETE FROM " + tableName + " where pin_uid = ?");
        try {
        stmt.bindString(1, pinUid);
        stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

    /**
     * 删除pinReceiver表
     * @param pinUid
     */
    public void deletePinReceiverByUidFromDb(String pinUid) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "deletePinReceiverByUidFromDb db is not init");
            return;
        }
        // Removes every receiver row whose pin_uid matches, in one transaction.
        String tableName = "t_pin_receiver";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("DELETE FROM " + tableName + " where pin_uid = ?");
        try {
        stmt.bindString(1, pinUid);
        stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

    /**
     * 删除pinAttachment表
     * @param pinUid
     */
    public void deletePinAttachmentByUidFromDb(String pinUid) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "deletePinAttachmentByUidFromDb db is not init");
            return;
        }
        // Removes every attachment row of the pin; files already downloaded are not touched here.
        String tableName = "t_pin_attachment";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("DELETE FROM " + tableName + " where pin_uid = ?");
        try {
        stmt.bindString(1, pinUid);
        stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }


    /**
     * 创建全员群通知
     * @param pinMessageInfo
     * @param callback
     */
    public void createGlobalPin(final PinMessageInfo pinMessageInfo, final SimpleResultCallback<PinMessageInfo> callback) {
        // Builds the JSON body for a pin sent to an explicit receiver list, with group, phone,
        // confirmation and creator fields. It is posted to PIN_CREATE like the other two create
        // methods.
        JSONObject jsonObject = new JSONObject();
        // One try wraps the whole build. If any getter or put throws, the exception is printed and
        // the request is still sent with the keys added so far. For example, a null receipt id
        // list makes the for-each throw, and the body then has only title, content, send_sms,
        // delayed and delayed_send_time.
        try {
            jsonObject.put("title", pinMessageInfo.getTitle());
            jsonObject.put("content", pinMessageInfo.getContent());
            jsonObject.put("send_sms", pinMessageInfo.getNeedSendSms());
            jsonObject.put("delayed", pinMessageInfo.getDelayed());
            jsonObject.put("delayed_send_time", pinMessageInfo.getDelaySendTime());
            JSONArray receiverList = new JSONArray();
            // Each receiver id is added in list order; an empty list sends "receiver_ids": [].
            for (String receiver : pinMessageInfo.getReceiptIdList()) {
                receiverList.put(receiver);
            }
            jsonObject.put("receiver_ids", receiverList);
            // Only one attachment is described, built from the single name, size, type and url
            // fields, and only when the attachment count is positive; a count of 3 still sends a
            // one-element array.
            if (pinMessageInfo.getAttachmentCount() > 0) {
                JSONArray attachmentList = new JSONArray();
                JSONObject attachObj = new JSONObject();
                attachObj.put("name", pinMessageInfo.getAttachmentName());
                attachObj.put("size", pinMessageInfo.getAttachmentSize());
                attachObj.put("mime_type", pinMessageInfo.getAttachmentType());
                attachObj.put("url", pinMessageInfo.getAttachmentUrl());
                attachmentList.put(attachObj);
                jsonObject.put("attachments", attachmentList);
            }

            // Android's JSONObject.put removes the key when the value is null, so a null group or
            // creator field is simply absent from the body.
            jsonObject.put("is_group_pin",pinMessageInfo.getIs_group_pin());
            //如果是电话的话事项日期设置0
            if(pinMessageInfo.getSend_tel() == 1){
                jsonObject.put("send_sms_dt",0);
            }else{
                jsonObject.put("send_sms_dt",pinMessageInfo.getSend_sms_dt());
            }
            jsonObject.put("send_tel",pinMessageInfo.getSend_tel());
            // Each confirmation option becomes an object with confirmed_key and confirmed_value;
            // an empty list sends "confirmeds": [].
            JSONArray confirmArray = new JSONArray();
            for(PinConfirmed info : pinMessageInfo.getConfirmeds()){
                JSONObject obj = new JSONObject();
                obj.put("confirmed_key",info.getConfirmed_key());
                obj.put("confirmed_value",info.getConfirmed_value());
                confirmArray.put(obj);
            }
            jsonObject.put("confirmeds",confirmArray);
            jsonObject.put("creator_name",pinMessageInfo.getCreator_name());


        } catch (Exception e) {
            // The exception is only printed, so the caller is never told that the body was
            // incomplete.
            e.printStackTrace();
        }
        // Logs the full request body before sending.
        KLog.i(jsonObject.toString());
        // The body goes as a JSON string, unlike the map bodies used by the confirm and comment
        // calls. The result is the server's PinMessageInfo; nothing is saved locally here.
        taskDispatcher.getHttpClientHelper().post(PinTask.PIN_CREATE, jsonObject.toString(), new HttpClientHelper.Callback<PinMessageInfo>() {
            @Override
            public void onSuccess(PinMessageInfo result) {
                if (callback != null) {
                    // Logging happens inside the null check, so with no callback the result is not
                    // logged either.
                    KLog.i(result);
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

    /**
     * 创建群组通知
     * @param pinMessageInfo
     * @param callback
     */
    public void createGroupPin(final PinMessageInfo pinMessageInfo, final SimpleResultCallback<PinMessageInfo> callback) {
        // Same body as createGlobalPin but without receiver_ids; instead group_name and group_uid
        // identify the target group. The same partial-body rule applies if a getter throws.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", pinMessageInfo.getTitle());
            jsonObject.put("content", pinMessageInfo.getContent());
            jsonObject.put("send_sms", pinMessageInfo.getNeedSendSms());
            jsonObject.put("delayed", pinMessageInfo.getDelayed());
            jsonObject.put("delayed_send_time", pinMessageInfo.getDelaySendTime());
            if (pinMessageInfo.getAttachmentCount() > 0) {
                JSONArray attachmentList = new JSONArray();
                JSONObject attachObj = new JSONObject();
                attachObj.put("name", pinMessageInfo.getAttachmentName());
                attachObj.put("size", pinMessageInfo.getAttachmentSize());
                attachObj.put("mime_type", pinMessageInfo.getAttachmentType());
                attachObj.put("url", pinMessageInfo.getAttachmentUrl());
                attachmentList.put(attachObj);
                jsonObject.put("attachments", attachmentList);
            }
            jsonObject.put("is_group_pin",pinMessageInfo.getIs_group_pin());
            jsonObject.put("group_name",pinMessageInfo.getGroup_name());
            // group_uid is what getGroupPinMessagesFromDb and clearGroupPinMessagesFromDb later
            // match against once the pin is cached.
            jsonObject.put("group_uid",pinMessageInfo.getGroup_uid());
            //如果是电话的话事项日期设置0
            if(pinMessageInfo.getSend_tel() == 1){
                jsonObject.put("send_sms_dt",0);
            }else{
                jsonObject.put("send_sms_dt",pinMessageInfo.getSend_sms_dt());
            }
            jsonObject.put("send_tel",pinMessageInfo.getSend_tel());
            jsonObject.put("creator_name",pinMessageInfo.getCreator_name());
            JSONArray confirmArray = new JSONArray();
            for(PinConfirmed info : pinMessageInfo.getConfirmeds()){
                JSONObject obj = new JSONObject();
                obj.put("confirmed_key",info.getConfirmed_key());
                obj.put("confirmed_value",info.getConfirmed_value());
                confirmArray.put(obj);
            }
            jsonObject.put("confirmeds",confirmArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted to the same creation path as the other two create methods; the server tells them
        // apart by the body fields.
        taskDispatcher.getHttpClientHelper().post(PinTask.PIN_CREATE, jsonObject.toString(), new HttpClientHelper.Callback<PinMessageInfo>() {
            @Override
            public void onSuccess(PinMessageInfo result) {
                if (callback != null) {
                    KLog.i(result);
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


    /**
     * 创建普通通知
     * @param pinMessageInfo
     * @param callback
     */
    public void createPin(final PinMessageInfo pinMessageInfo, final SimpleResultCallback<PinMessageInfo> callback) {
        // Minimal body: title, content, SMS flag, delay fields, receivers and at most one
        // attachment, with no group, phone, confirmation or creator keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", pinMessageInfo.getTitle());
            jsonObject.put("content", pinMessageInfo.getContent());
            jsonObject.put("send_sms", pinMessageInfo.getNeedSendSms());
            jsonObject.put("delayed", pinMessageInfo.getDelayed());
            jsonObject.put("delayed_send_time", pinMessageInfo.getDelaySendTime());
            JSONArray receiverList = new JSONArray();
            for (String receiver : pinMessageInfo.getReceiptIdList()) {
                receiverList.put(receiver);
            }
            jsonObject.put("receiver_ids", receiverList);
            if (pinMessageInfo.getAttachmentCount() > 0) {
                JSONArray attachmentList = new JSONArray();
                JSONObject attachObj = new JSONObject();
                attachObj.put("name", pinMessageInfo.getAttachmentName());
                attachObj.put("size", pinMessageInfo.getAttachmentSize());
                attachObj.put("mime_type", pinMessageInfo.getAttachmentType());
                attachObj.put("url", pinMessageInfo.getAttachmentUrl());
                attachmentList.put(attachObj);
                jsonObject.put("attachments", attachmentList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same POST and callback handling as the other create methods, except that the result is
        // not logged.
        taskDispatcher.getHttpClientHelper().post(PIN_CREATE, jsonObject.toString(), new HttpClientHelper.Callback<PinMessageInfo>() {
            @Override
            public void onSuccess(PinMessageInfo result) {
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


    /**
     * 获取普通群通知
     * @param type
     * @param limit
     * @param callback
     */
    public void getPinFromServer(final int type, final long time,final long entime,final int limit, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        // Convenience form: starts at offset 0 and caches the result.
        getPinFromServer(type,time,entime,limit,0,true, callback);
    }

    /**
     * 获取群组群通知
     * @param type
     * @param page
     * @param callback
     * @param group_uid 群组id
     */
    public void getGroupPinFromServer(final int type,final int page, final int pageSize, final String group_uid, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        // Convenience form that caches the group history result in the box table.
        getGroupPinFromServer(type,page,pageSize,group_uid,true,callback);
    }

    /**
     * Fetches one page of a box. Only limit and offset are sent as query parameters, so pages are
     * addressed by position.
     */
    public void getPinFromServer(final int pinType, final long time,final long entime, final int limit, final int offset,
                                 final boolean saveToDb, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        Map<String, String> param = new HashMap<>();
        // Numbers are sent as strings; limit 20 and offset 40 give limit=20 and offset=40.
        param.put("limit", "" + limit);
        param.put("offset", "" + offset);
        KLog.i(param);
        String path = "";
        // INBOX and OUTBOX have their own paths; ALL and any unknown int use "/pins".
        if (pinType == PinBoxType.INBOX.getValue()) {
            path = PinTask.PIN_GET_INBOX;
        } else if (pinType == PinBoxType.OUTBOX.getValue()) {
            path = PinTask.PIN_GET_OUTBOX;
        } else {
            path = PinTask.PIN_ALL;
        }
        taskDispatcher.getHttpClientHelper().get(path, param, new HttpClientHelper.Callback<InternalPinMessageListInfo>() {
            @Override
            public void onSuccess(InternalPinMessageListInfo internalPinMessageListInfo) {
                // The list is taken from the wrapper; it may be null or empty, and both skip the
                // time update and the cache write.
                List<PinMessageInfo> pinMessageInfos = internalPinMessageListInfo.getData();
                if (pinMessageInfos != null && pinMessageInfos.size() > 0) {
                    // The first element's send time is stored in newestPinTime for every box type;
                    // setNewestTime then also copies it into the inbox or outbox field when that
                    // box was requested.
                    PinTask.this.newestPinTime = pinMessageInfos.get(0).getSendTime();
                    PinTask.this.setNewestTime(pinType, PinTask.this.newestPinTime);
                    // The save is posted to the work handler, so the cache may not contain these
                    // rows yet when the callback below runs.
                    if (saveToDb) {
                        PinTask.this.savePinMessageListToDb(pinType, pinMessageInfos);
                    }
                }

                // The result carries the server's count, total count and offset so the caller can
                // decide whether to request another page; fromServer true marks it as fresh data.
                PinMessageBoxInfo pinMessageBoxInfo = new PinMessageBoxInfo();
                pinMessageBoxInfo.setPinMessageInfos(pinMessageInfos);
                pinMessageBoxInfo.setCount(internalPinMessageListInfo.getCount());
                pinMessageBoxInfo.setTotalCount(internalPinMessageListInfo.getTotalCount());
                pinMessageBoxInfo.setOffset(internalPinMessageListInfo.getOffset());
                pinMessageBoxInfo.setFromServer(true);
                PinTask.this.setPinUpdateSuccess(true);
                if (callback != null) {
                    callback.onSuccess(pinMessageBoxInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // A failure clears only the flag of the requested box, which isUpdateSuccess later
                // reports.
                if (pinType == PinBoxType.INBOX.getValue()) {
                    PinTask.this.setInboxPinUpdateSuccess(false);
                } else if (pinType == PinBoxType.OUTBOX.getValue()) {
                    PinTask.this.setOutboxPinUpdateSuccess(false);
                } else {
                    PinTask.this.setPinUpdateSuccess(false);
                }
                // Falls back to every cached row of the box table, in table order and without
                // paging. getPinMessagesFromDb returns an empty list rather than null, so the else
                // branch below is reached only if that method changes.
                List<PinMessageInfo> pinMessageInfoList = getPinMessagesFromDb(pinType);
                if (callback != null) {
                    // The cached rows are delivered through onSuccess with fromServer false, so
                    // callers must check that flag to know whether they are seeing stale data.
                    if (pinMessageInfoList != null) {
                        PinMessageBoxInfo pinMessageBoxInfo = new PinMessageBoxInfo();
                        pinMessageBoxInfo.setPinMessageInfos(pinMessageInfoList);
                        pinMessageBoxInfo.setFromServer(false);
                        callback.onSuccess(pinMessageBoxInfo);
                    } else {
                        callback.onFail(RceErrorCode.PIN_GET_LIST_FROM_DB_ERROR);
                    }
                }
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * 获取群组历史通知
     */
    public void getGroupPinFromServer(final int pinType, int page, int pageSize, final String group_uid,
                                      final boolean saveToDb, final SimpleResultCallback<PinMessageBoxInfo> callback) {

        // Translates the box into the server's history type code, which is reversed from
        // PinBoxType: INBOX (1) sends 2, OUTBOX (2) sends 1, and ALL or any other int sends 0.
        int type = 0;
        if (pinType == PinBoxType.INBOX.getValue()) {
            type = 2;
        } else if (pinType == PinBoxType.OUTBOX.getValue()) {
            type = 1;
        }

        // Every argument is a path segment; group "g1", page 1, size 20 and INBOX give
        // "/pins/group/history/g1/1/20/2". The group uid is not escaped, so a "/" in it adds a
        // segment.
        String url = PIN_GROUP_HISTORY + "/" + group_uid + "/" + page + "/" + pageSize + "/" + type;

        // The response is a bare list, so no count, total count or offset is set on the result
        // below.
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<PinMessageInfo>>() {
            @Override
            public void onSuccess(List<PinMessageInfo> pinMessageInfos) {
                if (pinMessageInfos != null && pinMessageInfos.size() > 0) {
                    // Mirrors getPinFromServer but writes the group time fields, leaving the
                    // ordinary newest times unchanged.
                    PinTask.this.newestPinTimeGroup = pinMessageInfos.get(0).getSendTime();
                    PinTask.this.setNewestTimeGroup(pinType, PinTask.this.newestPinTimeGroup);
                    if (saveToDb) {
                        // Group pins are cached in the same box table as ordinary pins; their
                        // group_uid column is what keeps them apart when read back.
                        PinTask.this.savePinMessageListToDb(pinType, pinMessageInfos);
                    }
                }

                PinMessageBoxInfo pinMessageBoxInfo = new PinMessageBoxInfo();
                pinMessageBoxInfo.setPinMessageInfos(pinMessageInfos);
                pinMessageBoxInfo.setFromServer(true);
                PinTask.this.setPinUpdateSuccess(true);
                if (callback != null) {
                    callback.onSuccess(pinMessageBoxInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (pinType == PinBoxType.INBOX.getValue()) {
                    PinTask.this.setInboxPinUpdateSuccess(false);
                } else if (pinType == PinBoxType.OUTBOX.getValue()) {
                    PinTask.this.setOutboxPinUpdateSuccess(false);
                } else {
                    PinTask.this.setPinUpdateSuccess(false);
                }
                // The fallback reads only the cached rows whose group_uid matches, from the table
                // chosen by the box type.
                List<PinMessageInfo> pinMessageInfoList = getGroupPinMessagesFromDb(pinType,group_uid);
                if (callback != null) {
                    if (pinMessageInfoList != null) {
                        PinMessageBoxInfo pinMessageBoxInfo = new PinMessageBoxInfo();
                        pinMessageBoxInfo.setPinMessageInfos(pinMessageInfoList);
                        pinMessageBoxInfo.setFromServer(false);
                        callback.onSuccess(pinMessageBoxInfo);
                    } else {
                        callback.onFail(RceErrorCode.PIN_GET_LIST_FROM_DB_ERROR);
                    }
                }
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * 群通知一键确认全部已读
     * @param pinUids
     * @param callback
     */
    public void pinConfirmOneKey(List<String> pinUids, final BooleanResultCallback callback) {
        // Confirms many pins at once by posting their uids under "ids"; the cached confirmed
        // columns are not updated here.
        Map<String, Object> params = new HashMap<>();
        params.put("ids", pinUids);

        taskDispatcher.getHttpClientHelper().post(PinTask.PIN_CONFIRM_ONE_KEY, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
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
     *  群通知某条已读
     * @param pinUid
     * @param callback
     */
    public void pinConfirm(final String pinUid, final BooleanResultCallback callback) {
        // Confirms a single pin with an empty POST body.
        String path = String.format(PinTask.PIN_CONFIRM, pinUid);
        taskDispatcher.getHttpClientHelper().post(path, new HttpClientHelper.Callback<GsonBaseInfo>() {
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
     *  群通知某条确认信息
     * @param pinUid
     * @param callback
     */
    public void pinConfirm2(final String pinUid,String confirmedKey, String confirmedValue, int confirmedMethod,final BooleanResultCallback callback) {
        // Confirms with a chosen option: the same path as pinConfirm, plus a body carrying the
        // uid, method, key and value.
        String path = String.format(PinTask.PIN_CONFIRM, pinUid);
        Map<String, Object> params = new HashMap<>();
        params.put("pin_uid",pinUid);
        params.put("confirmed_method",confirmedMethod);
        params.put("confirmed_key",confirmedKey);
        params.put("confirmed_value",confirmedValue);
        taskDispatcher.getHttpClientHelper().post(path, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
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
     * 删除群通知
     * @param pinUid
     * @param callback
     */
    public void deletePin(final String pinUid, final BooleanResultCallback callback) {
        // Deletes on the server only; callers that also want the local copy gone must call
        // deletePinDataByUidFromDb.
        String path = String.format(PinTask.PIN_DELETE, pinUid);
        taskDispatcher.getHttpClientHelper().delete(path,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo result) {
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
     * 评论群通知
     * @param pinUid
     * @param content
     * @param callback
     */
    public void pinComment(final String pinUid, String content, final SimpleResultCallback<PinCommentInfo> callback) {
        // The comment text is sent under "comment". The server's PinCommentInfo is returned but
        // not written to t_pin_comment.
        String path = String.format(PinTask.PIN_COMMENT, pinUid);
        Map<String, Object> params = new HashMap<>();
        params.put("comment", content);

        taskDispatcher.getHttpClientHelper().post(path, params, new HttpClientHelper.Callback<PinCommentInfo>() {
            @Override
            public void onSuccess(PinCommentInfo result) {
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


    /**
     * 获取未确认群通知条数
     * @param callback
     */
    public void getUnconfirmedPinCount(final SimpleResultCallback<Integer> callback) {
        // Unwraps the count from PinCountInfo so the caller receives a plain Integer.
        taskDispatcher.getHttpClientHelper().get(PinTask.PIN_UNCONFIRMED_COUNT,
                new HttpClientHelper.Callback<PinCountInfo>() {
                    @Override
                    public void onSuccess(PinCountInfo pinCountInfo) {
                        if (callback != null) {
                            callback.onSuccess(pinCountInfo.getCount());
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
     * 获取未读评论数量
     * @param pinBoxType
     * @param callback
     */
    public void getUnreadComment(int pinBoxType, final SimpleResultCallback<Integer> callback) {
        // Each known box has its own unread-comment count path.
        String path = "";
        if (pinBoxType == PinBoxType.ALL.getValue()) {
            path = PinTask.PIN_UNREAD_COMMENT_COUNT;
        } else if (pinBoxType == PinBoxType.INBOX.getValue()) {
            path = PinTask.PIN_INBOX_UNREAD_COMMENT_COUNT;
        } else if (pinBoxType == PinBoxType.OUTBOX.getValue()) {
            path = PinTask.PIN_OUTBOX_UNREAD_COMMENT_COUNT;
        } else {
            path = "";
        }
        // The null argument means the request is sent without query parameters.
        taskDispatcher.getHttpClientHelper().get(path, null, new HttpClientHelper.Callback<PinCountInfo>() {
            @Override
            public void onSuccess(PinCountInfo pinCountInfo) {
                if (callback != null) {
                    callback.onSuccess(pinCountInfo.getCount());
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
     * 获取某条群通知的评论列表
     * @param pinUid
     * @param callback
     */
    public void getPinCommentList(final String pinUid, final SimpleResultCallback<List<PinCommentInfo>> callback) {
        // Runs the fetch from the work handler with the widest range, start 0 and end
        // Long.MAX_VALUE, so the query carries end=9223372036854775807 and all comments are
        // requested.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                PinTask.this.getPinCommentListFromServer(pinUid, 0L, Long.MAX_VALUE, callback);
            }
        });
    }


    /**
     * 从服务器获取有未读评论的群通知列表
     * @param pinBoxType
     * @param callback
     */
    public void getUnreadCommentPinListFromServer(int pinBoxType, final SimpleResultCallback<PinMessageInfo[]> callback) {

        // Unlike getUnreadComment, an unknown box int here falls back to the all-pins path.
        String path = "";
        if (pinBoxType == PinBoxType.INBOX.getValue()) {
            path = PinTask.PIN_INBOX_UNREAD_COMMENT_LIST;
        } else if (pinBoxType == PinBoxType.OUTBOX.getValue()) {
            path = PinTask.PIN_OUTBOX_UNREAD_COMMENT_LIST;
        } else {
            path = PinTask.PIN_ALL_UNREAD_COMMENT_LIST;
        }

        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<List<PinMessageInfo>>() {
            @Override
            public void onSuccess(List<PinMessageInfo> pinMessageInfos) {
                if (callback != null) {
                    // Converts the list to an array; a null list from the server would throw here
                    // before the callback.
                    callback.onSuccess(pinMessageInfos.toArray(new PinMessageInfo[0]));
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
     * 从服务器获取收件箱中未确认的群通知列表
     * @param callback
     */
    public void getUnconfirmedPinsFromServer(final SimpleResultCallback<PinMessageInfo[]> callback) {
        // Fetches the inbox pins still awaiting confirmation; nothing is cached.
        taskDispatcher.getHttpClientHelper().get(PinTask.PIN_GET_UNCONFIRMED_LIST, new HttpClientHelper.Callback<List<PinMessageInfo>>() {
            @Override
            public void onSuccess(List<PinMessageInfo> pinMessageInfos) {
                if (callback != null) {
                    callback.onSuccess(pinMessageInfos.toArray(new PinMessageInfo[0]));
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
     * 从服务器获取群通知附件列表
     * @param pinUid
     * @param callback
     */
    public void getPinAttachListFromServer(String pinUid, final SimpleResultCallback<PinAttachmentInfo[]> callback) {
        // Fetches the attachments of one pin and writes them to t_pin_attachment before handing
        // them to the caller.
        String path = String.format(PinTask.PIN_GET_ATTACH_LIST, pinUid);
        taskDispatcher.getHttpClientHelper().get(path,
                new HttpClientHelper.Callback<List<PinAttachmentInfo>>() {
                    @Override
                    public void onSuccess(List<PinAttachmentInfo> pinAttachmentInfos) {
                        // The save runs synchronously on the thread that delivers the HTTP
                        // callback, one transaction per attachment.
                        PinTask.this.savePinAttachmentListToDb(pinAttachmentInfos.toArray(new PinAttachmentInfo[0]));
                        if (callback != null) {
                            callback.onSuccess(pinAttachmentInfos.toArray(new PinAttachmentInfo[0]));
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
     * 先从本地获取群通知附件，本地没有时从服务器获取
     * @param pinUid
     * @param callback
     */
    public void getPinAttachList(final String pinUid, final SimpleResultCallback<List<PinAttachmentInfo>> callback) {
        // Cache-first lookup run on the work handler. The callback must be non-null, because it is
        // used without a check.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Never null: the method returns an empty list when the database is unavailable,
                // so the size check decides between cache and server.
                List<PinAttachmentInfo> pinAttachmentInfoList = getPinAttachListFromDb(pinUid);
                if (pinAttachmentInfoList != null && pinAttachmentInfoList.size() > 0) {
                    // A cache hit is delivered directly from the work-handler thread and the
                    // server is not contacted, so attachments added on the server later are not
                    // seen until the cache is empty.
                    callback.onSuccess(pinAttachmentInfoList);
                } else {
                    // The server result comes back as an array through a wrapper that overrides
                    // the UI-thread hooks and converts the array to a list.
                    PinTask.this.getPinAttachListFromServer(pinUid, new SimpleResultCallback<PinAttachmentInfo[]>() {
                        @Override
                        public void onSuccessOnUiThread(PinAttachmentInfo[] pinAttachmentInfos) {
                            // An empty or null server array produces no call to the caller's
                            // callback at all.
                            if (pinAttachmentInfos != null && pinAttachmentInfos.length > 0) {
                                List<PinAttachmentInfo> list = new ArrayList<>();
                                for (PinAttachmentInfo info : pinAttachmentInfos) {
                                    list.add(info);
                                }
                                callback.onSuccess(list);
                            }
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            // The error is forwarded before the base class handles its own failure
                            // hook.
                            callback.onFail(errorCode);
                            super.onFailOnUiThread(errorCode);
                        }
                    });
                }
            }
        });
    }


    /**
     * 从本地数据库获取群通知附件列表
     * @param pinUid
     * @return
     */
    public List<PinAttachmentInfo> getPinAttachListFromDb(String pinUid) {
        // Returns an empty list, never null, both when the database is missing and when the pin
        // has no rows.
        List<PinAttachmentInfo> pinAttachmentInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getPinAttachListFromDb db is not init");
            return pinAttachmentInfoList;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // Attachments are returned newest first by create_dt. saved_name is filled only after a
        // download has reported a file name change.
        Cursor cursor = db.rawQuery("select uid,pin_uid,name,saved_name,mime_type,size,url,create_dt from t_pin_attachment where pin_uid = ? order by create_dt desc", new String[] {String.valueOf(pinUid)});
        while (cursor.moveToNext()) {
            PinAttachmentInfo pinAttachmentInfo = new PinAttachmentInfo();
            pinAttachmentInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            pinAttachmentInfo.setPinUid(cursor.getString(cursor.getColumnIndex("pin_uid")));
            pinAttachmentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            pinAttachmentInfo.setSavedName(cursor.getString(cursor.getColumnIndex("saved_name")));
            pinAttachmentInfo.setMimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
            pinAttachmentInfo.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            pinAttachmentInfo.setAttachUrl(cursor.getString(cursor.getColumnIndex("url")));
            pinAttachmentInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_dt")));
            pinAttachmentInfoList.add(pinAttachmentInfo);
        }
        cursor.close();
        return pinAttachmentInfoList;

    }

    /**
     * 从服务器获取PinComment
     * @param pinUid
     * @param callback
     */
    public void getPinCommentListFromServer(String pinUid, long startTime ,long endTime, final SimpleResultCallback<List<PinCommentInfo>> callback) {
        // The time range goes as query parameters; getPinCommentList passes 0 and Long.MAX_VALUE
        // to cover everything.
        String path = String.format(PIN_GET_COMMENT, pinUid);
        Map<String, String> param = new HashMap<>();
        // Times are sent as decimal strings, so start 0 becomes "0".
        param.put("start", startTime+"");
        param.put("end", endTime+"");
        taskDispatcher.getHttpClientHelper().get(path,param,
                new HttpClientHelper.Callback<List<PinCommentInfo>>() {
                    @Override
                    public void onSuccess(List<PinCommentInfo> pinCommentInfoList) {
                        // The comments are cached synchronously, each in its own transaction,
                        // before the caller sees them.
                        PinTask.this.savePinCommentListToDb(pinCommentInfoList.toArray(new PinCommentInfo[0]));
                        List<PinCommentInfo> pinCommentInfos = new ArrayList<>();

                        // Copies into a new ArrayList, so the caller's list is separate from the
                        // one that was just saved.
                        for (PinCommentInfo info : pinCommentInfoList) {

                            pinCommentInfos.add(info);
                        }
                        if (callback != null) {
                            callback.onSuccess(pinCommentInfos);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        // On a network failure the cache is used. A null from the cache, meaning
                        // no database or no rows, turns into onFail with the original error; a
                        // non-empty cache turns into onSuccess.
                        List<PinCommentInfo> pinCommentInfos = getPinCommentsfromDatabase(pinUid);
                        if (callback != null) {
                            if (pinCommentInfos != null) {
                                callback.onSuccess(pinCommentInfos);
                            } else if (callback != null) {
                                callback.onFail(errorCode);
                            }
                        }
                    }
                });
    }


    /**
     * 获取全部群通知接收人
     * @param pinUid
     * @param callback
     */
    public void getPinReceiverListFromServer(String pinUid, final SimpleResultCallback<PinReceiverInfo[]> callback) {
        // The server groups receivers in a map of lists; this flattens every list into one array
        // and caches them.
        String path = String.format(PinTask.PIN_GET_RECEIVER_LIST, pinUid);

        taskDispatcher.getHttpClientHelper().get(path,
                new HttpClientHelper.Callback<Map<String, List<PinReceiverInfo>>>() {
                    @Override
                    public void onSuccess(Map<String, List<PinReceiverInfo>> pinReceiverInfoMap) {
                        List<PinReceiverInfo> allInfo = new ArrayList<PinReceiverInfo>();
                        // Null lists in the map are skipped, so a map such as {"a": [r1], "b":
                        // null} yields just [r1].
                        for (List<PinReceiverInfo> pinReceivers : pinReceiverInfoMap.values()) {
                            if (pinReceivers != null) {
                                allInfo.addAll(pinReceivers);
                            }
                        }
                        KLog.i(allInfo.size());
                        // Cached as one batch in a single transaction before the caller is called.
                        PinTask.this.savePinReceiverListToDb(allInfo.toArray(new PinReceiverInfo[0]));
                        if (callback != null) {
                            callback.onSuccess(allInfo.toArray(new PinReceiverInfo[0]));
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
     * 获取全部群通知接收人，Map类型
     * @param pinUid
     * @param callback
     */
    public void getPinReceiverMapFromServer(String pinUid, final SimpleResultCallback<Map<String, List<PinReceiverInfo>>> callback) {
        // Same request and caching as getPinReceiverListFromServer, but the caller gets the
        // server's map unchanged instead of the flattened array.
        String path = String.format(PinTask.PIN_GET_RECEIVER_LIST, pinUid);

        taskDispatcher.getHttpClientHelper().get(path,
                new HttpClientHelper.Callback<Map<String, List<PinReceiverInfo>>>() {
                    @Override
                    public void onSuccess(Map<String, List<PinReceiverInfo>> pinReceiverInfoMap) {
                        List<PinReceiverInfo> allInfo = new ArrayList<PinReceiverInfo>();
                        for (List<PinReceiverInfo> pinReceivers : pinReceiverInfoMap.values()) {
                            if (pinReceivers != null) {
                                allInfo.addAll(pinReceivers);
                            }
                        }
                        KLog.i(allInfo.size());
                        PinTask.this.savePinReceiverListToDb(allInfo.toArray(new PinReceiverInfo[0]));
                        if (callback != null) {
                            callback.onSuccess(pinReceiverInfoMap);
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
     * 取消计划收件箱的通知
     * @param pinUid
     * @param callback
     */
    public void cancelDelayedPin(String pinUid, final BooleanResultCallback callback) {
        // Cancels a delayed pin through an HTTP DELETE on "/pins/{uid}/cancel"; the success value
        // is always true.
        String path = String.format(PinTask.PIN_CANCEL_DELAY, pinUid);
        taskDispatcher.getHttpClientHelper().delete(path, new HttpClientHelper.Callback<GsonBaseInfo>() {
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
     * PinComment保存本地数据库
     * @param pinCommentInfoList
     */
    public void savePinCommentListToDb(PinCommentInfo[] pinCommentInfoList) {
        // A null or empty array is a no-op; otherwise each comment is written in its own
        // transaction.
        if (pinCommentInfoList != null && pinCommentInfoList.length > 0) {
            for (PinCommentInfo pinCommentInfo : pinCommentInfoList) {
                savePinCommentToDB(pinCommentInfo);
            }
        }
    }

    /**
     * Upserts one comment. INSERT OR REPLACE replaces any row that conflicts on a unique key in
     * t_pin_comment instead of failing.
     */
    private void savePinCommentToDB(PinCommentInfo pinCommentInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "savePinCommentToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO t_pin_comment(uid, pin_uid, user_id, parent_comment_id, content, create_dt) VALUES (?, ?, ?, ?, ?, ?)");
        try {
        stmt.bindString(1, pinCommentInfo.getUid());
        stmt.bindString(2, pinCommentInfo.getPinUid());
        stmt.bindString(3, pinCommentInfo.getPublisherUid());
        stmt.bindString(4, pinCommentInfo.getParentUid());
        // Only the content is coerced from null to ""; the other string fields are bound as they
        // are.
        stmt.bindString(5, pinCommentInfo.getContent() == null ? "" : pinCommentInfo.getContent());
        stmt.bindLong(6, pinCommentInfo.getCommentTime());
        stmt.executeInsert();
        db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }

    }


    /**
     * PinAttachment保存本地数据库
     * @param pinAttachmentInfos
     */
    public void savePinAttachmentListToDb(PinAttachmentInfo[] pinAttachmentInfos) {
        if (pinAttachmentInfos != null && pinAttachmentInfos.length > 0) {
            for (PinAttachmentInfo attachment : pinAttachmentInfos) {
                savePinAttachmentToDB(attachment);
            }
        }
    }

    /**
     * Upserts one attachment. saved_name is not in the column list, so it is left to the table's
     * default for a newly inserted row.
     */
    private void savePinAttachmentToDB(PinAttachmentInfo pinAttachmentInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "savePinAttachmentToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO t_pin_attachment(uid, pin_uid, name, mime_type, size, url, create_dt) VALUES (?, ?, ?, ?, ?, ?, ?)");
        try {
        stmt.bindString(1, pinAttachmentInfo.getUid());
        stmt.bindString(2, pinAttachmentInfo.getPinUid());
        stmt.bindString(3, pinAttachmentInfo.getName());
        stmt.bindString(4, pinAttachmentInfo.getMimeType());
        stmt.bindLong(5, pinAttachmentInfo.getSize());
        stmt.bindString(6, pinAttachmentInfo.getAttachUrl());
        stmt.bindLong(7, pinAttachmentInfo.getCreateTime());
        stmt.executeInsert();
        db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }

    }


    /**
     * 下载群通知附件
     * @param uid
     * @param type
     * @param msgId
     * @param key
     * @param fileName
     * @param callback
     */
    public void downloadPinAttachFile(final String uid, String type, String msgId, String key, String fileName, final IRongCallback.IDownloadMediaFileCallback callback
    ) {
        // A file-name change is stored as saved_name for this attachment uid; every event is
        // passed to the caller's callback.
        IMTask.IMKitApi.downloadMediaFile(uid, type, msgId, key, new IRongCallback.IDownloadMediaFileCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int i) {
                if (callback != null) {
                    callback.onProgress(i);
                }
            }

            @Override
            public void onCanceled() {
                if (callback != null) {
                    callback.onCanceled();
                }
            }

            @Override
            public void onFileNameChanged(String s) {
                // Runs before the caller's callback, so the new local file name is already
                // recorded by the time the caller hears of it.
                PinTask.this.updatePinAttachmentToDB(uid, s);
                if (callback != null) {
                    callback.onFileNameChanged(s);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Records where a downloaded attachment was saved by updating saved_name for the matching uid;
     * no transaction is opened, and zero matching rows is not an error.
     */
    private void updatePinAttachmentToDB(String uid, String saveName) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "updatePinAttachmentToDB db is not init");
            return;
        }
        // An empty or null uid or name is ignored, so a blank name never overwrites one already
        // recorded.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(saveName)) {
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("saved_name", saveName);
        String where = "uid = ?";
        db.update("t_pin_attachment", cv, where, new String[] {uid});
    }

    /**
     * PinReceiver保存本地数据库
     * @param pinReceiverInfos
     */
    public void savePinReceiverListToDb(PinReceiverInfo[] pinReceiverInfos) {
        // Skips null or empty arrays so no database work is done for them.
        if (pinReceiverInfos != null && pinReceiverInfos.length > 0) {
            savePinReceiversToDB(pinReceiverInfos);
        }
    }

    /**
     * Writes a batch of receivers in one transaction through a single compiled statement.
     */
    private void savePinReceiversToDB(PinReceiverInfo[] pinReceiverInfos) {
        if (pinReceiverInfos == null || pinReceiverInfos.length == 0) {
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO t_pin_receiver(user_id, pin_uid, confirmed, confirm_dt) VALUES (?, ?, ?, ?)");
        db.beginTransaction();
        try {
        for (PinReceiverInfo pinReceiverInfo : pinReceiverInfos) {
            // The compiled statement is reused for every row; clearBindings drops the previous
            // row's values before the new ones are bound.
            stmt.clearBindings();
            stmt.bindString(1, pinReceiverInfo.getReceiverUid());
            stmt.bindString(2, pinReceiverInfo.getPinUid());
            // The boolean is stored as 1 or 0; the cached rows use the same encoding for their
            // confirmed flags.
            stmt.bindLong(3, pinReceiverInfo.getConfirmed() ? 1 : 0);
            stmt.bindLong(4, pinReceiverInfo.getConfirmTime());
            stmt.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }


    /**
     * Single-row version of savePinReceiversToDB with the same column encoding and its own
     * transaction.
     */
    private void savePinReceiverToDB(PinReceiverInfo pinReceiverInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "savePinReceiverToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO t_pin_receiver(user_id, pin_uid, confirmed, confirm_dt) VALUES (?, ?, ?, ?)");
        stmt.bindString(1, pinReceiverInfo.getReceiverUid());
        stmt.bindString(2, pinReceiverInfo.getPinUid());
        stmt.bindLong(3, pinReceiverInfo.getConfirmed() ? 1 : 0);
        stmt.bindLong(4, pinReceiverInfo.getConfirmTime());
        stmt.executeInsert();
        stmt.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Reads the cached comments of one pin, newest first by create_dt.
     */
    private List<PinCommentInfo> getPinCommentsfromDatabase(String pinUid) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "savePinReceiverToDB db is not init");
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT * \n" +
                "FROM t_pin_comment\n" +
                "WHERE pin_uid = ?\n" +
                "ORDER BY create_dt desc";
        Cursor cursor = db.rawQuery(sql, new String[] {pinUid});
        // Stays null when the cursor is empty, so callers can tell "no cached comments" from a
        // list; getPinCommentListFromServer uses that null to decide to report failure.
        List<PinCommentInfo> pinCommentInfoList = null;
        if (cursor.moveToFirst()) {
            pinCommentInfoList = new ArrayList<PinCommentInfo>();
            do {
                PinCommentInfo cmt = new PinCommentInfo();
                cmt.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                cmt.setPinUid(cursor.getString(cursor.getColumnIndex("pin_uid")));
                cmt.setPublisherUid(cursor.getString(cursor.getColumnIndex("user_id")));
                cmt.setParentUid(cursor.getString(cursor.getColumnIndex("parent_comment_id")));
                cmt.setContent(cursor.getString(cursor.getColumnIndex("content")));
                cmt.setCommentTime(cursor.getLong(cursor.getColumnIndex("create_dt")));
                pinCommentInfoList.add(cmt);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pinCommentInfoList;

    }

    /**
     * 保存群通知缓存
     * @param type
     * @param pinMessageInfo
     */
    public void savePinMessageToDb(final int type, final PinMessageInfo pinMessageInfo) {
        // Writes asynchronously on the work handler, so the row is not yet present when this
        // method returns.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // ALL maps to t_pin_message, INBOX to t_pin_inbox, and any other int to
                // t_pin_outbox.
                String tableName = "";
                if (type == PinBoxType.ALL.getValue()) {
                    tableName = "t_pin_message";
                } else if (type == PinBoxType.INBOX.getValue()) {
                    tableName = "t_pin_inbox";
                } else {
                    tableName = "t_pin_outbox";
                }
                PinTask.this.savePinMessageToDb(tableName, pinMessageInfo);
            }
        });
    }

    /**
     * 保存群通知list缓存
     * @param type
     * @param pinMessageInfoList
     */

    public void savePinMessageListToDb(final int type, final List<PinMessageInfo> pinMessageInfoList) {
        // One Runnable saves the whole list, each row in its own transaction. The list is read
        // when the Runnable runs, so it must not be modified after being passed here.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String tableName = "";
                if (type == PinBoxType.ALL.getValue()) {
                    tableName = "t_pin_message";
                } else if (type == PinBoxType.INBOX.getValue()) {
                    tableName = "t_pin_inbox";
                } else {
                    tableName = "t_pin_outbox";
                }
                // A null or empty list still posts the Runnable, which then does nothing.
                if (pinMessageInfoList != null && pinMessageInfoList.size() > 0) {
                    for (PinMessageInfo pinMessageInfo : pinMessageInfoList) {
                        PinTask.this.savePinMessageToDb(tableName, pinMessageInfo);
                    }
                }
            }
        });
    }

    /**
     * 保存单条群通知到指定表
     * @param tableName
     * @param pinMessageInfo
     */
    public void savePinMessageToDb(String tableName, PinMessageInfo pinMessageInfo) {
        // Upserts one pin into the named table. The name is concatenated into the SQL, so it must
        // be one of the three box table names chosen by the callers above.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "savePinMessageToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // The 21 columns match the 21 bound values below in order; adding a column means changing
        // the list, the placeholders and the binds together.
        String sql = "INSERT OR REPLACE INTO " + tableName
                + "(uid, creator_uid, title, type, content, create_dt, send_dt, confirm_dt, delayed, confirmed, delayed_send_dt, send_sms, un_read_comment_count, comment_count, attachment_count, un_confirm_count,is_group_pin,group_name,group_uid,send_sms_dt,send_tel) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?)";
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
        stmt.bindString(1, pinMessageInfo.getUid());
        stmt.bindString(2, pinMessageInfo.getCreatorId());
        // Null text fields are stored as "", so reads return "" rather than null for title,
        // content, group_name and group_uid.
        stmt.bindString(3, pinMessageInfo.getTitle() == null ? "" : pinMessageInfo.getTitle());
        stmt.bindLong(4, pinMessageInfo.getType());
        stmt.bindString(5, pinMessageInfo.getContent() == null ? "" : pinMessageInfo.getContent());
        stmt.bindLong(6, pinMessageInfo.getCreateTime());
        stmt.bindLong(7, pinMessageInfo.getSendTime());
        stmt.bindLong(8, pinMessageInfo.getConfirmTime());
        // Booleans are stored as 1 or 0; the read methods turn them back with a comparison to 1.
        stmt.bindLong(9, pinMessageInfo.getDelayed() ? 1 : 0);
        stmt.bindLong(10, pinMessageInfo.getConfirmed() ? 1 : 0);
        stmt.bindLong(11, pinMessageInfo.getDelaySendTime());
        stmt.bindLong(12, pinMessageInfo.getNeedSendSms() ? 1 : 0);
        stmt.bindLong(13, pinMessageInfo.getUnreadCommentCount());
        stmt.bindLong(14, pinMessageInfo.getCommentCount());
        stmt.bindLong(15, pinMessageInfo.getAttachmentCount());
        stmt.bindLong(16, pinMessageInfo.getUnconfirmCount());
        stmt.bindLong(17, pinMessageInfo.getIs_group_pin());
        stmt.bindString(18, pinMessageInfo.getGroup_name()==null?"":pinMessageInfo.getGroup_name());
        stmt.bindString(19, pinMessageInfo.getGroup_uid()==null?"":pinMessageInfo.getGroup_uid());
        stmt.bindLong(20,pinMessageInfo.getSend_sms_dt());
        stmt.bindLong(21,pinMessageInfo.getSend_tel());


        stmt.executeInsert();
        db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }


    /**
     * 获取群通知消息
     * @param pinBoxType
     * @param limit
     * @param callback
     */
    public void getPinMessageList(final int pinBoxType, final int limit, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        // Runs the ordinary fetch from the work handler starting at offset 0; the HTTP callback
        // thread is decided by the helper.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // The two zero times are accepted by the five-argument form but are not among the
                // query parameters it builds.
                PinTask.this.getPinFromServer(pinBoxType, 0L,0L,limit, callback);

            }
        });
    }
    /**
     * 获取群组群通知消息
     * @param pinBoxType
     * @param page
     * @param callback
     * @param group_uid 群组id
     */
    public void getGroupPinMessageList(final int pinBoxType,final int page ,final int pageSize,final String group_uid, final SimpleResultCallback<PinMessageBoxInfo> callback) {
        // Same as getPinMessageList for group history, forwarding page, page size and group uid to
        // the caching overload.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                PinTask.this.getGroupPinFromServer(pinBoxType,page,pageSize,group_uid,callback);
            }
        });
    }

    /**
     * 获取当地保存的历史通知
     * @param bType
     * @return
     */
    public List<PinMessageInfo> getPinMessagesFromDb(int bType) {
        // Returns every cached row of a box in table order, with no paging, and an empty list when
        // the database is missing.
        List<PinMessageInfo> pinMessageInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getPinMessagesFromDb db is not init");
            return pinMessageInfoList;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // INBOX and OUTBOX select their tables; ALL and any other int read t_pin_message.
        String tableName = bType == PinBoxType.INBOX.getValue() ? "t_pin_inbox" :
                (bType == PinBoxType.OUTBOX.getValue() ? "t_pin_outbox" : "t_pin_message");
        // Loads all columns with SELECT *, and each field is looked up by column name below.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, new String[] {});
        if (cursor.moveToFirst()) {
            do {
                PinMessageInfo  pinMessageInfo= new PinMessageInfo();
                pinMessageInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
                pinMessageInfo.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_uid")));
                pinMessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                pinMessageInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                pinMessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                pinMessageInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_dt")));
                pinMessageInfo.setSendTime(cursor.getLong(cursor.getColumnIndex("send_dt")));
                pinMessageInfo.setConfirmTime(cursor.getLong(cursor.getColumnIndex("confirm_dt")));
                // A stored 1 becomes true and any other value, including 0, becomes false.
                pinMessageInfo.setDelayed(cursor.getLong(cursor.getColumnIndex("delayed")) == 1 ? true : false);
                pinMessageInfo.setConfirmed(cursor.getLong(cursor.getColumnIndex("confirmed")) == 1);
                pinMessageInfo.setDelaySendTime(cursor.getLong(cursor.getColumnIndex("delayed_send_dt")));
                pinMessageInfo.setNeedSendSms(cursor.getLong(cursor.getColumnIndex("send_sms")) == 1);
                pinMessageInfo.setUnreadCommentCount(cursor.getInt(cursor.getColumnIndex("un_read_comment_count")));
                pinMessageInfo.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count")));
                pinMessageInfo.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
                pinMessageInfo.setUnconfirmCount(cursor.getInt(cursor.getColumnIndex("un_confirm_count")));
                pinMessageInfo.setIs_group_pin(cursor.getInt(cursor.getColumnIndex("is_group_pin")));
                pinMessageInfo.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
                pinMessageInfo.setGroup_uid(cursor.getString(cursor.getColumnIndex("group_uid")));
                pinMessageInfo.setSend_sms_dt(cursor.getInt(cursor.getColumnIndex("send_sms_dt")));
                pinMessageInfo.setSend_tel(cursor.getInt(cursor.getColumnIndex("send_tel")));
                pinMessageInfoList.add(pinMessageInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pinMessageInfoList;
    }


    /**
     * 获取当地保存的历史通知（群组）
     * @param bType
     * @param group_uid
     * @return
     */
    public List<PinMessageInfo> getGroupPinMessagesFromDb(int bType,String group_uid) {
        // Same mapping as getPinMessagesFromDb, limited to rows of one group.
        List<PinMessageInfo> pinMessageInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getPinMessagesFromDb db is not init");
            return pinMessageInfoList;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String tableName = bType == PinBoxType.INBOX.getValue() ? "t_pin_inbox" :
                (bType == PinBoxType.OUTBOX.getValue() ? "t_pin_outbox" : "t_pin_message");
        // A null group_uid is bound as "null", while saves store a missing group as "", so cached
        // pins with no group are found only by passing "".
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " where group_uid = ?", new String[] {String.valueOf(group_uid)});
        if (cursor.moveToFirst()) {
            do {
                PinMessageInfo  pinMessageInfo= new PinMessageInfo();
                pinMessageInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
                pinMessageInfo.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_uid")));
                pinMessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                pinMessageInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                pinMessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                pinMessageInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_dt")));
                pinMessageInfo.setSendTime(cursor.getLong(cursor.getColumnIndex("send_dt")));
                pinMessageInfo.setConfirmTime(cursor.getLong(cursor.getColumnIndex("confirm_dt")));
                pinMessageInfo.setDelayed(cursor.getLong(cursor.getColumnIndex("delayed")) == 1 ? true : false);
                pinMessageInfo.setConfirmed(cursor.getLong(cursor.getColumnIndex("confirmed")) == 1 ? true : false);
                pinMessageInfo.setDelaySendTime(cursor.getLong(cursor.getColumnIndex("delayed_send_dt")));
                pinMessageInfo.setNeedSendSms(cursor.getLong(cursor.getColumnIndex("send_sms")) == 1);
                pinMessageInfo.setUnreadCommentCount(cursor.getInt(cursor.getColumnIndex("un_read_comment_count")));
                pinMessageInfo.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count")));
                pinMessageInfo.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
                pinMessageInfo.setUnconfirmCount(cursor.getInt(cursor.getColumnIndex("un_confirm_count")));
                pinMessageInfo.setIs_group_pin(cursor.getInt(cursor.getColumnIndex("is_group_pin")));
                pinMessageInfo.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
                pinMessageInfo.setGroup_uid(cursor.getString(cursor.getColumnIndex("group_uid")));
                pinMessageInfo.setSend_sms_dt(cursor.getInt(cursor.getColumnIndex("send_sms_dt")));
                pinMessageInfo.setSend_tel(cursor.getInt(cursor.getColumnIndex("send_tel")));
                pinMessageInfoList.add(pinMessageInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pinMessageInfoList;
    }





    /**
     * Setter for the inbox time; setNewestTime routes INBOX here.
     */
    public void setNewestInboxTime(long newestInboxTime) {
        this.newestInboxTime = newestInboxTime;
    }

    /**
     * Holds the send time of the first pin from the last non-empty getPinFromServer, or whatever
     * was set through setNewestTime for ALL; 0 until then.
     */
    public long getNewestPinTime() {
        return newestPinTime;
    }

    public void setNewestPinTime(long newestPinTime) {
        this.newestPinTime = newestPinTime;
    }

    /**
     * Group counterpart of getNewestPinTime, written by getGroupPinFromServer.
     */
    public long getNewestPinTimeGroup() { return newestPinTimeGroup; }

    public void setNewestPinTimeGroup(long newestPinTimeGroup) { this.newestPinTimeGroup = newestPinTimeGroup; }

    public long getNewestInboxTimeGroup() { return newestInboxTimeGroup; }

    public void setNewestInboxTimeGroup(long InboxTimeGroup) { this.newestInboxTimeGroup = InboxTimeGroup; }

    public long getNewestOutboxTimeGroup() { return newestOutboxTimeGroup; }

    public void setNewestOutboxTimeGroup(long OutboxTimeGroup) { this.newestOutboxTimeGroup = OutboxTimeGroup; }




    /**
     * 最后一条通知时间设置
     * @param type
     * @param pinMessageInfo
     */
    public void setNewestTime(int type, PinMessageInfo pinMessageInfo) {
        // Picks a different timestamp per box: ALL uses the sort time, INBOX the send time and
        // OUTBOX the create time. Any other int changes nothing.
        if (type == PinBoxType.ALL.getValue()) {
            setNewestPinTime(pinMessageInfo.getSortTime());
        } else if (type == PinBoxType.INBOX.getValue()) {
            setNewestInboxTime(pinMessageInfo.getSendTime());
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            setNewestOutboxTime(pinMessageInfo.getCreateTime());
        }
    }

    /**
     * Same per-box choice of timestamp as setNewestTime, written to the group fields.
     */
    public void setNewestTimeGroup(int type, PinMessageInfo pinMessageInfo) {
        if (type == PinBoxType.ALL.getValue()) {
            setNewestPinTimeGroup(pinMessageInfo.getSortTime());
        } else if (type == PinBoxType.INBOX.getValue()) {
            setNewestInboxTimeGroup(pinMessageInfo.getSendTime());
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            setNewestOutboxTimeGroup(pinMessageInfo.getCreateTime());
        }
    }

    /**
     * Routes an explicit time to the field of the given box; an unknown box int is ignored.
     */
    public void setNewestTime(int type, long time) {
        if (type == PinBoxType.ALL.getValue()) {
            setNewestPinTime(time);
        } else if (type == PinBoxType.INBOX.getValue()) {
            setNewestInboxTime(time);
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            setNewestOutboxTime(time);
        }
    }

    /**
     * Group version of the routing above; an unknown box int is ignored.
     */
    public void setNewestTimeGroup(int type, long time) {
        if (type == PinBoxType.ALL.getValue()) {
            setNewestPinTimeGroup(time);
        } else if (type == PinBoxType.INBOX.getValue()) {
            setNewestInboxTimeGroup(time);
        } else if (type == PinBoxType.OUTBOX.getValue()) {
            setNewestOutboxTimeGroup(time);
        }
    }


    /**
     * Reports the last recorded outcome for a box. An int other than 0, 1 or 2 gives false, so
     * isUpdateSuccess(3) is false.
     */
    public boolean isUpdateSuccess(int type) {
        return type == PinBoxType.INBOX.getValue() ? isInboxPinUpdateSuccess() :
                (type == PinBoxType.OUTBOX.getValue() ? isOutboxPinUpdateSuccess() :
                        (type == PinBoxType.ALL.getValue() ? isPinUpdateSuccess() : false));
    }

    /**
     * The observer is called on the UI handler for every incoming pin message of the six
     * registered kinds; the list must already exist from onInit.
     */
    public void addNewPinNotificationObserver(NewPinNotificationObserver observer) {
        newPinNotificationObservers.add(observer);
    }

    public void removeNewPinNotificationObserver(NewPinNotificationObserver observer) {
        newPinNotificationObservers.remove(observer);
    }

    /**
     * All three flags start true, so before any fetch fails isUpdateSuccess reports true for each
     * known box.
     */
    private boolean pinUpdateSuccess = true;
    private boolean inboxPinUpdateSuccess = true;
    private boolean outboxPinUpdateSuccess = true;

    /**
     * Flag for the ALL box; successful list fetches set it true and a failed ALL fetch sets it
     * false.
     */
    public boolean isPinUpdateSuccess() {
        return pinUpdateSuccess;
    }

    public void setPinUpdateSuccess(boolean pinUpdateSuccess) {
        this.pinUpdateSuccess = pinUpdateSuccess;
    }

    /**
     * Cleared by a failed inbox fetch.
     */
    public void setInboxPinUpdateSuccess(boolean inboxPinUpdateSuccess) {
        this.inboxPinUpdateSuccess = inboxPinUpdateSuccess;
    }

    public void setOutboxPinUpdateSuccess(boolean outboxPinUpdateSuccess) {
        this.outboxPinUpdateSuccess = outboxPinUpdateSuccess;
    }

    public boolean isInboxPinUpdateSuccess() {
        return inboxPinUpdateSuccess;
    }

    public boolean isOutboxPinUpdateSuccess() {
        return outboxPinUpdateSuccess;
    }


    /**
     * 群通知回调
     */
    public interface NewPinNotificationObserver extends ITaskObserver {
        /**
         * Receives the raw IM Message, whose content is one of the six pin classes, so
         * implementations must check the content type themselves.
         */
        void onReceiveNewPinNotification(Message message);
    }

    /**
     * Setter for the outbox time; setNewestTime routes OUTBOX here.
     */
    public void setNewestOutboxTime(long newestOutboxTime) {
        this.newestOutboxTime = newestOutboxTime;
    }


}
