/*
 * Gson model for one person in an attendance report. It holds the fName and lName fields,
 * nickname, contact code, group name, a photo file string, and that person's list of
 * AttendanceReportItemDao records. The list is null, not empty, when AttendanceReportItem is
 * missing from the JSON.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceReportUserDao {
    @SerializedName("FName")
    private String fName;

    @SerializedName("LName")
    private String lName;

    @SerializedName("NickName")
    private String nickName;

    @SerializedName("ContactCode")
    private String contactCode;

    @SerializedName("UserGroupName")
    private String userGroupName;

    @SerializedName("PhotoFile")
    private String photoFile;

    @SerializedName("AttendanceReportItem")
    private List<AttendanceReportItemDao> attendanceReportItem;

    /**
     * The getter names getfName and getlName keep the lowercase letter after "get"; callers must
     * use them as written.
     */
    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContactCode() {
        return contactCode;
    }

    public String getUserGroupName() {
        return userGroupName;
    }

    public String getPhotoFile() {
        return photoFile;
    }

    public List<AttendanceReportItemDao> getAttendanceReportItem() {
        return attendanceReportItem;
    }
}
