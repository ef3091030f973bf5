/*
 * Gson target for a reply holding one TimeAttendance record, nested as {"Result": …, "Data":
 * {"Data": record}}.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.TimeAttendance;
import com.google.gson.annotations.SerializedName;

public class ResultTimeAttendanceDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private TimeAttendanceDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public TimeAttendanceDataDao getData() {
        return data;
    }

    /**
     * getTimeAttendance returns null when the inner key is absent, even if the outer "Data" key
     * exists.
     */
    public static class TimeAttendanceDataDao {
        @SerializedName("Data")
        private TimeAttendance timeAttendance;

        public TimeAttendance getTimeAttendance() {
            return timeAttendance;
        }
    }
}
