/*
 * Holds one leave type record. Gson fills it from the JSON keys named in each @SerializedName,
 * Android passes it between components as a Parcelable, and MasLeaveTypeDao stores it as a table
 * row. The Parcel constructor and writeToParcel must handle the fields in the same order, because
 * a Parcel holds no field names. The limit and sequence fields are boxed Integers, so a missing
 * JSON value, a NULL column or a null Parcel value stays null instead of becoming zero.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MasLeaveType implements Parcelable {

    /**
     * Gson matches the JSON key "LeaveTypeID" to this field. MasLeaveTypeDao stores the field as
     * the LEAVE_TYPE_ID primary key.
     */
    @SerializedName(value = "LeaveTypeID")
    private long leaveTypeId;
    @SerializedName(value = "LeaveName")
    private String leaveName;
    @SerializedName(value = "MaxLeaveDay")
    private Integer maxLeaveDay;
    @SerializedName(value = "MaxLeaveTime")
    private Integer maxLeaveTime;
    @SerializedName(value = "IsCntHoliday")
    private String isCntHoliday;
    @SerializedName(value = "IsActive")
    private String isActive;
    @SerializedName(value = "SeqNo")
    private Integer seqNo;
    @SerializedName(value = "SexAllowance")
    private Integer sexAllowance;


    /**
     * Leaves leaveTypeId at 0 and every other field null.
     */
    public MasLeaveType() {
    }

    public MasLeaveType(long leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    /**
     * MasLeaveTypeDao.readEntity passes its arguments in table column order, so reordering these
     * parameters means changing that call too.
     */
    public MasLeaveType(long leaveTypeId, String leaveName, Integer maxLeaveDay, Integer maxLeaveTime, String isCntHoliday, String isActive, Integer seqNo, Integer sexAllowance) {
        this.leaveTypeId = leaveTypeId;
        this.leaveName = leaveName;
        this.maxLeaveDay = maxLeaveDay;
        this.maxLeaveTime = maxLeaveTime;
        this.isCntHoliday = isCntHoliday;
        this.isActive = isActive;
        this.seqNo = seqNo;
        this.sexAllowance = sexAllowance;
    }

    public long getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(long leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public String getLeaveName() {
        return leaveName;
    }

    public void setLeaveName(String leaveName) {
        this.leaveName = leaveName;
    }

    public Integer getMaxLeaveDay() {
        return maxLeaveDay;
    }

    public void setMaxLeaveDay(Integer maxLeaveDay) {
        this.maxLeaveDay = maxLeaveDay;
    }

    public Integer getMaxLeaveTime() {
        return maxLeaveTime;
    }

    public void setMaxLeaveTime(Integer maxLeaveTime) {
        this.maxLeaveTime = maxLeaveTime;
    }

    public String getIsCntHoliday() {
        return isCntHoliday;
    }

    public void setIsCntHoliday(String isCntHoliday) {
        this.isCntHoliday = isCntHoliday;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public Integer getSexAllowance() {
        return sexAllowance;
    }

    public void setSexAllowance(Integer sexAllowance) {
        this.sexAllowance = sexAllowance;
    }

    /**
     * Reads in exactly the order writeToParcel writes. readValue returns null for a value written
     * as null, so the nullable Integers survive the round trip.
     */
    protected MasLeaveType(Parcel in) {
        leaveTypeId = in.readLong();
        leaveName = in.readString();
        maxLeaveDay = (Integer) in.readValue(Integer.class.getClassLoader());
        maxLeaveTime = (Integer) in.readValue(Integer.class.getClassLoader());
        isCntHoliday = in.readString();
        isActive = in.readString();
        seqNo = (Integer) in.readValue(Integer.class.getClassLoader());
        sexAllowance = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(leaveTypeId);
        dest.writeString(leaveName);
        // writeValue stores a type tag before the number, which is what lets a null Integer be
        // written and read back; writeInt cannot carry null.
        dest.writeValue(maxLeaveDay);
        dest.writeValue(maxLeaveTime);
        dest.writeString(isCntHoliday);
        dest.writeString(isActive);
        dest.writeValue(seqNo);
        dest.writeValue(sexAllowance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<MasLeaveType> CREATOR = new Creator<MasLeaveType>() {
        @Override
        public MasLeaveType createFromParcel(Parcel in) {
            return new MasLeaveType(in);
        }

        @Override
        public MasLeaveType[] newArray(int size) {
            return new MasLeaveType[size];
        }
    };


}
