/*
 * Response wrapper whose "Data" key maps directly to a RequestLeaveRejectDataDao, beside the
 * ResultDao status under "Result".
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultRequestLeaveRejectDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private RequestLeaveRejectDataDao requestLeaveRejectDataDao;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public RequestLeaveRejectDataDao getRequestLeaveRejectDataDao() {
        return requestLeaveRejectDataDao;
    }
}
