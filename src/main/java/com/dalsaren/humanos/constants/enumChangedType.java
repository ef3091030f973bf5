/*
 * Change kind codes FULL, INSERT, UPDATE and DELETE, numbered 0 to 3 and matched to JSON by their
 * number as a string through Gson.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumChangedType {
    @SerializedName("0")
    FULL(0),
    @SerializedName("1")
    INSERT(1),
    @SerializedName("2")
    UPDATE(2),
    @SerializedName("3")
    DELETE(3);

    private int value;

    enumChangedType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
