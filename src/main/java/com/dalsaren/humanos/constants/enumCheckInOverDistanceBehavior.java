/*
 * Over-distance check-in behavior codes numbered 0 to 3, each matched to JSON through Gson by its
 * number as a string; Constant picks ALLOW as the default.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumCheckInOverDistanceBehavior {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    ALLOW(1),
    @SerializedName("2")
    ALLOW_WITH_REASON(2),
    @SerializedName("3")
    NOT_ALLOW(3);

    private int value;

    enumCheckInOverDistanceBehavior(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
