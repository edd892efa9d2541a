/*
 * Runs as a started, unbound service that collects high-accuracy position fixes, with addresses,
 * every 10 seconds. Null or failed fixes are dropped. Every sixth good fix sends a copy of the
 * collected list as a sticky SENDLOCATION event and empties the list, so with no failures a batch
 * goes out about once a minute. Fewer than six fixes left when the service stops are never sent.
 */
package com.iflytek.freeRide.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.iflytek.base.event.EventTags;
import com.iflytek.freeRide.entity.LocationInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the position while a ride is on: a fix every 10 seconds; each batch of BATCH fixes is
 * posted (sticky) as SENDLOCATION for the car-pool page. Stops locating when the service stops.
 */
public class LocationService extends Service {

    private static final long INTERVAL = 10 * 1000;
    private static final int BATCH = 6;

    private AMapLocationClient client;
    private final List<LocationInfo> batch = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        client = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(INTERVAL);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code zero means success; failed fixes do not count toward the six.
                if (location == null || location.getErrorCode() != 0) {
                    return;
                }
                batch.add(new LocationInfo(location.getTime(), location.getAddress(), location.getCityCode(),
                        location.getPoiName(), location.getLongitude(), location.getLatitude()));
                if (batch.size() >= BATCH) {
                    // A copy is posted because the list is cleared next; being sticky, the last
                    // batch also reaches subscribers that register later.
                    EventBus.getDefault().postSticky(new EventTags.SENDLOCATION<List<LocationInfo>>(new ArrayList<>(batch)));
                    batch.clear();
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command calls startLocation again; START_STICKY asks the system to recreate
        // the service if its process is killed.
        client.startLocation();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        client.stopLocation();
        client.onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
