/*
 * Response wrapper whose "Data" key maps directly to a RequestDocumentListOnlineDataDao, with the
 * status under "Result"; its getter is getRequestDocumentDataDao.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class ResultRequestDocumentListOnlineDao {
    @SerializedName("Result")
    private ResultDao resultDao;

    @SerializedName("Data")
    private RequestDocumentListOnlineDataDao requestDocumentDataDao;

    public ResultDao getResultDao() {
        return resultDao;
    }

    public RequestDocumentListOnlineDataDao getRequestDocumentDataDao() {
        return requestDocumentDataDao;
    }
}
