/*
 * Callbacks for AMap location results: the location fix, or an error code with detail.
 */
package com.iflytek.sign.util;

import com.amap.api.location.AMapLocation;

public interface GDLocationListener {
    //定位成功后回调
    void onResponse(AMapLocation location);
    //定位失败回调
    void onErrorResponse(int errorCode,String detail);
}
