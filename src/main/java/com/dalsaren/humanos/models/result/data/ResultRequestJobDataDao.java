/*
 * Gson target whose "Data" key maps to one request job item rather than a list, so the JSON value
 * there must be an object.
 */
package com.dalsaren.humanos.models.result.data;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;

public class ResultRequestJobDataDao {
    @SerializedName("Data")
    private RequestJobDataItem requestJobDataItem;

    public RequestJobDataItem getRequestJobDataItem() {
        return requestJobDataItem;
    }

    public void setRequestJobDataItem(RequestJobDataItem requestJobDataItem) {
        this.requestJobDataItem = requestJobDataItem;
    }
}
