/*
 * Gson target for a reply listing AttendanceReportUserDao entries as {"Data": {"Data": [users]}},
 * next to the ResultDao status under "Result".
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultTodayAttendanceReportDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private TodayAttendanceReportDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public TodayAttendanceReportDataDao getData() {
        return data;
    }

    /**
     * getAttendanceReportUsers returns null, not an empty list, if the inner key is missing.
     */
    public static class TodayAttendanceReportDataDao {
        @SerializedName("Data")
        private List<AttendanceReportUserDao> attendanceReportUsers;

        public List<AttendanceReportUserDao> getAttendanceReportUsers() {
            return attendanceReportUsers;
        }
    }
}
