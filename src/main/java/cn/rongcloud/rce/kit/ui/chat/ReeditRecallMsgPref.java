package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the text of each text message the user recalled, by the message's UId, so the recall
 * notice can offer to edit it again.
 */
public class ReeditRecallMsgPref {
    private static final String PREFS = "reedit_recall_msg";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveMsg(String uid, String msgText, int msgId) {
        JSONObject json = new JSONObject();
        try {
            json.put("text", msgText);
            json.put("msgId", msgId);
        } catch (JSONException e) {
            return;
        }
        preferences.edit().putString(uid, json.toString()).apply();
    }

    /** The recalled text saved under the UId, or null. */
    public static String getMsgText(String uid) {
        String saved = preferences == null ? null : preferences.getString(uid, null);
        if (saved == null) {
            return null;
        }
        try {
            return new JSONObject(saved).optString("text", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
