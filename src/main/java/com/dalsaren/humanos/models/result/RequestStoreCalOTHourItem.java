/*
 * Holds one row of calculated overtime hours from JSON: the hour count, an OT rate and rate type,
 * an error message and a time attendance ID.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestStoreCalOTHourItem {

    @SerializedName("TimeSpanCurrentHour")
    private String TimeSpanCurrentHour;

    @Expose
    @SerializedName("CurrentHour")
    private Double currentHour;
    @Expose
    @SerializedName("OTRateType")
    private Integer oTRateType;
    @Expose
    @SerializedName("OTRate")
    private Double oTRate;
    @Expose
    @SerializedName("ErrMsg")
    private String errMsg;
    @Expose
    @SerializedName("TimeAttendanceID")
    private Integer timeAttendanceID;

    public Integer getTimeAttendanceID() {
        return timeAttendanceID;
    }

    public void setTimeAttendanceID(Integer timeAttendanceID) {
        this.timeAttendanceID = timeAttendanceID;
    }

    public Double getCurrentHour() {
        return currentHour;
    }

    public void setCurrentHour(Double currentHour) {
        this.currentHour = currentHour;
    }

    /**
     * Getter names keep the field's lower-case leading o, as in getoTRateType, so callers must use
     * these exact names.
     */
    public Integer getoTRateType() {
        return oTRateType;
    }

    public void setoTRateType(Integer oTRateType) {
        this.oTRateType = oTRateType;
    }

    public Double getoTRate() {
        return oTRate;
    }

    public void setoTRate(Double oTRate) {
        this.oTRate = oTRate;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getTimeSpanCurrentHour() {
        return TimeSpanCurrentHour;
    }

    public void setTimeSpanCurrentHour(String timeSpanCurrentHour) {
        TimeSpanCurrentHour = timeSpanCurrentHour;
    }
}
