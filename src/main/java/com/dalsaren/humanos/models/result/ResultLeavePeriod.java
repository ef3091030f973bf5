/*
 * Pairs the Result status with a Data object whose own Data key holds the leave period list, so
 * the list sits at Data.Data; both parts have setters.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultLeavePeriod {
    @SerializedName("Data")
    private LeavePeriodListModel data;

    @SerializedName("Result")
    private ResultDao resultDao;

    public LeavePeriodListModel getData() {
        return data;
    }

    public void setData(LeavePeriodListModel data) {
        this.data = data;
    }

    public ResultDao getResultDao() {
        return resultDao;
    }

    public void setResultDao(ResultDao resultDao) {
        this.resultDao = resultDao;
    }
}
