package com.iflytek.freeRide.entity;

/**
 * One position fix handed to the car-pool page (as JSON, under these field names).
 */
public class LocationInfo {

    private long time;
    private String address;
    private String cityCode;
    private String name;
    private double longitude;
    private double latitude;

    public LocationInfo(long time, String address, String cityCode, String name, double longitude, double latitude) {
        this.time = time;
        this.address = address;
        this.cityCode = cityCode;
        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
