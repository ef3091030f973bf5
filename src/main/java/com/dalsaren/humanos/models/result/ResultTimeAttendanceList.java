/*
 * Gson target for a reply listing TimeAttendance records as {"Data": {"Data": [records]}}, beside
 * the ResultDao status under "Result".
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.TimeAttendance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultTimeAttendanceList {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private TimeAttendanceListDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public TimeAttendanceListDataDao getData() {
        return data;
    }

    /**
     * A missing inner key leaves the list null; an empty JSON array gives an empty list.
     */
    public static class TimeAttendanceListDataDao {
        @SerializedName("Data")
        private List<TimeAttendance> timeAttendanceList;

        public List<TimeAttendance> getTimeAttendanceList() {
            return timeAttendanceList;
        }
    }
}
