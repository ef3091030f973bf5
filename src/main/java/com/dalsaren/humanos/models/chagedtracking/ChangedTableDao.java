/*
 * Gson model for one table's entry in the change-tracking data: the table name plus its changes
 * grouped by change type. Both come from the TableName and ChangedTypeItems keys and stay null
 * when a key is absent.
 */
package com.dalsaren.humanos.models.chagedtracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangedTableDao {
    @SerializedName("TableName")
    private String tableName;

    @SerializedName("ChangedTypeItems")
    private List<ChangedTypeItemDao> changedTypeItems;

    public String getTableName() {
        return tableName;
    }

    public List<ChangedTypeItemDao> getChangedTypeItems() {
        return changedTypeItems;
    }
}
