/*
 * Holds one location record. Gson fills it from the JSON keys named in each @SerializedName,
 * Android passes it between components as a Parcelable, and MasLocationDao stores it in a table.
 * It also carries distance, which has no table column and so exists only in memory and in parcels.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * distance travels as an int in which -1 means null.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MasLocation implements Parcelable {

    @SerializedName(value = "LocationID")
    private long locationId;
    @SerializedName(value = "LocationText")
    private String locationText;
    @SerializedName(value = "IsActive")
    private String isActive;
    /**
     * Coordinates are kept as the strings received. Code that needs numbers must parse them and
     * handle null or malformed text.
     */
    @SerializedName(value = "Latitude")
    private String latitude;
    @SerializedName(value = "Longitude")
    private String longitude;
    /**
     * A primitive int, so an absent JSON value leaves 0 rather than null. The matching table
     * column is NOT NULL.
     */
    @SerializedName(value = "LocationType")
    private int locationType;
    @SerializedName(value = "IsUsedForClockCheck")
    private String isUsedForClockCheck;
    @SerializedName(value = "IsUsedForJobClockCheck")
    private String isUsedForJobClockCheck;
    @SerializedName(value = "ProvinceCode")
    private String provinceCode;

    private Integer distance;

    public MasLocation() {
    }

    public MasLocation(long locationId) {
        this.locationId = locationId;
    }

    /**
     * Takes every persisted field but not distance. MasLocationDao.readEntity calls it with the
     * arguments in table column order.
     */
    public MasLocation(long locationId, String locationText, String isActive, String latitude, String longitude, int locationType, String isUsedForClockCheck, String isUsedForJobClockCheck, String provinceCode) {
        this.locationId = locationId;
        this.locationText = locationText;
        this.isActive = isActive;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationType = locationType;
        this.isUsedForClockCheck = isUsedForClockCheck;
        this.isUsedForJobClockCheck = isUsedForJobClockCheck;
        this.provinceCode = provinceCode;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getIsUsedForClockCheck() {
        return isUsedForClockCheck;
    }

    public void setIsUsedForClockCheck(String isUsedForClockCheck) {
        this.isUsedForClockCheck = isUsedForClockCheck;
    }

    public String getIsUsedForJobClockCheck() {
        return isUsedForJobClockCheck;
    }

    public void setIsUsedForJobClockCheck(String isUsedForJobClockCheck) {
        this.isUsedForJobClockCheck = isUsedForJobClockCheck;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    /**
     * Reads in the same order writeToParcel writes. Any mismatch would shift every field read
     * after it.
     */
    protected MasLocation(Parcel in) {
        locationId = in.readLong();
        locationText = in.readString();
        isActive = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        locationType = in.readInt();
        isUsedForClockCheck = in.readString();
        isUsedForJobClockCheck = in.readString();
        provinceCode = in.readString();
        int readDist = in.readInt();
        // -1 is the marker for null. A null goes out as -1 and comes back null, while 250 goes out
        // and comes back as 250. A genuine distance of -1 also comes back as null.
        distance = readDist == -1 ? null : readDist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(locationId);
        dest.writeString(locationText);
        dest.writeString(isActive);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeInt(locationType);
        dest.writeString(isUsedForClockCheck);
        dest.writeString(isUsedForJobClockCheck);
        dest.writeString(provinceCode);
        // writeInt cannot carry null, so null is written as the -1 marker. The value is unboxed
        // only when it is present.
        dest.writeInt(distance == null ? -1 : distance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when rebuilding MasLocation objects and arrays from
     * a Parcel.
     */
    public static final Creator<MasLocation> CREATOR = new Creator<MasLocation>() {
        @Override
        public MasLocation createFromParcel(Parcel in) {
            return new MasLocation(in);
        }

        @Override
        public MasLocation[] newArray(int size) {
            return new MasLocation[size];
        }
    };

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }
}
