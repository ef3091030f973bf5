/*
 * Outgoing attendance stamp that callers fill through the setters and that Gson writes with each
 * field under its @SerializedName key. The class has no getters, so its values are only read
 * through serialization.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class StampAttendanceModel {
    @SerializedName("TimeZone")
    private double timeZone;

    @SerializedName("AttendanceType")
    private int attendanceType;

    @SerializedName("LocationID")
    private long locationID;

    @SerializedName("LocationIdentifyType")
    private int locationIdentifyType;

    /**
     * The coordinates are sent as strings exactly as set. With Gson's default settings a null
     * string is left out of the JSON, while a numeric field that was never set is written as 0.
     */
    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("Distance")
    private int distance;

    @SerializedName("BeaconID")
    private long beaconID;

    @SerializedName("Reason")
    private String reason;

    public void setTimeZone(double timeZone) {
        this.timeZone = timeZone;
    }

    public void setAttendanceType(int attendanceType) {
        this.attendanceType = attendanceType;
    }

    public void setLocationID(long locationID) {
        this.locationID = locationID;
    }

    public void setLocationIdentifyType(int locationIdentifyType) {
        this.locationIdentifyType = locationIdentifyType;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setBeaconID(long beaconID) {
        this.beaconID = beaconID;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
