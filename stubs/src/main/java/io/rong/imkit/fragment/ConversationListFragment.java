// Stand-in for the chat SDK UI kit's conversation list screen
// (io.rong.imkit.fragment.ConversationListFragment), written from its callers: lists the current
// user's conversations (newest and pinned first) through ConversationListAdapter. The types shown
// are those named as query parameters of the activity's URI (all when none is named); a tap opens
// the conversation unless the app's ConversationListBehaviorListener takes it. The list follows
// new messages, removals, cleared histories and topping on the kit's event bus.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {

    private ConversationListAdapter adapter;
    private ListView listView;
    private Conversation.ConversationType[] types;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        types = typesOf(getActivity() == null ? null : getActivity().getIntent().getData());
        EventBus.getDefault().register(this);
    }

    private static Conversation.ConversationType[] typesOf(Uri uri) {
        List<Conversation.ConversationType> shown = new ArrayList<>();
        if (uri != null && uri.isHierarchical()) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                // Only the parameter's presence counts here, so its value is ignored; in the real
                // kit, a value of "true" folds all conversations of that type into one aggregated
                // row, and this stub never does that.
                if (uri.getQueryParameter(type.getName()) != null) {
                    shown.add(type);
                }
            }
        }
        return shown.toArray(new Conversation.ConversationType[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        listView = view.findViewById(R.id.rc_list);
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = adapter.getItem(position - listView.getHeaderViewsCount());
                if (conversation == null) {
                    return;
                }
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(view.getContext(), view, conversation)) {
                    RongIM.getInstance().startConversation(view.getContext(), conversation.getConversationType(),
                            conversation.getConversationTargetId(), conversation.getUIConversationTitle());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = adapter.getItem(position - listView.getHeaderViewsCount());
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                // When no listener takes the long press, this stub does nothing, unlike the real
                // kit, which then shows its own options dialog to pin or delete the conversation.
                return conversation != null && listener != null && listener.onConversationLongClick(view.getContext(), view, conversation);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getConversationList();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    private void getConversationList() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (adapter == null || getActivity() == null) {
                    return;
                }
                adapter.clear();
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        adapter.add(UIConversation.obtain(getActivity(), conversation, false));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types);
    }

    public void onEventMainThread(Event.ConversationRemoveEvent event) {
        int position = adapter == null ? -1 : adapter.findPosition(event.getType(), event.getTargetId());
        if (position >= 0) {
            adapter.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    /** A cleared conversation's row shows no last message. */
    public void onEventMainThread(Event.MessagesClearEvent event) {
        getConversationList();
    }

    /** Topped rows come first. */
    public void onEventMainThread(Event.ConversationTopEvent event) {
        getConversationList();
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        getConversationList();
    }

    /** A message this user sent or that was stored changed the list. */
    public void onEventMainThread(Message message) {
        getConversationList();
    }

    /** A user's name or portrait arrived (RongIM.refreshUserInfoCache): the rows show it. */
    public void onEventMainThread(UserInfo userInfo) {
        getConversationList();
    }

    /** A group's name or portrait arrived (RongIM.refreshGroupInfoCache). */
    public void onEventMainThread(Group group) {
        getConversationList();
    }

    /** A public service's name or portrait arrived (RongIM.refreshPublicServiceProfile). */
    public void onEventMainThread(PublicServiceProfile profile) {
        getConversationList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
