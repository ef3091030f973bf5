/*
 * Plain data holder for a photo row. Gson names give each field's JSON key, and AttendancePhotoDao
 * uses the getters and setters to bind and read the six columns.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

public class AttendancePhoto {

    /**
     * A boxed Long, so null can mean the row has no key yet; AttendancePhotoDao then lets the
     * database assign one and writes it back after insert.
     */
    @SerializedName("AttendancePhotoID")
    private Long attendancePhotoId;
    /**
     * Primitive, so it is never null and maps to a NOT NULL column; an unset value reads as 0.
     */
    @SerializedName("TimeAttendanceID")
    private long timeAttendanceID;
    @SerializedName("FileName")
    private String fileName;
    /**
     * Stored as a plain int code, not an enum, and bound directly to an integer column.
     */
    @SerializedName("ClockType")
    private int clockType;
    @SerializedName("ClockSubType")
    private int clockSubType;
    /**
     * Kept as a String rather than a boolean and may be null, which the DAO stores as a NULL
     * column.
     */
    @SerializedName("IsDeleted")
    private String isDeleted;

    public AttendancePhoto() {
    }

    /**
     * The argument order matches column order 0 to 5, which AttendancePhotoDao.readEntity relies
     * on when it builds an entity from a cursor.
     */
    public AttendancePhoto(Long attendancePhotoId, long timeAttendanceID, String fileName, int clockType, int clockSubType, String isDeleted) {
        this.attendancePhotoId = attendancePhotoId;
        this.timeAttendanceID = timeAttendanceID;
        this.fileName = fileName;
        this.clockType = clockType;
        this.clockSubType = clockSubType;
        this.isDeleted = isDeleted;
    }

    public Long getAttendancePhotoId() {
        return attendancePhotoId;
    }

    public void setAttendancePhotoId(Long attendancePhotoId) {
        this.attendancePhotoId = attendancePhotoId;
    }

    public long getTimeAttendanceID() {
        return timeAttendanceID;
    }

    public void setTimeAttendanceID(long timeAttendanceID) {
        this.timeAttendanceID = timeAttendanceID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public int getClockSubType() {
        return clockSubType;
    }

    public void setClockSubType(int clockSubType) {
        this.clockSubType = clockSubType;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }
}
