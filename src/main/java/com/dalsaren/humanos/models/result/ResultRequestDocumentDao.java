/*
 * Pairs the Result status with a Data object whose own Data key holds one document request, so the
 * item sits at Data.Data in the JSON.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultRequestDocumentDao {

    /**
     * Null when the response omits Data.
     */
    @SerializedName("Data")
    private RequestDocumentDataDao requestDocumentDataDao;

    @SerializedName("Result")
    private ResultDao resultDao;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public RequestDocumentDataDao getRequestDocumentDataDao() {
        return requestDocumentDataDao;
    }

    public void setResultDao(ResultDao resultDao) {
        this.resultDao = resultDao;
    }

    public void setRequestDocumentDataDao(RequestDocumentDataDao requestDocumentDataDao) {
        this.requestDocumentDataDao = requestDocumentDataDao;
    }
}
