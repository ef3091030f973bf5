/*
 * Response wrapper whose "Data" key maps directly to a RequestOvertimeDao, with the status under
 * "Result".
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultRequestOvertimeDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private RequestOvertimeDao requestOverTimeDao;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public RequestOvertimeDao getRequestOverTimeDao() {
        return requestOverTimeDao;
    }
}
