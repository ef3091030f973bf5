/*
 * Response wrapper for rejected overtime requests in list form, pairing the ResultDao status with
 * a RequestOvertimeRejectDataListOnlineDao read from "Data".
 */
package com.dalsaren.humanos.models.result.result;

import com.dalsaren.humanos.models.result.ResultDao;
import com.dalsaren.humanos.models.result.data.RequestOvertimeRejectDataListOnlineDao;
import com.google.gson.annotations.SerializedName;

public class ResultRequestOvertimeRejectListOnlineDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private RequestOvertimeRejectDataListOnlineDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public RequestOvertimeRejectDataListOnlineDao getData() {
        return data;
    }
}
