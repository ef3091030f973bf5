/*
 * Gson model for one map report entry holding the FName and PhotoFile strings. Unlike
 * AttendanceReportUserDao, its getter is spelled getFName.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

public class MapReportItemDao {
    @SerializedName("FName")
    private String fName;

    @SerializedName("PhotoFile")
    private String photoFile;

    public String getFName() {
        return fName;
    }

    public String getPhotoFile() {
        return photoFile;
    }
}
