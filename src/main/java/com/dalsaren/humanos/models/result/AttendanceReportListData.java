/*
 * Holds the attendance report rows that Gson reads from the key Data; the list is null when that
 * key is absent.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceReportListData {
    @SerializedName("Data")
    private List<AttendanceReportItem> attendanceReportItemList;

    public List<AttendanceReportItem> getAttendanceReportList() {
        return attendanceReportItemList;
    }
}
