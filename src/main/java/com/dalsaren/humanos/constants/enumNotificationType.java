/*
 * Notification kind codes numbered 0 to 20 in declaration order. Gson maps each to its number as a
 * string, and valueOf maps an int back to a constant.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumNotificationType {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    LeaveRequest(1),
    @SerializedName("2")
    LeaveApprove(2),
    @SerializedName("3")
    LeaveApprovedAlert(3),
    @SerializedName("4")
    ExpenseRequest(4),
    @SerializedName("5")
    ExpenseApprove(5),
    @SerializedName("6")
    OTRequest(6),
    @SerializedName("7")
    OTApprove(7),
    @SerializedName("8")
    NormalMessage(8),
    @SerializedName("9")
    UrgentMessage(9),
    @SerializedName("10")
    InnerMessage(10),
    @SerializedName("11")
    RequestUnusualClockCheck(11),
    @SerializedName("12")
    ApproveUnusualClockCheck(12),
    @SerializedName("13")
    RequestLeaveReject(13),
    @SerializedName("14")
    ApproveRequestLeaveReject(14),
    @SerializedName("15")
    RequestJob(15),
    @SerializedName("16")
    ApproveRequestJob(16),
    @SerializedName("17")
    RequestDocument(17),
    @SerializedName("18")
    ApproveRequestDocument(18),
    @SerializedName("19")
    RequestOvertimeReject(19),
    @SerializedName("20")
    ApproveRequestOvertimeReject(20);

    private int value;

    enumNotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static enumNotificationType valueOf(int value) {
        // Indexes values() by the int, which is correct only while each constant's value equals
        // its position; for example, 17 gives RequestDocument. A new constant must be appended
        // with the next number, and an int outside 0 to 20 throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }
}
