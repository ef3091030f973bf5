/*
 * Holds one attendance request as Gson parses it from a server reply, with each JSON key named by
 * its @SerializedName. ResultRequestAttendanceDao wraps a single item and
 * ResultRequestAttendanceListOnlineDao wraps a list of them. The ids, integer codes, location and
 * note cannot be changed once parsed, while all five Date fields also have setters so callers can
 * replace them afterwards.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RequestAttendanceItem {
    /**
     * The numeric keys are Java primitives, so a key missing from the JSON leaves 0 rather than
     * null, and callers cannot tell an absent id from a zero one.
     */
    @SerializedName("RequestAttendanceID")
    private long requestAttendanceID;

    @SerializedName("UserID")
    private long userId;

    @SerializedName("TimeAttendanceID")
    private long timeAttendanceID;

    @SerializedName("RequestType")
    private int requestType;

    @SerializedName("RequestStatus")
    private int requestStatus;

    /**
     * A Date field stays null when its key is absent or null in the JSON; how a text date becomes
     * a Date depends on how the parsing Gson instance is configured.
     */
    @SerializedName("OnDate")
    private Date onDate;

    @SerializedName("ClockTime")
    private Date clockTime;

    @SerializedName("ValidClockTime")
    private Date validClockTime;

    @SerializedName("ClockTimeStatus")
    private int clockTimeStatus;

    @SerializedName("LocationID")
    private long locationID;

    @SerializedName("Note")
    private String note;

    @SerializedName("RequestTime")
    private Date requestTime;

    @SerializedName("ApproveTime")
    private Date approveTime;

    public long getRequestAttendanceID() {
        return requestAttendanceID;
    }

    public long getUserId() {
        return userId;
    }

    public long getTimeAttendanceID() {
        return timeAttendanceID;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public Date getOnDate() {
        return onDate;
    }

    public void setOnDate(Date onDate) {
        this.onDate = onDate;
    }

    public Date getClockTime() {
        return clockTime;
    }

    public void setClockTime(Date clockTime) {
        this.clockTime = clockTime;
    }

    public Date getValidClockTime() {
        return validClockTime;
    }

    public void setValidClockTime(Date validClockTime) {
        this.validClockTime = validClockTime;
    }

    public int getClockTimeStatus() {
        return clockTimeStatus;
    }

    public long getLocationID() {
        return locationID;
    }

    public String getNote() {
        return note;
    }

    public Date getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

    public Date getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(Date approveTime) {
        this.approveTime = approveTime;
    }
}
