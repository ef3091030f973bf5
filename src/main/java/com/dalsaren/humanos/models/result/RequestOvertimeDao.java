/*
 * Pairs one overtime request read from the JSON key Data with the list of overtime reject items
 * under OvertimeRejectData, so a single response can carry both.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.models.result.item.RequestOvertimeRejectDataItem;

import java.util.List;

public class RequestOvertimeDao {
    @SerializedName("Data")
    private RequestOvertimeItem requestOvertimeItem;

    /**
     * Null when the response has no OvertimeRejectData key; an empty array gives an empty list.
     */
    @SerializedName("OvertimeRejectData")
    private List<RequestOvertimeRejectDataItem> overtimeRejectDataItem;

    public RequestOvertimeItem getRequestOvertimeItem() {
        return requestOvertimeItem;
    }

    public void setRequestOvertimeItem(RequestOvertimeItem requestOvertimeItem) {
        this.requestOvertimeItem = requestOvertimeItem;
    }

    public List<RequestOvertimeRejectDataItem> getOvertimeRejectDataItem() {
        return overtimeRejectDataItem;
    }

    public void setOvertimeRejectDataItem(List<RequestOvertimeRejectDataItem> overtimeRejectDataItem) {
        this.overtimeRejectDataItem = overtimeRejectDataItem;
    }
}
