/*
 * Gson target for a reply holding a single Leave nested under "Data" twice, with the ResultDao
 * status beside it.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.Leave;
import com.google.gson.annotations.SerializedName;

public class ResultLeaveDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private LeaveDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public LeaveDataDao getData() {
        return data;
    }

    /**
     * The leave is null when the inner key is missing.
     */
    public static class LeaveDataDao {
        @SerializedName("Data")
        private Leave leave;

        public Leave getLeave() {
            return leave;
        }
    }
}
