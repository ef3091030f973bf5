/*
 * Holds one work position, an id and a name, which Gson fills from JSON keys and
 * MasWorkPositionDao stores in and loads from MAS_WORK_POSITION.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

public class MasWorkPosition {

    /**
     * The id is a primitive, so it is 0 until set from JSON or the database.
     */
    @SerializedName("WorkPositionID")
    private long workPositionId;
    @SerializedName("WorkPositionName")
    private String workPositionName;

    public MasWorkPosition() {
    }

    public MasWorkPosition(long workPositionId, String workPositionName) {
        this.workPositionId = workPositionId;
        this.workPositionName = workPositionName;
    }

    public long getWorkPositionId() {
        return workPositionId;
    }

    public void setWorkPositionId(long workPositionId) {
        this.workPositionId = workPositionId;
    }

    public String getWorkPositionName() {
        return workPositionName;
    }

    public void setWorkPositionName(String workPositionName) {
        this.workPositionName = workPositionName;
    }
}
