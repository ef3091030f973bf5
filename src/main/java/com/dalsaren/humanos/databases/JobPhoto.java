/*
 * Holds one photo record as a plain bean used by two callers. Gson maps the capitalised JSON keys
 * onto the fields through the SerializedName annotations, and JobPhotoDao builds instances with
 * the six-argument constructor and stores each field in a column of JOB_PHOTO.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class JobPhoto {

    @SerializedName("JobPhotoGuid")
    private String jobPhotoGuid;
    @SerializedName("JobGuid")
    private String jobGuid;
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("ClientCreateTime")
    private Date clientCreateTime;
    /**
     * This is a primitive, so it is 0 when Gson finds no LocalChangedType key or when the
     * no-argument constructor is used. Its column is NOT NULL and is always bound.
     */
    @SerializedName("LocalChangedType")
    private int localChangedType;
    @SerializedName("FileNeedUpload")
    private String fileNeedUpload;

    /**
     * Gson uses this constructor and then sets the fields by reflection, so fields missing from
     * the JSON stay null or 0.
     */
    public JobPhoto() {
    }

    /**
     * The argument order is the column order that JobPhotoDao.readEntity reads, so reordering
     * these parameters must be matched there.
     */
    public JobPhoto(String jobPhotoGuid, String jobGuid, String fileName, Date clientCreateTime, int localChangedType, String fileNeedUpload) {
        this.jobPhotoGuid = jobPhotoGuid;
        this.jobGuid = jobGuid;
        this.fileName = fileName;
        this.clientCreateTime = clientCreateTime;
        this.localChangedType = localChangedType;
        this.fileNeedUpload = fileNeedUpload;
    }

    public String getJobPhotoGuid() {
        return jobPhotoGuid;
    }

    public void setJobPhotoGuid(String jobPhotoGuid) {
        this.jobPhotoGuid = jobPhotoGuid;
    }

    public String getJobGuid() {
        return jobGuid;
    }

    public void setJobGuid(String jobGuid) {
        this.jobGuid = jobGuid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getClientCreateTime() {
        return clientCreateTime;
    }

    public void setClientCreateTime(Date clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public int getLocalChangedType() {
        return localChangedType;
    }

    public void setLocalChangedType(int localChangedType) {
        this.localChangedType = localChangedType;
    }

    public String getFileNeedUpload() {
        return fileNeedUpload;
    }

    public void setFileNeedUpload(String fileNeedUpload) {
        this.fileNeedUpload = fileNeedUpload;
    }
}
