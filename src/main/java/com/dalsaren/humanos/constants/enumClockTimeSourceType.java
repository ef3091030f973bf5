/*
 * Source codes for a clock time: NA, Import and RequestAttendance, numbered 0 to 2 and mapped by
 * Gson to those numbers as strings.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumClockTimeSourceType {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    Import(1),
    @SerializedName("2")
    RequestAttendance(2);

    private int value;

    enumClockTimeSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
