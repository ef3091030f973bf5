/*
 * Holds a single numeric time-control identifier, which Gson fills from the JSON field
 * TimeControlID and which TimeControlDao stores as the row key.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

public class TimeControl {

    @SerializedName("TimeControlID")
    private long timeControlId;

    public TimeControl() {
    }

    public TimeControl(long timeControlId) {
        this.timeControlId = timeControlId;
    }

    public long getTimeControlId() {
        return timeControlId;
    }

    public void setTimeControlId(long timeControlId) {
        this.timeControlId = timeControlId;
    }
}
