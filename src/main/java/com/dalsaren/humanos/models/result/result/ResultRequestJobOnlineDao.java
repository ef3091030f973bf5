/*
 * Response wrapper for a single job request, pairing the ResultDao status under "Result" with a
 * ResultRequestJobDataDao from the data package under "Data".
 */
package com.dalsaren.humanos.models.result.result;

import com.dalsaren.humanos.models.result.ResultDao;
import com.dalsaren.humanos.models.result.data.ResultRequestJobDataDao;
import com.google.gson.annotations.SerializedName;

public class ResultRequestJobOnlineDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private ResultRequestJobDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public ResultRequestJobDataDao getData() {
        return data;
    }
}
