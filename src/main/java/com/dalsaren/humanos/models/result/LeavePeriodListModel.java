/*
 * Carries the leave period list read from the JSON key Data; the setter lets callers swap the list
 * after parsing, and a missing key leaves null.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeavePeriodListModel {
    @SerializedName("Data")
    private List<LeavePeriodModel> leavePeriodList;

    public List<LeavePeriodModel> getLeavePeriodList() {
        return leavePeriodList;
    }

    public void setLeavePeriodList(List<LeavePeriodModel> leavePeriodList) {
        this.leavePeriodList = leavePeriodList;
    }
}
