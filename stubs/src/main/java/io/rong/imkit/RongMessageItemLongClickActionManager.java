// Stand-in for the chat SDK UI kit's long-press menu registry
// (io.rong.imkit.RongMessageItemLongClickActionManager), written from its callers: entries kept in
// order of priority (lower first; equal priorities in the order added).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;

public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager instance = new RongMessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> actions = new ArrayList<>();

    public static RongMessageItemLongClickActionManager getInstance() {
        return instance;
    }

    public void addMessageItemLongClickAction(MessageItemLongClickAction action, int priority) {
        action.setPriority(priority);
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
        actions.remove(action);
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
