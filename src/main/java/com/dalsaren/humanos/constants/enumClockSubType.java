/*
 * Two clock sub-type codes, 0 and 1, that Gson reads and writes as the strings "0" and "1".
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumClockSubType {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    CheckCheckOverDistanceBehavior(1);

    private int value;

    enumClockSubType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
