/*
 * Holds a single long identifier that Gson reads from the DailyDataID key and that MasDailyDataDao
 * stores as the only column of MAS_DAILY_DATA.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

public class MasDailyData {

    @SerializedName("DailyDataID")
    private long dailyDataId;

    public MasDailyData() {
    }

    public MasDailyData(long dailyDataId) {
        this.dailyDataId = dailyDataId;
    }

    public long getDailyDataId() {
        return dailyDataId;
    }

    public void setDailyDataId(long dailyDataId) {
        this.dailyDataId = dailyDataId;
    }
}
