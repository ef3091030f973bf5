/*
 * Holds one signature record with an optional rating as a plain bean. Gson fills it through the
 * SerializedName annotations, and JobSignDao creates it with the seven-argument constructor and
 * writes each field to a column of JOB_SIGN.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class JobSign {

    @SerializedName("JobSignGuid")
    private String jobSignGuid;
    @SerializedName("JobGuid")
    private String jobGuid;
    @SerializedName("FileName")
    private String fileName;
    /**
     * A boxed Integer, so a missing rating stays null and JobSignDao stores it as SQL NULL rather
     * than 0. By contrast, localChangedType is a primitive and becomes 0 when absent.
     */
    @SerializedName("Rating")
    private Integer rating;
    @SerializedName("ClientCreateTime")
    private Date clientCreateTime;
    /**
     * A primitive int, so it defaults to 0 when absent from the JSON, and it is always written
     * because its column is NOT NULL.
     */
    @SerializedName("LocalChangedType")
    private int localChangedType;
    @SerializedName("FileNeedUpload")
    private String fileNeedUpload;

    /**
     * Gson uses this constructor and then sets the fields by reflection, so any field left unset
     * stays null or 0.
     */
    public JobSign() {
    }

    /**
     * The parameter order follows the column order read by JobSignDao.readEntity, so the two must
     * change together.
     */
    public JobSign(String jobSignGuid, String jobGuid, String fileName, Integer rating, Date clientCreateTime, int localChangedType, String fileNeedUpload) {
        this.jobSignGuid = jobSignGuid;
        this.jobGuid = jobGuid;
        this.fileName = fileName;
        this.rating = rating;
        this.clientCreateTime = clientCreateTime;
        this.localChangedType = localChangedType;
        this.fileNeedUpload = fileNeedUpload;
    }

    public String getJobSignGuid() {
        return jobSignGuid;
    }

    public void setJobSignGuid(String jobSignGuid) {
        this.jobSignGuid = jobSignGuid;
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

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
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
