/*
 * Holds one project record, made of a long id, a name, an icon file name and an active flag kept
 * as text. Gson fills it from JSON keys, MasProjectDao stores it in MAS_PROJECT, and Parcelable
 * lets Android pass it between components. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order: the long id first, then the three strings.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MasProject implements Parcelable {

    @SerializedName("ProjectID")
    private long projectId;
    @SerializedName("ProjectName")
    private String projectName;
    @SerializedName("IconFileName")
    private String iconFileName;
    /**
     * The active flag is text rather than a boolean, so its value arrives as whatever string the
     * JSON carries.
     */
    @SerializedName("IsActive")
    private String isActive;

    public MasProject() {
    }

    public MasProject(long projectId, String projectName, String iconFileName, String isActive) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.iconFileName = iconFileName;
        this.isActive = isActive;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel holds no field names, so the Parcel constructor depends on this exact order. A
        // new field must be added at the same position on both sides.
        dest.writeLong(this.projectId);
        dest.writeString(this.projectName);
        dest.writeString(this.iconFileName);
        dest.writeString(this.isActive);
    }

    protected MasProject(Parcel in) {
        this.projectId = in.readLong();
        this.projectName = in.readString();
        this.iconFileName = in.readString();
        this.isActive = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single MasProject objects and arrays of them when
     * unparceling.
     */
    public static final Creator<MasProject> CREATOR = new Creator<MasProject>() {
        @Override
        public MasProject createFromParcel(Parcel source) {
            return new MasProject(source);
        }

        @Override
        public MasProject[] newArray(int size) {
            return new MasProject[size];
        }
    };
}
