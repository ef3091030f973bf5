/*
 * Gson target for a reply listing Leave records as {"Data": {"Data": [leaves]}}, beside the
 * ResultDao status under "Result".
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.Leave;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultLeaveOnlineDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private LeaveListDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public LeaveListDataDao getData() {
        return data;
    }

    /**
     * The list is null when the inner key is absent and empty for an empty JSON array.
     */
    public static class LeaveListDataDao {
        @SerializedName("Data")
        private List<Leave> leave;

        public List<Leave> getLeave() {
            return leave;
        }
    }
}
