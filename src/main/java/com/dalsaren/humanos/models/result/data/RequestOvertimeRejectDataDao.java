/*
 * Holds the overtime reject item list that Gson fills from the JSON key "Data"; the accessors only
 * store and return it.
 */
package com.dalsaren.humanos.models.result.data;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.models.result.item.RequestOvertimeRejectDataItem;

import java.util.List;

public class RequestOvertimeRejectDataDao {
    /**
     * Gson leaves this null when the response has no "Data" key.
     */
    @SerializedName("Data")
    private List<RequestOvertimeRejectDataItem> requestOvertimeRejectDataItem;

    public List<RequestOvertimeRejectDataItem> getRequestOvertimeRejectDataItem() {
        return requestOvertimeRejectDataItem;
    }

    public void setRequestOvertimeRejectDataItem(List<RequestOvertimeRejectDataItem> requestOvertimeRejectDataItem) {
        this.requestOvertimeRejectDataItem = requestOvertimeRejectDataItem;
    }
}
