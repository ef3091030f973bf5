/*
 * Wraps one RequestDocumentItem read from the JSON key Data; the key must hold a single object,
 * since an array there makes Gson fail to parse.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.models.result.item.RequestDocumentItem;

public class RequestDocumentDataDao {
    @SerializedName("Data")
    private RequestDocumentItem requestDocumentItems;

    public RequestDocumentItem getRequestDocumentItems() {
        return requestDocumentItems;
    }

    public void setRequestDocumentItems(RequestDocumentItem requestDocumentItems) {
        this.requestDocumentItems = requestDocumentItems;
    }
}
