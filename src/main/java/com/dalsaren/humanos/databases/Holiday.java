/*
 * Plain data holder for one holiday: an id, a date and a description, whose SerializedName
 * annotations name the JSON keys Gson reads and writes.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Holiday {

    @SerializedName("HolidayID")
    private long holidayId;
    /**
     * Boxed Date, so it is null until a constructor, a setter or Gson gives it a value.
     */
    @SerializedName("HolidayDate")
    private Date holidayDate;
    @SerializedName("HolidayDesc")
    private String holidayDesc;

    public Holiday() {
    }

    public Holiday(long holidayId, Date holidayDate, String holidayDesc) {
        this.holidayId = holidayId;
        this.holidayDate = holidayDate;
        this.holidayDesc = holidayDesc;
    }

    public long getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(long holidayId) {
        this.holidayId = holidayId;
    }

    public Date getHolidayDate() {
        return holidayDate;
    }

    public void setHolidayDate(Date holidayDate) {
        this.holidayDate = holidayDate;
    }

    public String getHolidayDesc() {
        return holidayDesc;
    }

    public void setHolidayDesc(String holidayDesc) {
        this.holidayDesc = holidayDesc;
    }
}
