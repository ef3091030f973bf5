/*
 * Response wrapper whose "Data" key maps straight to a LeaveTextModel, one level deep, with the
 * status in ResultDao.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultLeaveText {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private LeaveTextModel data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public LeaveTextModel getData() {
        return data;
    }
}
