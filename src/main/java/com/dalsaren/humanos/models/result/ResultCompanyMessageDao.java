/*
 * Gson target for a reply whose "Result" key carries the ResultDao status and whose "Data" key
 * carries a title and message pair.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultCompanyMessageDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private CompanyMessageDao data;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public CompanyMessageDao getData() {
        return data;
    }

    /**
     * Both strings are null when their keys are missing, so code that reads them must handle null.
     */
    public static class CompanyMessageDao {
        @SerializedName("Title")
        private String title;

        @SerializedName("Message")
        private String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
