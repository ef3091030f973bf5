/*
 * Response wrapper that keeps "Data" as an unparsed Gson JsonObject, so each caller reads
 * whichever fields its particular reply carries.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ResultDataDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private JsonObject data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public JsonObject getData() {
        return data;
    }
}
