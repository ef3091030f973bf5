/*
 * Holds one expense type, an id and a name, which Gson fills from JSON through the serialized
 * names and MasExpenseTypeDao writes to and reads back from its table.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

public class MasExpenseType {

    /**
     * The id is a primitive, so a JSON object without this key leaves it at 0.
     */
    @SerializedName("ExpenseTypeID")
    private long expenseTypeId;
    @SerializedName("ExpenseTypeName")
    private String expenseTypeName;

    public MasExpenseType() {
    }

    public MasExpenseType(long expenseTypeId, String expenseTypeName) {
        this.expenseTypeId = expenseTypeId;
        this.expenseTypeName = expenseTypeName;
    }

    public long getExpenseTypeId() {
        return expenseTypeId;
    }

    public void setExpenseTypeId(long expenseTypeId) {
        this.expenseTypeId = expenseTypeId;
    }

    public String getExpenseTypeName() {
        return expenseTypeName;
    }

    public void setExpenseTypeName(String expenseTypeName) {
        this.expenseTypeName = expenseTypeName;
    }
}
