/*
 * Holds one attendance record as plain fields. Dates and times are Date values, codes, coordinates
 * and notes are Strings, and statuses, types, distances and ids are boxed numbers that may be
 * null. Gson fills the object from JSON by the SerializedName keys, and TimeAttendanceDao stores
 * and loads it through the getters and setters. The Parcelable methods flatten it so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order and types, because a Parcel carries no field names.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TimeAttendance implements Parcelable {

    /**
     * Primary key in TimeAttendanceDao. Because it is a primitive, an unset record carries 0
     * rather than null.
     */
    @SerializedName("TimeAttendanceID")
    private long timeAttendanceId;
    /**
     * The DAO keeps Date fields as epoch milliseconds in INTEGER columns.
     */
    @SerializedName("OnDate")
    private Date onDate;
    /**
     * validClockInTime and validClockOutTime are separate from clockInTime and clockOutTime
     * further down; each has its own column and Parcel slot.
     */
    @SerializedName("ValidClockInTime")
    private Date validClockInTime;
    @SerializedName("ValidClockOutTime")
    private Date validClockOutTime;
    /**
     * Rest time codes are kept as received text, and nothing in this class reads their contents.
     */
    @SerializedName("StartRestTimeCode")
    private String startRestTimeCode;
    @SerializedName("EndRestTimeCode")
    private String endRestTimeCode;
    /**
     * The DAO stores this as 1 or 0. The getter is isWeekend and the setter is setIsWeekend.
     */
    @SerializedName("IsWeekend")
    private boolean isWeekend;
    /**
     * A primitive int, so unlike the clock status fields below it is never null and defaults to 0;
     * its column is NOT NULL.
     */
    @SerializedName("AttendanceStatus")
    private int attendanceStatus;
    @SerializedName("ClockInTime")
    private Date clockInTime;
    /**
     * Boxed so that a missing value stays null. Gson leaves it null when the key is absent from
     * the JSON.
     */
    @SerializedName("ClockInStatus")
    private Integer clockInStatus;
    @SerializedName("ClockInSourceType")
    private Integer clockInSourceType;
    /**
     * The id is a boxed Long, so null means no location id. In the Parcel it takes a long slot.
     */
    @SerializedName("ClockInLocationID")
    private Long clockInLocationId;
    /**
     * Latitude and longitude are Strings, so they reach the database and the Parcel as text, with
     * no numeric rounding.
     */
    @SerializedName("ClockInLatitude")
    private String clockInLatitude;
    @SerializedName("ClockInLongitude")
    private String clockInLongitude;
    /**
     * Distance, like the other boxed numbers, is only tested for null; no range is enforced
     * anywhere in this class.
     */
    @SerializedName("ClockInDistance")
    private Integer clockInDistance;
    @SerializedName("ClockInBeaconID")
    private Long clockInBeaconId;
    @SerializedName("ClockInLocationIdentifyType")
    private Integer clockInLocationIdentifyType;
    @SerializedName("UnusualClockInNote")
    private String unusualClockInNote;
    /**
     * The clock-out group mirrors the clock-in group field for field and takes the next block of
     * columns and Parcel slots.
     */
    @SerializedName("ClockOutTime")
    private Date clockOutTime;
    @SerializedName("ClockOutStatus")
    private Integer clockOutStatus;
    @SerializedName("ClockOutSourceType")
    private Integer clockOutSourceType;
    @SerializedName("ClockOutLocationID")
    private Long clockOutLocationId;
    @SerializedName("ClockOutLatitude")
    private String clockOutLatitude;
    @SerializedName("ClockOutLongitude")
    private String clockOutLongitude;
    @SerializedName("ClockOutDistance")
    private Integer clockOutDistance;
    @SerializedName("ClockOutBeaconID")
    private Long clockOutBeaconId;
    @SerializedName("ClockOutLocationIdentifyType")
    private Integer clockOutLocationIdentifyType;
    @SerializedName("UnusualClockOutNote")
    private String unusualClockOutNote;
    /**
     * This is the last field in the constructor, in the DAO's column list and in the Parcel
     * layout. All three depend on this field order.
     */
    @SerializedName("SubmitClockTimeType")
    private Integer submitClockTimeType;

    /**
     * Leaves every reference field null, every number 0 and isWeekend false, so Gson or callers
     * can fill it afterwards.
     */
    public TimeAttendance() {
    }

    /**
     * Takes all 29 fields in column order. TimeAttendanceDao.readEntity calls it with the cursor
     * values at offsets 0 to 28 in exactly this sequence.
     */
    public TimeAttendance(long timeAttendanceId, Date onDate, Date validClockInTime, Date validClockOutTime, String startRestTimeCode, String endRestTimeCode, boolean isWeekend, int attendanceStatus, Date clockInTime, Integer clockInStatus, Integer clockInSourceType, Long clockInLocationId, String clockInLatitude, String clockInLongitude, Integer clockInDistance, Long clockInBeaconId, Integer clockInLocationIdentifyType, String unusualClockInNote, Date clockOutTime, Integer clockOutStatus, Integer clockOutSourceType, Long clockOutLocationId, String clockOutLatitude, String clockOutLongitude, Integer clockOutDistance, Long clockOutBeaconId, Integer clockOutLocationIdentifyType, String unusualClockOutNote, Integer submitClockTimeType) {
        this.timeAttendanceId = timeAttendanceId;
        this.onDate = onDate;
        this.validClockInTime = validClockInTime;
        this.validClockOutTime = validClockOutTime;
        this.startRestTimeCode = startRestTimeCode;
        this.endRestTimeCode = endRestTimeCode;
        this.isWeekend = isWeekend;
        this.attendanceStatus = attendanceStatus;
        this.clockInTime = clockInTime;
        this.clockInStatus = clockInStatus;
        this.clockInSourceType = clockInSourceType;
        this.clockInLocationId = clockInLocationId;
        this.clockInLatitude = clockInLatitude;
        this.clockInLongitude = clockInLongitude;
        this.clockInDistance = clockInDistance;
        this.clockInBeaconId = clockInBeaconId;
        this.clockInLocationIdentifyType = clockInLocationIdentifyType;
        this.unusualClockInNote = unusualClockInNote;
        this.clockOutTime = clockOutTime;
        this.clockOutStatus = clockOutStatus;
        this.clockOutSourceType = clockOutSourceType;
        this.clockOutLocationId = clockOutLocationId;
        this.clockOutLatitude = clockOutLatitude;
        this.clockOutLongitude = clockOutLongitude;
        this.clockOutDistance = clockOutDistance;
        this.clockOutBeaconId = clockOutBeaconId;
        this.clockOutLocationIdentifyType = clockOutLocationIdentifyType;
        this.unusualClockOutNote = unusualClockOutNote;
        this.submitClockTimeType = submitClockTimeType;
    }

    public long getTimeAttendanceId() {
        return timeAttendanceId;
    }

    public void setTimeAttendanceId(long timeAttendanceId) {
        this.timeAttendanceId = timeAttendanceId;
    }

    public Date getOnDate() {
        return onDate;
    }

    public void setOnDate(Date onDate) {
        this.onDate = onDate;
    }

    public Date getValidClockInTime() {
        return validClockInTime;
    }

    public void setValidClockInTime(Date validClockInTime) {
        this.validClockInTime = validClockInTime;
    }

    public Date getValidClockOutTime() {
        return validClockOutTime;
    }

    public void setValidClockOutTime(Date validClockOutTime) {
        this.validClockOutTime = validClockOutTime;
    }

    public String getStartRestTimeCode() {
        return startRestTimeCode;
    }

    public void setStartRestTimeCode(String startRestTimeCode) {
        this.startRestTimeCode = startRestTimeCode;
    }

    public String getEndRestTimeCode() {
        return endRestTimeCode;
    }

    public void setEndRestTimeCode(String endRestTimeCode) {
        this.endRestTimeCode = endRestTimeCode;
    }

    public boolean isWeekend() {
        return isWeekend;
    }

    /**
     * Named setIsWeekend rather than setWeekend; TimeAttendanceDao calls it by this name when
     * refreshing an entity.
     */
    public void setIsWeekend(boolean isWeekend) {
        this.isWeekend = isWeekend;
    }

    public int getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(int attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public Date getClockInTime() {
        return clockInTime;
    }

    public void setClockInTime(Date clockInTime) {
        this.clockInTime = clockInTime;
    }

    public Integer getClockInStatus() {
        return clockInStatus;
    }

    public void setClockInStatus(Integer clockInStatus) {
        this.clockInStatus = clockInStatus;
    }

    public Integer getClockInSourceType() {
        return clockInSourceType;
    }

    public void setClockInSourceType(Integer clockInSourceType) {
        this.clockInSourceType = clockInSourceType;
    }

    public Long getClockInLocationId() {
        return clockInLocationId;
    }

    public void setClockInLocationId(Long clockInLocationId) {
        this.clockInLocationId = clockInLocationId;
    }

    public String getClockInLatitude() {
        return clockInLatitude;
    }

    public void setClockInLatitude(String clockInLatitude) {
        this.clockInLatitude = clockInLatitude;
    }

    public String getClockInLongitude() {
        return clockInLongitude;
    }

    public void setClockInLongitude(String clockInLongitude) {
        this.clockInLongitude = clockInLongitude;
    }

    public Integer getClockInDistance() {
        return clockInDistance;
    }

    public void setClockInDistance(Integer clockInDistance) {
        this.clockInDistance = clockInDistance;
    }

    public Long getClockInBeaconId() {
        return clockInBeaconId;
    }

    public void setClockInBeaconId(Long clockInBeaconId) {
        this.clockInBeaconId = clockInBeaconId;
    }

    public Integer getClockInLocationIdentifyType() {
        return clockInLocationIdentifyType;
    }

    public void setClockInLocationIdentifyType(Integer clockInLocationIdentifyType) {
        this.clockInLocationIdentifyType = clockInLocationIdentifyType;
    }

    public String getUnusualClockInNote() {
        return unusualClockInNote;
    }

    public void setUnusualClockInNote(String unusualClockInNote) {
        this.unusualClockInNote = unusualClockInNote;
    }

    public Date getClockOutTime() {
        return clockOutTime;
    }

    public void setClockOutTime(Date clockOutTime) {
        this.clockOutTime = clockOutTime;
    }

    public Integer getClockOutStatus() {
        return clockOutStatus;
    }

    public void setClockOutStatus(Integer clockOutStatus) {
        this.clockOutStatus = clockOutStatus;
    }

    public Integer getClockOutSourceType() {
        return clockOutSourceType;
    }

    public void setClockOutSourceType(Integer clockOutSourceType) {
        this.clockOutSourceType = clockOutSourceType;
    }

    public Long getClockOutLocationId() {
        return clockOutLocationId;
    }

    public void setClockOutLocationId(Long clockOutLocationId) {
        this.clockOutLocationId = clockOutLocationId;
    }

    public String getClockOutLatitude() {
        return clockOutLatitude;
    }

    public void setClockOutLatitude(String clockOutLatitude) {
        this.clockOutLatitude = clockOutLatitude;
    }

    public String getClockOutLongitude() {
        return clockOutLongitude;
    }

    public void setClockOutLongitude(String clockOutLongitude) {
        this.clockOutLongitude = clockOutLongitude;
    }

    public Integer getClockOutDistance() {
        return clockOutDistance;
    }

    public void setClockOutDistance(Integer clockOutDistance) {
        this.clockOutDistance = clockOutDistance;
    }

    public Long getClockOutBeaconId() {
        return clockOutBeaconId;
    }

    public void setClockOutBeaconId(Long clockOutBeaconId) {
        this.clockOutBeaconId = clockOutBeaconId;
    }

    public Integer getClockOutLocationIdentifyType() {
        return clockOutLocationIdentifyType;
    }

    public void setClockOutLocationIdentifyType(Integer clockOutLocationIdentifyType) {
        this.clockOutLocationIdentifyType = clockOutLocationIdentifyType;
    }

    public String getUnusualClockOutNote() {
        return unusualClockOutNote;
    }

    public void setUnusualClockOutNote(String unusualClockOutNote) {
        this.unusualClockOutNote = unusualClockOutNote;
    }

    public Integer getSubmitClockTimeType() {
        return submitClockTimeType;
    }

    public void setSubmitClockTimeType(Integer submitClockTimeType) {
        this.submitClockTimeType = submitClockTimeType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    // Nullable values are written as -1 and restored to null when read back.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written as-is, so any long value round-trips unchanged, -1 included.
        dest.writeLong(this.timeAttendanceId);
        // A Date whose getTime() is exactly -1 cannot be told apart from null and reads back as
        // null. Any other instant round-trips through getTime().
        dest.writeLong(this.onDate != null ? this.onDate.getTime() : -1);
        dest.writeLong(this.validClockInTime != null ? this.validClockInTime.getTime() : -1);
        dest.writeLong(this.validClockOutTime != null ? this.validClockOutTime.getTime() : -1);
        // writeString accepts null itself, so String fields need no marker value.
        dest.writeString(this.startRestTimeCode);
        dest.writeString(this.endRestTimeCode);
        // The boolean goes in as a single byte, 1 or 0.
        dest.writeByte(this.isWeekend ? (byte) 1 : (byte) 0);
        // attendanceStatus is a primitive and is written without a marker.
        dest.writeInt(this.attendanceStatus);
        dest.writeLong(this.clockInTime != null ? this.clockInTime.getTime() : -1);
        // Integer fields are written as int and Long fields as long, each matching the read type
        // in the Parcel constructor. A mismatch would shift every later value.
        dest.writeInt(this.clockInStatus != null ? this.clockInStatus : -1);
        dest.writeInt(this.clockInSourceType != null ? this.clockInSourceType : -1);
        // Example: a clockInLocationId of 42 is written as 42 and a null one as -1; the reader
        // turns -1 back into null.
        dest.writeLong(this.clockInLocationId != null ? this.clockInLocationId : -1);
        dest.writeString(this.clockInLatitude);
        dest.writeString(this.clockInLongitude);
        dest.writeInt(this.clockInDistance != null ? this.clockInDistance : -1);
        dest.writeLong(this.clockInBeaconId != null ? this.clockInBeaconId : -1);
        dest.writeInt(this.clockInLocationIdentifyType != null ? this.clockInLocationIdentifyType : -1);
        dest.writeString(this.unusualClockInNote);
        dest.writeLong(this.clockOutTime != null ? this.clockOutTime.getTime() : -1);
        dest.writeInt(this.clockOutStatus != null ? this.clockOutStatus : -1);
        dest.writeInt(this.clockOutSourceType != null ? this.clockOutSourceType : -1);
        dest.writeLong(this.clockOutLocationId != null ? this.clockOutLocationId : -1);
        dest.writeString(this.clockOutLatitude);
        dest.writeString(this.clockOutLongitude);
        dest.writeInt(this.clockOutDistance != null ? this.clockOutDistance : -1);
        dest.writeLong(this.clockOutBeaconId != null ? this.clockOutBeaconId : -1);
        dest.writeInt(this.clockOutLocationIdentifyType != null ? this.clockOutLocationIdentifyType : -1);
        dest.writeString(this.unusualClockOutNote);
        // This is the last value written, so it must also be the last one read in the Parcel
        // constructor.
        dest.writeInt(this.submitClockTimeType != null ? this.submitClockTimeType : -1);
    }

    /**
     * Reads the values in the exact order writeToParcel wrote them. Each read takes the next slot,
     * so a skipped or reordered read puts the wrong value into every field after it.
     */
    protected TimeAttendance(Parcel in) {
        this.timeAttendanceId = in.readLong();
        long tmpOnDate = in.readLong();
        // -1 marks a null Date; any other long becomes new Date(value).
        this.onDate = tmpOnDate == -1 ? null : new Date(tmpOnDate);
        long tmpValidClockInTime = in.readLong();
        this.validClockInTime = tmpValidClockInTime == -1 ? null : new Date(tmpValidClockInTime);
        long tmpValidClockOutTime = in.readLong();
        this.validClockOutTime = tmpValidClockOutTime == -1 ? null : new Date(tmpValidClockOutTime);
        this.startRestTimeCode = in.readString();
        this.endRestTimeCode = in.readString();
        // Any nonzero byte counts as true.
        this.isWeekend = in.readByte() != 0;
        this.attendanceStatus = in.readInt();
        long tmpClockInTime = in.readLong();
        this.clockInTime = tmpClockInTime == -1 ? null : new Date(tmpClockInTime);
        int tmpClockInStatus = in.readInt();
        // Example: a stored 3 becomes Integer 3 and a stored -1 becomes null, so a real value of
        // -1 also reads back as null.
        this.clockInStatus = tmpClockInStatus == -1 ? null : tmpClockInStatus;
        int tmpClockInSourceType = in.readInt();
        this.clockInSourceType = tmpClockInSourceType == -1 ? null : tmpClockInSourceType;
        long tmpClockInLocationId = in.readLong();
        // Long fields use the same -1 test on a long read.
        this.clockInLocationId = tmpClockInLocationId == -1 ? null : tmpClockInLocationId;
        this.clockInLatitude = in.readString();
        this.clockInLongitude = in.readString();
        int tmpClockInDistance = in.readInt();
        this.clockInDistance = tmpClockInDistance == -1 ? null : tmpClockInDistance;
        long tmpClockInBeaconId = in.readLong();
        this.clockInBeaconId = tmpClockInBeaconId == -1 ? null : tmpClockInBeaconId;
        int tmpClockInLocationIdentifyType = in.readInt();
        this.clockInLocationIdentifyType = tmpClockInLocationIdentifyType == -1 ? null : tmpClockInLocationIdentifyType;
        this.unusualClockInNote = in.readString();
        long tmpClockOutTime = in.readLong();
        this.clockOutTime = tmpClockOutTime == -1 ? null : new Date(tmpClockOutTime);
        int tmpClockOutStatus = in.readInt();
        this.clockOutStatus = tmpClockOutStatus == -1 ? null : tmpClockOutStatus;
        int tmpClockOutSourceType = in.readInt();
        this.clockOutSourceType = tmpClockOutSourceType == -1 ? null : tmpClockOutSourceType;
        long tmpClockOutLocationId = in.readLong();
        this.clockOutLocationId = tmpClockOutLocationId == -1 ? null : tmpClockOutLocationId;
        this.clockOutLatitude = in.readString();
        this.clockOutLongitude = in.readString();
        int tmpClockOutDistance = in.readInt();
        this.clockOutDistance = tmpClockOutDistance == -1 ? null : tmpClockOutDistance;
        long tmpClockOutBeaconId = in.readLong();
        this.clockOutBeaconId = tmpClockOutBeaconId == -1 ? null : tmpClockOutBeaconId;
        int tmpClockOutLocationIdentifyType = in.readInt();
        this.clockOutLocationIdentifyType = tmpClockOutLocationIdentifyType == -1 ? null : tmpClockOutLocationIdentifyType;
        this.unusualClockOutNote = in.readString();
        int tmpSubmitClockTimeType = in.readInt();
        this.submitClockTimeType = tmpSubmitClockTimeType == -1 ? null : tmpSubmitClockTimeType;
    }

    /**
     * Android's Parcel machinery looks up this public static CREATOR field to rebuild
     * TimeAttendance objects. createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<TimeAttendance> CREATOR = new Creator<TimeAttendance>() {
        @Override
        public TimeAttendance createFromParcel(Parcel source) {
            return new TimeAttendance(source);
        }

        @Override
        public TimeAttendance[] newArray(int size) {
            // Only allocates an array of nulls, which typed array reads then fill.
            return new TimeAttendance[size];
        }
    };
}
