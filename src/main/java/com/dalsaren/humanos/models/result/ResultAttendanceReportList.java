/*
 * Pairs the Result status with a Data object whose own Data key holds the report rows, so in JSON
 * the rows sit at Data.Data.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultAttendanceReportList {
    @SerializedName("Data")
    private AttendanceReportListData data;

    @SerializedName("Result")
    private ResultDao resultDao;

    public AttendanceReportListData getData() {
        return data;
    }

    public void setData(AttendanceReportListData data) {
        this.data = data;
    }

    public ResultDao getResultDao() {
        return resultDao;
    }
}
