/*
 * Holds the single string Gson reads from the JSON key Data, null when the key is absent.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class LeaveTextModel {
    @SerializedName("Data")
    private String leaveText;

    public String getLeaveText() {
        return leaveText;
    }

    public void setLeaveText(String leaveText) {
        this.leaveText = leaveText;
    }
}
