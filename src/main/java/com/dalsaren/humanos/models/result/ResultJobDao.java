/*
 * Gson target for a reply that carries a single Job two levels deep, under "Data" and then "Data"
 * again, with the status in ResultDao.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.Job;
import com.google.gson.annotations.SerializedName;

public class ResultJobDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private JobDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public JobDataDao getData() {
        return data;
    }

    /**
     * The job is null when the inner key is absent.
     */
    public static class JobDataDao {
        @SerializedName("Data")
        private Job job;

        public Job getJob() {
            return job;
        }
    }
}
