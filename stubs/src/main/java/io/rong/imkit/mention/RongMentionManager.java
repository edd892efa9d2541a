// Stand-in for the chat SDK UI kit's @mention helper (io.rong.imkit.mention.RongMentionManager),
// written from its callers. The input bar reports what is typed: an "@" in a group asks the
// listener for a member; mentionMember writes "@name " into the field and remembers the member;
// at send, the members whose "@name" is still in the text make the MentionedInfo.
package io.rong.imkit.mention;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    private static final RongMentionManager instance = new RongMentionManager();
    private IMentionedInputListener mentionedInputListener;
    private EditText editText;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final Map<String, String> mentioned = new LinkedHashMap<>();

    public static RongMentionManager getInstance() {
        return instance;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        mentionedInputListener = listener;
    }

    /** The input bar of a conversation comes up. */
    public void createInstance(Conversation.ConversationType type, String targetId, EditText editText) {
        this.conversationType = type;
        this.targetId = targetId;
        this.editText = editText;
        mentioned.clear();
    }

    public void destroyInstance(EditText editText) {
        if (this.editText == editText) {
            this.editText = null;
            mentioned.clear();
        }
    }

    /** The input bar's text changed: count characters from start were inserted. */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 1 && s.charAt(start) == '@' && conversationType == Conversation.ConversationType.GROUP
                && mentionedInputListener != null) {
            mentionedInputListener.onMentionedInput(conversationType, targetId);
        }
    }

    /** Completes the "@" just typed (or adds one) with the member's name. */
    public void mentionMember(UserInfo userInfo) {
        if (userInfo == null || editText == null) {
            return;
        }
        int cursor = Math.max(editText.getSelectionStart(), 0);
        String name = userInfo.getName() == null ? userInfo.getUserId() : userInfo.getName();
        boolean afterAt = cursor > 0 && editText.getText().charAt(cursor - 1) == '@';
        editText.getText().insert(cursor, (afterAt ? "" : "@") + name + " ");
        mentioned.put(userInfo.getUserId(), "@" + name);
    }

    /** The mention of the text being sent, or null; forgets the remembered members. */
    public MentionedInfo onSendButtonClick() {
        String text = editText == null ? "" : editText.getText().toString();
        List<String> userIds = new ArrayList<>();
        for (Map.Entry<String, String> entry : mentioned.entrySet()) {
            if (text.contains(entry.getValue())) {
                userIds.add(entry.getKey());
            }
        }
        mentioned.clear();
        if (userIds.isEmpty()) {
            return null;
        }
        return new MentionedInfo(MentionedInfo.MentionedType.PART, userIds, null);
    }
}
