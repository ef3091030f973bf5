/*
 * Holds one beacon record as a plain bean. Gson fills it through the SerializedName annotations,
 * and MasBeaconDao stores it in MAS_BEACON with beaconId as the primary key.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

public class MasBeacon {

    @SerializedName("BeaconID")
    private long beaconId;
    @SerializedName("LocationID")
    private long locationId;
    /**
     * major and minor are primitives, so they read as 0 when absent from the JSON and are stored
     * in NOT NULL columns.
     */
    @SerializedName("Major")
    private int major;
    @SerializedName("Minor")
    private int minor;
    /**
     * Kept as a String and the only nullable field, so MasBeaconDao writes NULL when it is null.
     */
    @SerializedName("IsActive")
    private String isActive;

    public MasBeacon() {
    }

    /**
     * The argument order matches the column order that MasBeaconDao.readEntity reads.
     */
    public MasBeacon(long beaconId, long locationId, int major, int minor, String isActive) {
        this.beaconId = beaconId;
        this.locationId = locationId;
        this.major = major;
        this.minor = minor;
        this.isActive = isActive;
    }

    public long getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(long beaconId) {
        this.beaconId = beaconId;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
