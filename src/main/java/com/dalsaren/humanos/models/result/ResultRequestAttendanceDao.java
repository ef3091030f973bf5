/*
 * Gson target for a reply carrying one RequestAttendanceItem nested under "Data" and then "Data"
 * again, with the ResultDao status beside it.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultRequestAttendanceDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private RequestAttendanceDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public RequestAttendanceDataDao getData() {
        return data;
    }

    /**
     * getRequestAttendanceItem returns null when the inner key is missing.
     */
    public static class RequestAttendanceDataDao {
        @SerializedName("Data")
        private RequestAttendanceItem requestAttendanceItem;

        public RequestAttendanceItem getRequestAttendanceItem() {
            return requestAttendanceItem;
        }
    }
}
