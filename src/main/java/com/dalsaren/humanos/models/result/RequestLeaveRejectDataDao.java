/*
 * Reads two lists from one response: leave reject items under the key Data and Leave records under
 * LeaveData, each null when its key is missing.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.databases.Leave;

import java.util.List;

public class RequestLeaveRejectDataDao {
    @SerializedName("Data")
    private List<RequestLeaveRejectDataItem> requestLeaveRejectDataItem;

    /**
     * Has a getter but no setter, so only parsing fills it.
     */
    @SerializedName("LeaveData")
    private List<Leave> leaveDataItem;

    public List<RequestLeaveRejectDataItem> getRequestLeaveRejectDataItem() {
        return requestLeaveRejectDataItem;
    }

    public void setRequestLeaveRejectDataItem(List<RequestLeaveRejectDataItem> requestLeaveRejectDataItem) {
        this.requestLeaveRejectDataItem = requestLeaveRejectDataItem;
    }

    public List<Leave> getLeaveDataItem() {
        return leaveDataItem;
    }
}
