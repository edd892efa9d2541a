// Stand-in for the chat SDK UI kit's long-press menu registry
// (io.rong.imkit.RongMessageItemLongClickActionManager), written from its callers: entries kept in
// order of priority (lower first; equal priorities in the order added). An entry handed again (the same
// title, as each config sync's ProviderConfig.init and each open chat build theirs) takes the place of the
// one it repeats, which comes back when the newer one is removed (a chat opened over another closes).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;

public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager instance = new RongMessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> actions = new ArrayList<>();
    /** The entries that newer ones with their titles took the place of, oldest first. */
    private final List<MessageItemLongClickAction> replaced = new ArrayList<>();

    public static RongMessageItemLongClickActionManager getInstance() {
        return instance;
    }

    public void addMessageItemLongClickAction(MessageItemLongClickAction action, int priority) {
        action.setPriority(priority);
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getTitleResId() == action.getTitleResId()) {
                replaced.add(actions.set(i, action));
                return;
            }
        }
        int index = 0;
        while (index < actions.size() && actions.get(index).getPriority() <= priority) {
            index++;
        }
        actions.add(index, action);
    }

    public void addMessageItemLongClickAction(MessageItemLongClickAction action) {
        addMessageItemLongClickAction(action, Integer.MAX_VALUE);
    }

    public void removeMessageItemLongClickAction(MessageItemLongClickAction action) {
        int index = actions.indexOf(action);
        if (index < 0) {
            replaced.remove(action);
            return;
        }
        actions.remove(index);
        for (int i = replaced.size() - 1; i >= 0; i--) {
            if (replaced.get(i).getTitleResId() == action.getTitleResId()) {
                actions.add(index, replaced.remove(i));
                return;
            }
        }
    }

    public List<MessageItemLongClickAction> getMessageItemLongClickActions() {
        return actions;
    }

    /** The entries whose filter accepts the message, in menu order. */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UIMessage message) {
        List<MessageItemLongClickAction> shown = new ArrayList<>();
        for (MessageItemLongClickAction action : actions) {
            if (action.filter(message)) {
                shown.add(action);
            }
        }
        return shown;
    }
}
