// Stand-in for the chat SDK UI kit's conversation screen (io.rong.imkit.fragment.ConversationFragment),
// written from its callers. The activity's URI (rong://<package>/conversation/<type>?targetId=..)
// names the conversation. The screen is a RelativeLayout: the message list (rc_layout_msg_list >
// rc_list, an AutoRefreshListView through the MessageListAdapter that onResolveAdapter gives) above
// the input bar (rc_extension, a RongExtension). It lists the conversation's messages from the
// library's local store, oldest first, loading older ones when scrolled to the top (local first,
// then getRemoteHistoryMessages); it follows the Messages and events posted on the kit's bus (a cleared
// history empties it); while shown, the conversation is read (its unread count cleared);
// the input bar's send button sends a TextMessage, its voice button records and sends a
// VoiceMessage; a long press can start multi-select of
// messages (more actions) or recall one the user sent. In a secret chat, a received message whose type burns
// after reading (@DestructionTag) is read as it comes (or by SecretChatFragment on return): the sender is
// sent a DestructionCmdMessage, and the row burns 10 s later; the user's own rows burn when such a command
// comes back.
package io.rong.imkit.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.actions.OnMoreActionStateListener;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.location.LocationManager;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.DestructionTag;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.destruct.MessageBufferPool;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.DestructionCmdMessage;
import io.rong.message.LocationMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationFragment extends Fragment implements IExtensionClickListener {

    private static final int PAGE_SIZE = 20;

    private Uri uri;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RongExtension extension;
    private AutoRefreshListView listView;
    private LinearLayout moreActionBar;
    private MessageListAdapter adapter;
    private OnMoreActionStateListener moreActionStateListener;
    private MessageItemLongClickAction moreAction;
    private MessageItemLongClickAction recallAction;
    private PublicServiceProfile publicServiceProfile;
    private int newMessageCount;
    /** How long a read message of a secret chat stays before it burns; the messages counting down. */
    private static final long BURN_MILLIS = 10000;
    private final java.util.Set<Integer> burning = new java.util.HashSet<>();
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getActivity() == null ? null : getActivity().getIntent().getData();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        extension = view.findViewById(R.id.rc_extension);
        extension.setFragment(this);
        extension.setExtensionClickListener(this);
        listView = view.findViewById(R.id.rc_list);
        moreActionBar = view.findViewById(R.id.rc_more_action_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (uri != null) {
            initFragment(uri);
        }
    }

    /** Binds the screen to the conversation the URI names and shows its latest messages. */
    protected void initFragment(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        extension.setConversation(conversationType, targetId);
        adapter = onResolveAdapter(getActivity());
        adapter.setOnItemHandlerListener(new MessageListAdapter.OnItemHandlerListener() {
            @Override
            public void onWarningViewClick(int position, Message message, View v) {
                onResendItemClick(message);
            }

            @Override
            public void onReadReceiptStateClick(Message message) {
                ConversationFragment.this.onReadReceiptStateClick(message);
            }
        });
        listView.setAdapter(adapter);
        listView.setMode(AutoRefreshListView.Mode.START);
        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                loadOlderMessages();
            }

            @Override
            public void onRefreshFromEnd() {
            }
        });
        moreAction = new MessageItemLongClickAction.Builder().titleResId(R.string.rc_ext_message_more)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        setMoreActionState(message);
                        return true;
                    }
                }).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        return showMoreClickItem() && message.getTargetId().equals(targetId);
                    }
                }).build();
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(moreAction);
        recallAction = new MessageItemLongClickAction.Builder().titleResId(R.string.rc_dialog_item_message_recall)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        RongIM.getInstance().recallMessage(message.getMessage(), null);
                        return true;
                    }
                }).showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        return message.getMessageDirection() == Message.MessageDirection.SEND
                                && message.getSentStatus() == Message.SentStatus.SENT
                                && !(message.getContent() instanceof NotificationMessage);
                    }
                }).build();
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(recallAction);

        List<Message> latest = RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, PAGE_SIZE);
        if (latest != null && !latest.isEmpty()) {
            for (Message message : latest) {
                adapter.add(UIMessage.obtain(message), 0);
            }
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
            // ListView places a selection by its window's touch mode, which a list not yet in a window may
            // guess wrong (it then lays out from the oldest row): the newest is selected again once there.
            listView.post(() -> listView.setSelection(adapter.getCount() - 1));
        }
        RongIMClient.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null && !TextUtils.isEmpty(conversation.getDraft()) && extension != null) {
                    extension.getInputEditText().setText(conversation.getDraft());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        if (getActivity() != null && ExtensionHistoryUtil.getExtensionBarState(getActivity(), extensionBarKey(), conversationType)
                == ExtensionHistoryUtil.ExtensionBarState.VOICE) {
            extension.findViewById(R.id.rc_voice_toggle).performClick();
        }
        if (conversationType == Conversation.ConversationType.PUBLIC_SERVICE
                || conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            getPublicServiceProfile(Conversation.PublicServiceType.valueOf(conversationType.name()), targetId);
        }
    }

    private String extensionBarKey() {
        return DeviceUtils.ShortMD5(RongIM.getInstance().getCurrentUserId(), targetId, conversationType.getName());
    }

    /** Older messages: the local store first, then getRemoteHistoryMessages before the oldest shown. */
    private void loadOlderMessages() {
        UIMessage oldest = adapter.getItem(0);
        int oldestId = oldest == null ? -1 : oldest.getMessageId();
        List<Message> local = RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestId, PAGE_SIZE);
        if (local != null && !local.isEmpty()) {
            prepend(local);
            listView.onRefreshComplete(local.size(), PAGE_SIZE, true);
            return;
        }
        long before = oldest == null ? 0 : oldest.getSentTime();
        getRemoteHistoryMessages(conversationType, targetId, before, PAGE_SIZE, new IHistoryDataResultCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> messages) {
                int added = messages == null ? 0 : prepend(messages);
                listView.onRefreshComplete(added, PAGE_SIZE, true);
            }
        });
    }

    /** Puts messages (newest first) above the list, skipping any already shown; returns how many. */
    private int prepend(List<Message> newestFirst) {
        int added = 0;
        for (Message message : newestFirst) {
            if (adapter.findPosition(message.getMessageId()) < 0) {
                adapter.add(UIMessage.obtain(message), 0);
                added++;
            }
        }
        adapter.notifyDataSetChanged();
        return added;
    }

    public void getRemoteHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dateTime, int count,
                                         final IHistoryDataResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dateTime, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                callback.onResult(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onResult(null);
            }
        });
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public Uri getUri() {
        return uri;
    }

    public Handler getHandler() {
        return handler;
    }

    public View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    // ---- public services ----

    /** Asks the app's PublicServiceProfileProvider; a known profile updates the menu. */
    public void getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, String publicServiceId) {
        RongIM.PublicServiceProfileProvider provider = RongIM.getPublicServiceProfileProvider();
        PublicServiceProfile profile = provider == null ? null : provider.getPublicServiceProfile(publicServiceType, publicServiceId);
        if (profile != null) {
            updatePublicServiceMenu(profile);
        }
    }

    public void updatePublicServiceMenu(PublicServiceProfile profile) {
        publicServiceProfile = profile;
    }

    public void onEventMainThread(PublicServiceProfile profile) {
        if (profile.getTargetId() != null && profile.getTargetId().equals(targetId)) {
            updatePublicServiceMenu(profile);
        }
    }

    // ---- the message list on the bus ----

    private boolean isOfThisConversation(Message message) {
        return message != null && conversationType == message.getConversationType() && targetId != null
                && targetId.equals(message.getTargetId());
    }

    /** A message of this conversation was stored, sent or changed: its row is added or redrawn. */
    public void onEventMainThread(Message message) {
        if (!isOfThisConversation(message) || adapter == null) {
            return;
        }
        int position = adapter.findPosition(message.getMessageId());
        if (position >= 0) {
            adapter.getItem(position).setMessage(message);
            adapter.notifyDataSetChanged();
        } else {
            boolean atBottom = listView.getLastVisiblePosition() >= adapter.getCount() - 1;
            adapter.add(UIMessage.obtain(message));
            adapter.notifyDataSetChanged();
            if (atBottom || message.getMessageDirection() == Message.MessageDirection.SEND) {
                listView.setSelection(adapter.getCount() - 1);
            }
        }
        if (burnsAfterReading(message) && message.getReadTime() > 0 && burning.add(message.getMessageId())) {
            final int messageId = message.getMessageId();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RongIMClient.getInstance().deleteMessages(new int[]{messageId}, null);
                    burnRow(messageId, null);
                }
            }, BURN_MILLIS);
        }
    }

    /** A message of a secret chat that burns once read (its type's @DestructionTag). */
    private boolean burnsAfterReading(Message message) {
        DestructionTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(DestructionTag.class);
        return conversationType == Conversation.ConversationType.ENCRYPTED && tag != null && tag.destructionFlag() == 1
                && message.getMessageDirection() == Message.MessageDirection.RECEIVE;
    }

    /** Takes the row of the message (by id, or by uid when uId is given) off the list. */
    private void burnRow(int messageId, String uId) {
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            Message shown = adapter.getItem(i).getMessage();
            if (uId == null ? shown.getMessageId() == messageId : uId.equals(shown.getUId())) {
                adapter.remove(i);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** A message arrived: shown, counted when the list is scrolled up, and read-receipted. */
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        if (!isOfThisConversation(message)) {
            return;
        }
        if (message.getContent() instanceof DestructionCmdMessage) {
            // The peer read these of the user's messages: they burn.
            for (String uId : ((DestructionCmdMessage) message.getContent()).getBurnMessageUIds()) {
                burnRow(-1, uId);
            }
            return;
        }
        if ((message.getContent().getClass().getAnnotation(MessageTag.class).flag() & MessageTag.ISPERSISTED) == 0) {
            // A status message (its type not persisted, as a server's notice) is no row.
            return;
        }
        increaseNewMessageCountIfNeed(message);
        onEventMainThread(message);
        if (isResumed()) {
            markRead();
            if (RongIM.getInstance().getReadReceiptConversationTypeList().contains(conversationType)) {
                RongIMClient.getInstance().sendReadReceiptMessage(conversationType, targetId, message.getSentTime());
            }
        }
        if (isResumed() && burnsAfterReading(message)) {
            // Read as it comes: its read time is kept, the sender is told (its copy burns), and its row
            // burns BURN_MILLIS later.
            long readTime = System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime();
            RongIMClient.getInstance().setMessageReadTime(message.getMessageId(), readTime, null);
            message.setReadTime(readTime);
            DestructionCmdMessage read = new DestructionCmdMessage();
            read.getBurnMessageUIds().add(message.getUId());
            MessageBufferPool.getInstance().putMessageInBuffer(Message.obtain(targetId, conversationType, read));
            onEventMainThread(message);
        }
    }

    /** Counts a received message the user does not see because the list is scrolled up. */
    public void increaseNewMessageCountIfNeed(Message message) {
        if (listView != null && adapter != null && listView.getLastVisiblePosition() < adapter.getCount() - 1) {
            newMessageCount++;
        }
    }

    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        int position = adapter == null ? -1 : adapter.findPosition(event.getMessageId());
        if (position >= 0) {
            adapter.getItem(position).getMessage().setContent(event.getRecallNotificationMessage());
            adapter.notifyDataSetChanged();
        }
    }

    /** A message the user recalled: its row turns into the recall notice when the changed Message follows. */
    public void onEventMainThread(Event.MessageRecallEvent event) {
    }

    /** The conversation's messages were cleared: the list empties. */
    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (adapter != null && event.getType() == conversationType && event.getTargetId().equals(targetId)) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /** Names or portraits changed: rows are redrawn. */
    public void onEventMainThread(UserInfo userInfo) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(GroupUserInfo groupUserInfo) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // ---- the input bar ----

    @Override
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        TextMessage textMessage = TextMessage.obtain(text);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            textMessage.setMentionedInfo(mentionedInfo);
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, textMessage), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }

    /** A failed message is sent again: the failed copy is deleted and the content goes out anew. */
    public void onResendItemClick(Message message) {
        int position = adapter.findPosition(message.getMessageId());
        if (position >= 0) {
            adapter.remove(position);
            adapter.notifyDataSetChanged();
        }
        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
        RongIM.getInstance().sendMessage(Message.obtain(message.getTargetId(), message.getConversationType(), message.getContent()),
                null, null, (IRongCallback.ISendMediaMessageCallback) null);
    }

    public void onReadReceiptStateClick(Message message) {
    }

    @Override
    public void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean origin) {
        List<Uri> pictures = new ArrayList<>();
        for (String path : selectedMedias.keySet()) {
            pictures.add(Uri.parse(path));
        }
        SendImageManager.getInstance().sendImages(conversationType, targetId, pictures, origin);
    }

    @Override
    public void onLocationResult(double lat, double lng, String poi, Uri thumb) {
        LocationMessage content = LocationMessage.obtain(lat, lng, poi, thumb);
        RongIM.getInstance().sendLocationMessage(Message.obtain(targetId, conversationType, content), null, null, null);
    }

    /** The bar went to voice or back to text: remembered for the next visit. */
    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
        boolean voice = inputBoard.findViewById(R.id.rc_audio_input_toggle).getVisibility() == View.VISIBLE;
        if (getActivity() != null) {
            ExtensionHistoryUtil.setExtensionBarState(getActivity(), extensionBarKey(), conversationType,
                    voice ? ExtensionHistoryUtil.ExtensionBarState.VOICE : ExtensionHistoryUtil.ExtensionBarState.NORMAL);
        }
    }

    /**
     * Holding the voice button records (AMR into the cache directory, once the microphone is
     * allowed); letting go sends a VoiceMessage of the seconds held, if at least one.
     */
    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (event.getAction() == MotionEvent.ACTION_DOWN && recorder == null) {
            if (!PermissionCheckUtil.checkPermissions(getActivity(), permissions)) {
                PermissionCheckUtil.requestPermissions(getActivity(), permissions);
                return;
            }
            voiceFile = new File(getActivity().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(voiceFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                recordStart = SystemClock.elapsedRealtime();
            } catch (IOException | RuntimeException e) {
                recorder.release();
                recorder = null;
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && recorder != null) {
            int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                seconds = 0;
            }
            recorder.release();
            recorder = null;
            if (event.getAction() == MotionEvent.ACTION_UP && seconds >= 1) {
                RongIM.getInstance().sendMediaMessage(Message.obtain(targetId, conversationType,
                        VoiceMessage.obtain(Uri.fromFile(voiceFile), seconds)), null, null, null);
            }
        }
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onMenuClick(int root, int sub) {
    }

    @Override
    public void onEditTextClick(EditText editText) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onExtensionCollapsed() {
    }

    @Override
    public void onExtensionExpanded(int h) {
        if (adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {
    }

    @Override
    public void onPhrasesClicked(String phrases, int type) {
        extension.getInputEditText().append(phrases);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension == null || !extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (extension == null || !extension.onRequestPermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // ---- more actions (multi-select) ----

    /** The long-press menu offers multi-select when true. */
    public boolean showMoreClickItem() {
        return false;
    }

    /** Whether the list may mark where earlier (history) messages end. */
    public boolean showAboveIsHistoryMessage() {
        return true;
    }

    /** The actions of the multi-select bar; the caller may add to the list. */
    public List<IClickActions> getMoreClickActions() {
        return new ArrayList<>();
    }

    public void setMoreActionStateListener(OnMoreActionStateListener listener) {
        moreActionStateListener = listener;
    }

    /** Starts multi-select with the message checked. */
    public void setMoreActionState(UIMessage message) {
        if (message != null) {
            message.setChecked(true);
        }
        adapter.setShowCheckbox(true);
        adapter.notifyDataSetChanged();
        extension.collapseExtension();
        extension.setMoreActionShown(true);
        moreActionBar.removeAllViews();
        for (final IClickActions action : getMoreClickActions()) {
            ImageView icon = new ImageView(getActivity());
            icon.setImageDrawable(action.obtainDrawable(getActivity()));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick(ConversationFragment.this);
                }
            });
            moreActionBar.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        moreActionBar.setVisibility(View.VISIBLE);
        if (moreActionStateListener != null) {
            moreActionStateListener.onShownMoreActionLayout();
        }
    }

    /** Ends multi-select; nothing stays checked. */
    public void resetMoreActionState() {
        for (UIMessage message : adapter.getAll()) {
            message.setChecked(false);
        }
        adapter.setShowCheckbox(false);
        adapter.notifyDataSetChanged();
        extension.setMoreActionShown(false);
        moreActionBar.setVisibility(View.GONE);
        if (moreActionStateListener != null) {
            moreActionStateListener.onHiddenMoreActionLayout();
        }
    }

    /** The checked messages, oldest first. */
    public List<Message> getCheckedMessages() {
        List<Message> checked = new ArrayList<>();
        if (adapter != null) {
            for (UIMessage message : adapter.getAll()) {
                if (message.isChecked()) {
                    checked.add(message.getMessage());
                }
            }
        }
        return Collections.unmodifiableList(checked);
    }

    public boolean isLocationSharing() {
        return LocationManager.getInstance().isSharing();
    }

    /** Back leaves multi-select, then closes an open panel; true when it did either. */
    public boolean onBackPressed() {
        if (extension != null && extension.isMoreActionShown()) {
            resetMoreActionState();
            return true;
        }
        if (extension != null && extension.isExtensionExpanded()) {
            extension.collapseExtension();
            return true;
        }
        return false;
    }

    // ---- life cycle ----

    @Override
    public void onResume() {
        super.onResume();
        newMessageCount = 0;
        if (conversationType != null) {
            markRead();
        }
    }

    /** The conversation shown is read: its received messages are marked read and its unread count cleared. */
    private void markRead() {
        RongIMClient.getInstance().syncConversationReadStatus(conversationType, targetId,
                System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime(), null);
    }

    /** The unsent text is kept as the conversation's draft. */
    @Override
    public void onPause() {
        super.onPause();
        if (extension != null && conversationType != null) {
            RongIMClient.getInstance().saveTextMessageDraft(conversationType, targetId,
                    extension.getInputEditText().getText().toString(), null);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (moreAction != null) {
            RongMessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(moreAction);
            RongMessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(recallAction);
        }
        if (extension != null) {
            extension.onDestroy();
        }
        super.onDestroy();
    }
}
