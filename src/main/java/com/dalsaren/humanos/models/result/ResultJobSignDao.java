/*
 * Gson target for a reply that carries one JobSign nested as {"Data": {"Data": sign}}, with the
 * ResultDao status under "Result".
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.JobSign;
import com.google.gson.annotations.SerializedName;

public class ResultJobSignDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private JobSignDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public JobSignDataDao getData() {
        return data;
    }

    /**
     * The sign is null when the inner key is absent.
     */
    public static class JobSignDataDao {
        @SerializedName("Data")
        private JobSign jobSign;

        public JobSign getJobSign() {
            return jobSign;
        }
    }
}
