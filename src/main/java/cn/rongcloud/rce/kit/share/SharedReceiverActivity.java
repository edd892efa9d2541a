/*
 * Builds a one-view screen whose list is backed by the conversations field, which the adapter and
 * the tap handler share, so a tapped position indexes the same list the adapter shows. The list is
 * loaded once from the chat SDK. Each row's name and picture are then fetched one by one, and the
 * row is refreshed when its answer comes. A tap runs share, which reads the launching intent and
 * prefers the stream over the text unless isPrivateFile rejects it. share then sends the message
 * and closes the screen whether or not anything was sent.
 */
package cn.rongcloud.rce.kit.share;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Receives what another app shares (ACTION_SEND: a text or a picture) and sends it into the
 * conversation the user taps in the list of recent private and group chats.
 */
public class SharedReceiverActivity extends FragmentActivity {
    private final List<Conversation> conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RecyclerView is the whole content; no layout file is inflated.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        final ShareAdapter adapter = new ShareAdapter(conversations, this);
        list.setAdapter(adapter);
        setContentView(list);
        adapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                share(conversations.get(position));
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        // Only private and group conversations are requested, which is why showTitle treats every
        // non-private one as a group.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> result) {
                // Clearing first keeps a repeated answer from adding rows twice; a null result
                // leaves the list empty.
                conversations.clear();
                if (result != null) {
                    conversations.addAll(result);
                }
                adapter.refresh(conversations);
                // Each answer refreshes only its own row, so the lookups need not come back in
                // order.
                for (Conversation conversation : conversations) {
                    showTitle(conversation, adapter);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    /** A row's title: the staff member's name for a private chat, the group's name for a group. */
    private void showTitle(final Conversation conversation, final ShareAdapter adapter) {
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            // The simple callback's UI-thread hook is used here, so the row is updated directly.
            UserTask.getInstance().getStaffInfo(conversation.getTargetId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    conversation.setConversationTitle(staffInfo.getName());
                    conversation.setPortraitUrl(staffInfo.getPortraitUrl());
                    adapter.refreshItem(conversation);
                }
            });
        } else {
            // Unlike the staff lookup, this result is moved to the UI thread with runOnUiThread
            // before the conversation and adapter are touched.
            GroupTask.getInstance().getGroupInfo(conversation.getTargetId(), new Callback<GroupInfo>() {
                @Override
                public void onSuccess(final GroupInfo groupInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            conversation.setConversationTitle(groupInfo.getName());
                            conversation.setPortraitUrl(groupInfo.getPortraitUrl());
                            adapter.refreshItem(conversation);
                        }
                    });
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                }
            });
        }
    }

    private void share(Conversation conversation) {
        Intent intent = getIntent();
        Message message = null;
        // Both extras are read because an intent may carry both; then the picture wins.
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Example: a shared file uri outside the data directory sends an image. A stream inside
        // this app's own files is rejected, and the text, if any, is sent instead.
        if (stream != null && !isPrivateFile(stream)) {
            // The same uri is given as both the thumbnail and the local image.
            message = Message.obtain(conversation.getTargetId(), conversation.getConversationType(), ImageMessage.obtain(stream, stream));
            // No send callback is passed, so the toast below reflects only that a message was
            // built and handed over, not its delivery.
            RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
        } else if (text != null) {
            message = Message.obtain(conversation.getTargetId(), conversation.getConversationType(), TextMessage.obtain(text));
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        }
        // message stays null when there is neither a usable stream nor text; then no toast is
        // shown, but the screen still closes.
        if (message != null) {
            Toast.makeText(this, R.string.rce_select_forward_message_success, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /** Whether the uri refers to this app's own data directory or one of its own content providers. */
    private boolean isPrivateFile(Uri uri) {
        // A file uri is compared by its canonical path, so a path with ".." segments or links is
        // judged by where it really resolves.
        if ("file".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null) {
            try {
                String path = new File(uri.getPath()).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                // Appending the separator keeps a sibling with the same prefix out: with dataDir
                // /data/user/0/app, /data/user/0/app2/x does not match but /data/user/0/app/x
                // does.
                return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                // A path that cannot be resolved counts as private, so the stream is not sent.
                return true;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme()) && uri.getAuthority() != null) {
            // Only a provider that resolves to this package counts; an unknown authority gives
            // null, and the uri is treated as not private.
            ProviderInfo info = getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
            // The FileProvider's "external" root (sign_file_paths.xml) lies outside the data
            // directory: a file of a chat opened in another app may be shared back from there.
            return info != null && getPackageName().equals(info.packageName) && !String.valueOf(uri.getPath()).startsWith("/external/");
        }
        // Any other scheme, or a file or content uri without a path or authority, is not treated
        // as private.
        return false;
    }
}
