package com.dalsaren.humanos.models.result.data;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.models.result.item.RequestOvertimeRejectDataItem;

import java.util.List;

public class RequestOvertimeRejectDataDao {
    @SerializedName("Data")
    private List<RequestOvertimeRejectDataItem> requestLeaveRejectDataItem;

    public List<RequestOvertimeRejectDataItem> getRequestLeaveRejectDataItem() {
        return requestLeaveRejectDataItem;
    }

    public void setRequestLeaveRejectDataItem(List<RequestOvertimeRejectDataItem> requestLeaveRejectDataItem) {
        this.requestLeaveRejectDataItem = requestLeaveRejectDataItem;
    }
}
