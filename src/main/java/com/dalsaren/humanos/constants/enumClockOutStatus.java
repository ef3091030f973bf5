/*
 * Clock-out status codes NA, Normal and Early, numbered 0 to 2 and read and written by Gson as
 * those numbers in string form.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumClockOutStatus {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    Normal(1),
    @SerializedName("2")
    Early(2);

    private int value;

    enumClockOutStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
