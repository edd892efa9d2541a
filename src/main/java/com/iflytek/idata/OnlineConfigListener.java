/*
 * Declares the single callback that receives the online parameters as one JSON object.
 */
package com.iflytek.idata;

import org.json.JSONObject;

/**
 * 在线参数更新回调，在主线程收到全部在线参数
 */
public interface OnlineConfigListener {
    void onDataReceived(JSONObject params);
}
