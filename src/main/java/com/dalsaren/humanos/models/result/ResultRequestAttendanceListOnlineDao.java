/*
 * Gson target for a reply listing RequestAttendanceItem records as {"Result": …, "Data": {"Data":
 * [items]}}, which is the list form of ResultRequestAttendanceDao.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultRequestAttendanceListOnlineDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private RequestAttendanceListDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public RequestAttendanceListDataDao getData() {
        return data;
    }

    /**
     * A missing inner key leaves the list null, while an empty JSON array gives an empty list.
     */
    public static class RequestAttendanceListDataDao {
        @SerializedName("Data")
        private List<RequestAttendanceItem> requestAttendanceItems;

        public List<RequestAttendanceItem> getRequestAttendanceItems() {
            return requestAttendanceItems;
        }
    }
}
