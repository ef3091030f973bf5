/*
 * Gson target for a reply listing RequestOvertimeItem entries under "Data" and then a second
 * "Data" key, next to the ResultDao status.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultRequestOvertimeListOnlineDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private RequestOvertimeListDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public RequestOvertimeListDataDao getData() {
        return data;
    }

    /**
     * The list is null if the inner key is missing and empty for an empty JSON array.
     */
    public static class RequestOvertimeListDataDao {
        @SerializedName("Data")
        private List<RequestOvertimeItem> requestOvertimeItems;

        public List<RequestOvertimeItem> getRequestOvertimeItems() {
            return requestOvertimeItems;
        }
    }
}
