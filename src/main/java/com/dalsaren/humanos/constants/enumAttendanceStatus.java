/*
 * Attendance status codes, each written and read by Gson as its number in string form, e.g. Late
 * as "2", while getValue returns the same number as an int. Apart from NA, the values are distinct
 * powers of two.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumAttendanceStatus {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    OnTime(1),
    @SerializedName("2")
    Late(2),
    @SerializedName("4")
    Early(4),
    @SerializedName("8")
    WaitForCompute(8),
    @SerializedName("16")
    Holiday(16),
    @SerializedName("32")
    Weekend(32);

    private int value;

    enumAttendanceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
