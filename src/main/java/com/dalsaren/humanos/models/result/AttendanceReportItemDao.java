/*
 * Gson model for one attendance record, holding the time, place name and status for clock-in and
 * for clock-out. When read through HttpManager's Gson, the dates parse with its ISO 8601 pattern.
 * A missing clock-out leaves the Date and name null, while the int status reads as 0.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AttendanceReportItemDao {
    @SerializedName("ClockInTime")
    private Date clockInTime;

    @SerializedName("ClockInLocationName")
    private String clockInLocationName;

    @SerializedName("ClockInStatus")
    private int clockInStatus;

    @SerializedName("ClockOutTime")
    private Date clockOutTime;

    @SerializedName("ClockOutLocationName")
    private String clockOutLocationName;

    @SerializedName("ClockOutStatus")
    private int clockOutStatus;

    public Date getClockInTime() {
        return clockInTime;
    }

    public String getClockInLocationName() {
        return clockInLocationName;
    }

    public int getClockInStatus() {
        return clockInStatus;
    }

    public Date getClockOutTime() {
        return clockOutTime;
    }

    public String getClockOutLocationName() {
        return clockOutLocationName;
    }

    public int getClockOutStatus() {
        return clockOutStatus;
    }
}
