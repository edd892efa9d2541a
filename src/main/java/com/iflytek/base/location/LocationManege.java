/*
 * Wraps one AMap location client behind a lazily created singleton. startLocation builds the
 * client and its option set on first use, attaches the caller's listener and starts repeated
 * updates. stopLocation pauses the updates, and destroyLocation releases the client and clears
 * both static fields so the next start rebuilds them. The client and option are static, so every
 * caller shares them. stopLocation expects a client to exist, so it must follow startLocation.
 */
package com.iflytek.base.location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.iflytek.App;

public class LocationManege {

    /**
     * Filled as a side effect of getDefaultOption and cleared by destroyLocation; a null here
     * makes startLocation rebuild the client.
     */
    private static AMapLocationClientOption locationOption = null;
    //声明AMapLocationClient类对象
    private static AMapLocationClient locationClient = null;
    /**
     * Guarded by the synchronized getInstance; the location calls themselves are not synchronized.
     */
    private static LocationManege instance;

    public static synchronized LocationManege getInstance() {
        if (instance == null) {
            instance = new LocationManege();
        }
        return instance;
    }

    /**
     * Creates the client from the application context, not an activity, and applies the default
     * options.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(App.getAppContext());
        locationClient.setLocationOption(getDefaultOption());
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Assigns the static field as well as returning it, which is what makes the null check in
        // startLocation pass after the first start.
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        locationOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
        locationOption.setHttpTimeOut(10000);//可选，设置网络请求超时时间
        // Continuous mode: 2000 ms between fixes, with a 10000 ms network timeout, because
        // single-shot location is turned off below.
        locationOption.setInterval(2000);//可选，设置定位间隔
        locationOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        locationOption.setOnceLocation(false);//可选，设置是否单次定位
        locationOption.setOnceLocationLatest(false);//可选，单次定位是否等待最近一次定位结果
        // This setter is static, so the HTTP protocol choice applies to every option object, not
        // only this one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        locationOption.setSensorEnable(false);//可选，设置是否使用传感器
        locationOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        locationOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位
        locationOption.setMockEnable(false);
        return locationOption;
    }

    public void startLocation(AMapLocationListener listener) {
        // Rebuilds when either field is null, so a start after destroyLocation gets a fresh
        // client.
        if (locationClient == null || locationOption == null) {
            initLocation();
        }
        locationClient.setLocationListener(listener);
        // Reapplies the options on every start, so changes made to locationOption take effect on
        // restart.
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * Safe to call repeatedly: a second call finds the client null and does nothing.
     */
    public void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}
