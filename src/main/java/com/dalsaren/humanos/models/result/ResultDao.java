/*
 * Status block read from the "Result" key of the response wrappers in this package.
 */
package com.dalsaren.humanos.models.result;

import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.google.gson.annotations.SerializedName;

public class ResultDao {
    /**
     * Gson matches the text to an enumSyncErrorCode constant by name, and a value with no matching
     * constant yields null.
     */
    @SerializedName("ErrorCode")
    private enumSyncErrorCode errorCode;

    @SerializedName("ErrorDetail")
    private String errorDetail;

    public enumSyncErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
