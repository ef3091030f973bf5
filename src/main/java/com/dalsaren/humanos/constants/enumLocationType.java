/*
 * Location kind codes NA, OFFICE and CLIENT, numbered 0 to 2 and read and written by Gson as those
 * numbers in string form.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumLocationType {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    OFFICE(1),
    @SerializedName("2")
    CLIENT(2);

    private int value;

    enumLocationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
