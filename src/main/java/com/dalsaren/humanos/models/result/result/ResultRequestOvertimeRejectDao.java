/*
 * Response wrapper for one rejected overtime request, with the ResultDao status under "Result" and
 * "Data" mapped to RequestOvertimeRejectDataDao.
 */
package com.dalsaren.humanos.models.result.result;

import com.dalsaren.humanos.models.result.ResultDao;
import com.dalsaren.humanos.models.result.data.RequestOvertimeRejectDataDao;
import com.google.gson.annotations.SerializedName;

public class ResultRequestOvertimeRejectDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private RequestOvertimeRejectDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public RequestOvertimeRejectDataDao getData() {
        return data;
    }
}
