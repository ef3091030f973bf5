/*
 * Permission codes numbered 0 to 16 in declaration order, starting at MyProfile with no NA
 * constant. Gson maps each to its number as a string.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumPermission {
    @SerializedName("0")
    MyProfile(0),
    @SerializedName("1")
    Contacts(1),
    @SerializedName("2")
    Notification(2),
    @SerializedName("3")
    MyLeave(3),
    @SerializedName("4")
    ApproveLeave(4),
    @SerializedName("5")
    MyJob(5),
    @SerializedName("6")
    ApproveJob(6),
    @SerializedName("7")
    MyOvertime(7),
    @SerializedName("8")
    ApproveOvertime(8),
    @SerializedName("9")
    RequestOvertimeReject(9),
    @SerializedName("10")
    ApproveOvertimeReject(10),
    @SerializedName("11")
    MyExpense(11),
    @SerializedName("12")
    ApproveExpense(12),
    @SerializedName("13")
    ApproveAttendance(13),
    @SerializedName("14")
    MaserLocation(14),
    @SerializedName("15")
    MaserProject(15),
    @SerializedName("16")
    TodayReport(16);

    private int value;

    enumPermission(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static enumPermission valueOf(int value) {
        // A position lookup that works because value equals ordinal: 0 gives MyProfile, and an int
        // above 16 or below 0 throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    public int getCharIndex() {
        // Returns the same number as getValue, so ApproveLeave gives 4.
        return value;
    }
}
