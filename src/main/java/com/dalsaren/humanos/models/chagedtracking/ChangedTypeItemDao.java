/*
 * Gson model for one group of changes inside a ChangedTableDao. ChangedType maps to an
 * enumChangedType value, and ChangedItems keeps each changed row as a raw JsonObject, so rows from
 * any table fit the same type. Gson leaves changedType null when the JSON name matches no enum
 * constant.
 */
package com.dalsaren.humanos.models.chagedtracking;

import com.dalsaren.humanos.constants.enumChangedType;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangedTypeItemDao {
    @SerializedName("ChangedType")
    private enumChangedType changedType;

    @SerializedName("ChangedItems")
    private List<JsonObject> changedItems;

    public enumChangedType getChangedType() {
        return changedType;
    }

    public List<JsonObject> getChangedItems() {
        return changedItems;
    }
}
