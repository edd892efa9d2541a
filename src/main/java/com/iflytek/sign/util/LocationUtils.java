/*
 * Wraps an AMap location client for a one-shot fix and hands the outcome to a GDLocationListener.
 * The constructor builds the client with the single-shot default option. startLocation attaches
 * the inner listener, reapplies the shared option and starts. Each result goes to onResponse on
 * success, or is logged and then sent to onErrorResponse. The listener must be set before a result
 * arrives, because the inner listener calls it without a null check. closeLocation releases the
 * client, and resetOption rewrites the option for continuous updates.
 */
package com.iflytek.sign.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtils {
    private Context context;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    //声明定位回调监听器

    private GDLocationListener callback;

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            //异步获取定位结果
            StringBuffer sb = new StringBuffer();
            // A null location still reaches the caller, as ERROR_CODE_UNKNOWN with the message
            // "location is null".
            if (null != location){
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && null != location) {
                    callback.onResponse(location);
                } else {
                    // The log text carries the code, info and detail, but only the code and info
                    // are passed to onErrorResponse.
                    sb.append("失败").append("定位失败\n")
                            .append("错误码:" + location.getErrorCode() + "\n")
                            .append("错误信息:" + location.getErrorInfo() + "\n")
                            .append("错误描述:" + location.getLocationDetail() + "\n");
                    Log.i("new_loacation",sb.toString());
                    callback.onErrorResponse(location.getErrorCode(),location.getErrorInfo());
                }
            }else{
                sb.append("失败").append("定位失败\n")
                        .append("错误信息:location is null\n");
                Log.i("new_loacation",sb.toString());
                callback.onErrorResponse(AMapLocation.ERROR_CODE_UNKNOWN,"location is null");
            }
        }
    };


    /**
     * The client gets the application context, so it keeps no reference to an activity passed in
     * here.
     */
    public LocationUtils(Context context){
        this.context=context;
        //初始化定位；
        locationClient = new AMapLocationClient(context.getApplicationContext());
        //获取AMapLocationClientOption对象；
        locationOption = getDefaultOption();
        //配置AMapLocationClientOption对象
        locationClient.setLocationOption(locationOption);
    }
    /**
     * 开始定位
     */
    public void startLocation(){
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        // Reapplying the option on each start is what lets changes made by resetOption after
        // construction take effect.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 销毁定位
     */
    public void closeLocation(){
        // Only the constructor creates a client, so after this a new LocationUtils is needed to
        // locate again; a repeat call finds null and does nothing.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 单次定位结束后在onDestroy()方法中销毁定位client。
             * 方便分配定位资源给其他正常使用的client。
             */
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        // Assigns the field as well as returning it, so the constructor's assignment stores the
        // same object.
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //是否优先返回GPS定位结果，如果GPS定位成功，则不会使用网络定位。
        // 注意：只有在高精度模式下的单次定位有效，其他方式无效
        //设置是否优先返回GPS定位结果，默认true
        locationOption.setGpsFirst(false);
        //设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        locationOption.setHttpTimeOut(10000);
        //设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        //设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        locationOption.setOnceLocationLatest(true);
        //设置定位请求协议类型，高精度模式下有效
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用设备传感器
        locationOption.setSensorEnable(false);
        //设置是否开启wifi扫描，如果设置为false时同时会停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        locationOption.setWifiScan(true);
        //设置是否开启缓存
        locationOption.setLocationCacheEnable(false);
        //设置是否开启模拟设备，为true时直接返回模拟地址
        locationOption.setMockEnable(false);

        return locationOption;
    }

    /**
     * Switches the shared option to continuous updates every 10000 ms (1000 * 10) with a 20000 ms
     * network timeout (1000 * 20), keeping high-accuracy mode and addresses. It does not push the
     * option to the client; the next startLocation does. After closeLocation the option is null,
     * so a fresh one is built holding only these settings.
     */
    public void resetOption() {
        // 设置可选参数
        if (null == locationOption) {
            locationOption = new AMapLocationClientOption();

        }

        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //可选，设置是否单次定位。默认是false
        locationOption.setOnceLocation(false);
        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        locationOption.setOnceLocationLatest(false);

        //可选，设置定位间隔，单位是milliseconds
        try {
            // Each setter has its own try, so a failure here is printed and the timeout below is
            // still set.
            locationOption.setInterval(1000 * 10);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //可选，设置网络请求的超时时间。默认为30秒
        try {
            locationOption.setHttpTimeOut(1000 * 20);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setGDLocationListener(GDLocationListener listener){
        this.callback=listener;
    }
}
