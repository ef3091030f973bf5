/*
 * Wraps the list of calculated overtime hour rows read from the JSON key Data; a missing key
 * leaves null, an empty array an empty list.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestStoreCalOTHourListOnlineDao {
    @SerializedName("Data")
    private List<RequestStoreCalOTHourItem> requestStoreCalOTHourItem;

    public List<RequestStoreCalOTHourItem> getRequestStoreCalOTHourItem() {
        return requestStoreCalOTHourItem;
    }

    public void setRequestStoreCalOTHourItem(List<RequestStoreCalOTHourItem> requestStoreCalOTHourItem) {
        this.requestStoreCalOTHourItem = requestStoreCalOTHourItem;
    }
}
