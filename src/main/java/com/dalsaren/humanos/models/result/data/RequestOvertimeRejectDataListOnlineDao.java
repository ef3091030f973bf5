/*
 * Gson target for a response that holds two independent lists: overtime request items under "Data"
 * and overtime reject items under "OvertimeRejectData". Each list is set and read on its own, and
 * either stays null when its key is absent.
 */
package com.dalsaren.humanos.models.result.data;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.models.result.RequestOvertimeItem;
import com.dalsaren.humanos.models.result.item.RequestOvertimeRejectDataItem;

import java.util.List;

public class RequestOvertimeRejectDataListOnlineDao {

    @SerializedName("Data")
    private List<RequestOvertimeItem> RequestOvertimeItems;
    @SerializedName("OvertimeRejectData")
    private List<RequestOvertimeRejectDataItem> overtimeRejectDataItems;

    public List<RequestOvertimeItem> getRequestOvertimeItems() {
        return RequestOvertimeItems;
    }

    /**
     * The field's capitalised name differs from this parameter, so the assignment needs no this
     * prefix.
     */
    public void setRequestOvertimeItems(List<RequestOvertimeItem> requestOvertimeItems) {
        RequestOvertimeItems = requestOvertimeItems;
    }

    public List<RequestOvertimeRejectDataItem> getOvertimeRejectDataItems() {
        return overtimeRejectDataItems;
    }

    public void setOvertimeRejectDataItems(List<RequestOvertimeRejectDataItem> overtimeRejectDataItems) {
        this.overtimeRejectDataItems = overtimeRejectDataItems;
    }
}
