/*
 * Holds one attendance report row that Gson fills from the keys InstallmentID, OnMonth and
 * ReceiveNet; with getters only, values come from parsing, and a missing key leaves null.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AttendanceReportItem {
    @SerializedName("InstallmentID")
    private Integer installmentID;

    @SerializedName("OnMonth")
    private Date onMonth;

    @SerializedName("ReceiveNet")
    private Double receiveNet;

    public Integer getInstallmentID() {
        return installmentID;
    }

    public Date getOnMonth() {
        return onMonth;
    }

    public Double getReceiveNet() {
        return receiveNet;
    }
}
