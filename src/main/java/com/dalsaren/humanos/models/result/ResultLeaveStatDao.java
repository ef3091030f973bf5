/*
 * Gson target for a reply listing LeaveStatItemDao entries under "Data" and then "Data" again; its
 * getter is getLeaveStatDataDao rather than getData.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultLeaveStatDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private LeaveStatDataDao leaveStatDataDao;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public LeaveStatDataDao getLeaveStatDataDao() {
        return leaveStatDataDao;
    }

    /**
     * A missing inner key leaves the list null; an empty JSON array gives an empty list.
     */
    public static class LeaveStatDataDao {
        @SerializedName("Data")
        private List<LeaveStatItemDao> leaveStatItems;

        public List<LeaveStatItemDao> getLeaveStatItems() {
            return leaveStatItems;
        }
    }
}
