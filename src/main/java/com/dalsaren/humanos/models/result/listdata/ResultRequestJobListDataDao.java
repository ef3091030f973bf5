/*
 * Wraps a JSON response whose "Data" array Gson reads into a list of RequestJobDataItem, with one
 * getter and one setter.
 */
package com.dalsaren.humanos.models.result.listdata;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;

import java.util.List;

public class ResultRequestJobListDataDao {
    /**
     * Stays null, not empty, when the response has no "Data" key.
     */
    @SerializedName("Data")
    private List<RequestJobDataItem> requestJobListDataItemDao;

    public List<RequestJobDataItem> getRequestJobListDataItemDao() {
        return requestJobListDataItemDao;
    }

    public void setRequestJobListDataItemDao(List<RequestJobDataItem> requestJobListDataItemDao) {
        this.requestJobListDataItemDao = requestJobListDataItemDao;
    }

}
