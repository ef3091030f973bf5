/*
 * Pairs the Result status with a Data object whose own Data key holds the calculated overtime hour
 * rows, so they sit at Data.Data.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultStoreCalOTHour {
    /**
     * Null when Data is absent, which must be checked before reading the rows.
     */
    @SerializedName("Data")
    private RequestStoreCalOTHourListOnlineDao storeCalOTHourData;

    @SerializedName("Result")
    private ResultDao resultDao;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public void setResultDao(ResultDao resultDao) {
        this.resultDao = resultDao;
    }

    public RequestStoreCalOTHourListOnlineDao getStoreCalOTHourData() {
        return storeCalOTHourData;
    }

    public void setStoreCalOTHourData(RequestStoreCalOTHourListOnlineDao storeCalOTHourData) {
        this.storeCalOTHourData = storeCalOTHourData;
    }
}
