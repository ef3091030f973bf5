/*
 * Codes 0 to 2, NA, InDistance and OverDistance, which Gson reads and writes as the strings "0" to
 * "2".
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumNeedImageAttendanceCase {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    InDistance(1),
    @SerializedName("2")
    OverDistance(2);

    private int value;

    enumNeedImageAttendanceCase(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
