/*
 * Response wrapper for a list of job requests, with the ResultDao status under "Result" and "Data"
 * mapped to ResultRequestJobListDataDao from the listdata package.
 */
package com.dalsaren.humanos.models.result.result;

import com.dalsaren.humanos.models.result.ResultDao;
import com.dalsaren.humanos.models.result.listdata.ResultRequestJobListDataDao;
import com.google.gson.annotations.SerializedName;

public class ResultRequestJobListOnlineDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private ResultRequestJobListDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public ResultRequestJobListDataDao getData() {
        return data;
    }
}
