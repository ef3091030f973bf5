/*
 * Wraps the RequestDocumentItem array read from the JSON key Data, the list form of
 * RequestDocumentDataDao; a missing key leaves null, an empty array an empty list.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.models.result.item.RequestDocumentItem;

import java.util.List;

public class RequestDocumentListOnlineDataDao {
    @SerializedName("Data")
    private List<RequestDocumentItem> requestDocumentItemsList;

    public List<RequestDocumentItem> getRequestDocumentItemsList() {
        return requestDocumentItemsList;
    }

    public void setRequestDocumentItemsList(List<RequestDocumentItem> requestDocumentItemsList) {
        this.requestDocumentItemsList = requestDocumentItemsList;
    }
}
