/*
 * Gson target for a reply holding one MasProject nested as {"Data": {"Data": project}}, with the
 * ResultDao status under "Result".
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.databases.MasProject;
import com.google.gson.annotations.SerializedName;

public class ResultProjectDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private ProjectDataDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public ProjectDataDao getData() {
        return data;
    }

    /**
     * The project is null if the inner key is missing.
     */
    public static class ProjectDataDao {
        @SerializedName("Data")
        private MasProject project;

        public MasProject getProject() {
            return project;
        }
    }
}
