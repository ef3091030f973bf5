/*
 * Gson target for a reply that carries one JobPhoto nested as {"Data": {"Data": photo}}, beside
 * the ResultDao status under "Result".
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.JobPhoto;
import com.google.gson.annotations.SerializedName;

public class ResultJobPhotoDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private JobPhotoDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public JobPhotoDataDao getData() {
        return data;
    }

    /**
     * getJobPhoto returns null if the inner "Data" key is missing.
     */
    public static class JobPhotoDataDao {
        @SerializedName("Data")
        private JobPhoto jobPhoto;

        public JobPhoto getJobPhoto() {
            return jobPhoto;
        }
    }
}
