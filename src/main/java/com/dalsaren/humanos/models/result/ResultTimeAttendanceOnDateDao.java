/*
 * Gson target with the same JSON shape as ResultTimeAttendanceList: TimeAttendance records under
 * "Data" and then "Data" again, with the status in ResultDao.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.TimeAttendance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultTimeAttendanceOnDateDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private TimeAttendanceOnDateDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public TimeAttendanceOnDateDataDao getData() {
        return data;
    }

    /**
     * The list is null when the inner key is absent and empty for an empty JSON array.
     */
    public static class TimeAttendanceOnDateDataDao {
        @SerializedName("Data")
        private List<TimeAttendance> timeAttendanceList;

        public List<TimeAttendance> getTimeAttendanceList() {
            return timeAttendanceList;
        }
    }
}
