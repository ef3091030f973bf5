/*
 * Gson model for one leave statistic: a name, an amount in days as a number plus a separate text
 * form, and an override amount. amountDay and amountDayText come from separate keys, so nothing
 * here keeps them consistent.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class LeaveStatItemDao {
    @SerializedName("LeaveName")
    private String leaveName;

    /**
     * Declared as double so fractional amounts such as 0.5 parse; a missing key reads as 0.0.
     */
    @SerializedName("AmountDay")
    private double amountDay;

    @SerializedName("AmountDayText")
    private String amountDayText;

    @SerializedName("OverrideAmt")
    private double overrideAmt;

    public String getLeaveName() {
        return leaveName;
    }

    public double getAmountDay() {
        return amountDay;
    }

    public String getAmountDayText() {
        return amountDayText;
    }

    public double getOverrideAmt() {
        return overrideAmt;
    }
}
