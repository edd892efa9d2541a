package com.iflytek.home.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer handed to a page's callback: a state ("SUCCESS" or an error) and its data text.
 */
public class ComponentsResult {

    private final String state;
    private final String data;

    public ComponentsResult(String state, String data) {
        this.state = state;
        this.data = data;
    }

    /** {"state": ..., "data": ...} as JSON text, for callBack(<json>). */
    public String getJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
