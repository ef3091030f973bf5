/*
 * Clock time status codes numbered 0 to 3. Unlike enumAttendanceStatus, Early here is 3 rather
 * than 4, so the two numberings must not be mixed.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumClockTimeStatus {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    Normal(1),
    @SerializedName("2")
    Late(2),
    @SerializedName("3")
    Early(3);

    private int value;

    enumClockTimeStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
