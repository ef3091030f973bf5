/*
 * Gson target for a reply listing Leave records under "Data" and then "Data" again, with the
 * ResultDao status beside it.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.Leave;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultTodayLeaveReportDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private TodayLeaveReportDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public TodayLeaveReportDataDao getData() {
        return data;
    }

    /**
     * A missing inner key leaves the list null; an empty JSON array gives an empty list.
     */
    public static class TodayLeaveReportDataDao {
        @SerializedName("Data")
        private List<Leave> leave;

        public List<Leave> getLeave() {
            return leave;
        }
    }
}
