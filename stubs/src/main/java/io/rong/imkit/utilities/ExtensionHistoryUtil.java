// Stand-in for the chat SDK UI kit's input bar memory (io.rong.imkit.utilities.ExtensionHistoryUtil),
// written from its callers: per conversation (keyed by the caller) whether the bar was left in
// voice or text mode.
package io.rong.imkit.utilities;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class ExtensionHistoryUtil {
    private static final String PREFS = "RongExtension";

    public enum ExtensionBarState {
        NORMAL, VOICE
    }

    public static void setExtensionBarState(Context context, String key, Conversation.ConversationType type, ExtensionBarState state) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, state.name()).apply();
    }

    public static ExtensionBarState getExtensionBarState(Context context, String key, Conversation.ConversationType type) {
        String state = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, ExtensionBarState.NORMAL.name());
        return ExtensionBarState.valueOf(state);
    }
}
