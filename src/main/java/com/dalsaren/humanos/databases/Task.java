/*
 * Holds one task: a long id, an optional project id, detail text, an int status and an optional
 * date. Gson fills it from JSON keys, and Parcelable lets it pass between Android components. The
 * boxed project id and the date cross the Parcel as plain longs, with -1 standing for null.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Task implements Parcelable {

    @SerializedName("TaskID")
    private long taskId;
    /**
     * Boxed so a task can exist without a project, unlike the primitive task id.
     */
    @SerializedName("ProjectID")
    private Long projectId;
    @SerializedName("JobDetail")
    private String jobDetail;
    @SerializedName("JobStatus")
    private int jobStatus;
    @SerializedName("OnDate")
    private Date onDate;

    public Task() {
    }

    public Task(long taskId, Long projectId, String jobDetail, int jobStatus, Date onDate) {
        this.taskId = taskId;
        this.projectId = projectId;
        this.jobDetail = jobDetail;
        this.jobStatus = jobStatus;
        this.onDate = onDate;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getJobDetail() {
        return jobDetail;
    }

    public void setJobDetail(String jobDetail) {
        this.jobDetail = jobDetail;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public Date getOnDate() {
        return onDate;
    }

    public void setOnDate(Date onDate) {
        this.onDate = onDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Nullable values are written as -1 and restored to null when read back.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
        // A project id that really is -1 is read back as null, because it matches the sentinel.
        dest.writeLong(this.projectId != null ? this.projectId : -1);
        dest.writeString(this.jobDetail);
        dest.writeInt(this.jobStatus);
        // The date travels as milliseconds: getTime() 86400000 is written and restored as new
        // Date(86400000), while a null date goes out as -1 and returns as null.
        dest.writeLong(this.onDate != null ? this.onDate.getTime() : -1);
    }

    /**
     * Reads the long id, the project id sentinel, the string, the int and the date sentinel in
     * exactly the order writeToParcel wrote them.
     */
    protected Task(Parcel in) {
        this.taskId = in.readLong();
        long tmpProjectId = in.readLong();
        this.projectId = tmpProjectId == -1 ? null : tmpProjectId;
        this.jobDetail = in.readString();
        this.jobStatus = in.readInt();
        long tmpOnDate = in.readLong();
        this.onDate = tmpOnDate == -1 ? null : new Date(tmpOnDate);
    }

    /**
     * Android calls CREATOR to rebuild Task objects and arrays when unparceling.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
