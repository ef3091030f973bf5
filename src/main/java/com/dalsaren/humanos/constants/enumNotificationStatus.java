/*
 * Read-state codes 0 to 2 for notifications.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumNotificationStatus {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    UnRead(1),
    @SerializedName("2")
    Read(2);

    private int value;

    enumNotificationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static enumNotificationStatus valueOf(int value) {
        // Looks up by ordinal, which matches value only because the constants are numbered 0, 1
        // and 2 in order. Any other int throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }
}
