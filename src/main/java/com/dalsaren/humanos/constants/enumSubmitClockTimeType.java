/*
 * Submission kind codes numbered 0 to 6: plain ClockIn and ClockOut, then the MadeLate pair and
 * the ReMade pair, each listed in then out. Gson maps each to its number as a string.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumSubmitClockTimeType {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    ClockIn(1),
    @SerializedName("2")
    ClockOut(2),
    @SerializedName("3")
    MadeLateClockIn(3),
    @SerializedName("4")
    MadeLateClockOut(4),
    @SerializedName("5")
    ReMadeClockIn(5),
    @SerializedName("6")
    ReMadeClockOut(6);

    private int value;

    enumSubmitClockTimeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
