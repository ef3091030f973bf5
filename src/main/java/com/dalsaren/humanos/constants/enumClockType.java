/*
 * Clock type codes NA, CLOCK_IN and CLOCK_OUT, numbered 0 to 2, with Gson writing and reading each
 * as its number in string form.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumClockType {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    CLOCK_IN(1),
    @SerializedName("2")
    CLOCK_OUT(2);

    private int value;

    enumClockType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
