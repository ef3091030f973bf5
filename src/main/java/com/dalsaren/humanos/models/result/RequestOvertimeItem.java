/*
 * Holds one overtime request as Gson reads it from JSON, with plain getters and setters for
 * callers that build or edit a request. Every field is a boxed type or an object, so a key missing
 * from the JSON leaves null rather than zero, and callers must check before unboxing. No setter
 * checks its value or links fields together.
 */
package com.dalsaren.humanos.models.result;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RequestOvertimeItem {
    /**
     * Boxed Long, so an unset ID stays null instead of defaulting to 0.
     */
    @SerializedName("OtRequestID")
    private Long otRequestID;

    @SerializedName("RequestBy")
    private Long requestBy;

    /**
     * Nothing here keeps otStart before otEnd; how both Date values are parsed depends on the date
     * format of the Gson instance used.
     */
    @SerializedName("OtStart")
    private Date otStart;

    @SerializedName("OtEnd")
    private Date otEnd;

    @SerializedName("TaskDetail")
    private String taskDetail;
    /**
     * Boxed Integer, so auto-unboxing a null status throws NullPointerException.
     */
    @SerializedName("OtStatus")
    private Integer otStatus;
    @SerializedName("ApproveTime")
    private Date approveTime;
    @SerializedName("ApproveBy")
    private Long approveBy;
    /**
     * The normal and over groups each carry a rate, a rate type and an hour count as three
     * separate fields that nothing in this class ties together.
     */
    @SerializedName("NormalRate")
    private Double normalRate;
    @SerializedName("NormalRateType")
    private Integer normalRateType;
    @SerializedName("NormalHour")
    private Double normalHour;
    @SerializedName("OverRate")
    private Double overRate;
    @SerializedName("OverRateType")
    private Integer overRateType;
    @SerializedName("OverHour")
    private Double overHour;
    @SerializedName("Reason")
    private String reason;
    @SerializedName("ChangeDesc")
    private String changeDesc;
    /**
     * Parsed with the same Gson date format as the other Date fields.
     */
    @SerializedName("CreateTime")
    private Date createTime;
    @SerializedName("PreCalOtTime")
    private String PreCalOtTime;
    @SerializedName("ExternalContactFullName")
    private String ExternalContactFullName;
    @SerializedName("ExternalContactPhotoFile")
    private String ExternalContactPhotoFile;
    /**
     * Boxed Long like the other IDs, null when ProjectID is absent.
     */
    @SerializedName("ProjectID")
    private Long projectID;

    /**
     * The getter and setter use a lower-case property name while the field is capitalized, so the
     * setter can assign without this.
     */
    public String getPreCalOtTime() {
        return PreCalOtTime;
    }

    public void setPreCalOtTime(String preCalOtTime) {
        PreCalOtTime = preCalOtTime;
    }

    public Long getOtRequestID() {
        return otRequestID;
    }

    public void setOtRequestID(Long otRequestID) {
        this.otRequestID = otRequestID;
    }

    public Long getRequestBy() {
        return requestBy;
    }

    public void setRequestBy(Long requestBy) {
        this.requestBy = requestBy;
    }

    public Date getOtStart() {
        return otStart;
    }

    public void setOtStart(Date otStart) {
        this.otStart = otStart;
    }

    public Date getOtEnd() {
        return otEnd;
    }

    public void setOtEnd(Date otEnd) {
        this.otEnd = otEnd;
    }

    public String getTaskDetail() {
        return taskDetail;
    }

    public void setTaskDetail(String taskDetail) {
        this.taskDetail = taskDetail;
    }

    public Integer getOtStatus() {
        return otStatus;
    }

    public void setOtStatus(Integer otStatus) {
        this.otStatus = otStatus;
    }

    public Date getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(Date approveTime) {
        this.approveTime = approveTime;
    }

    public Long getApproveBy() {
        return approveBy;
    }

    public void setApproveBy(Long approveBy) {
        this.approveBy = approveBy;
    }

    public Double getNormalRate() {
        return normalRate;
    }

    public void setNormalRate(Double normalRate) {
        this.normalRate = normalRate;
    }

    public Integer getNormalRateType() {
        return normalRateType;
    }

    public void setNormalRateType(Integer normalRateType) {
        this.normalRateType = normalRateType;
    }

    public Double getNormalHour() {
        return normalHour;
    }

    public void setNormalHour(Double normalHour) {
        this.normalHour = normalHour;
    }

    public Double getOverRate() {
        return overRate;
    }

    public void setOverRate(Double overRate) {
        this.overRate = overRate;
    }

    public Integer getOverRateType() {
        return overRateType;
    }

    public void setOverRateType(Integer overRateType) {
        this.overRateType = overRateType;
    }

    public Double getOverHour() {
        return overHour;
    }

    public void setOverHour(Double overHour) {
        this.overHour = overHour;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getExternalContactFullName() {
        return ExternalContactFullName;
    }

    /**
     * Assigns the capitalized field directly; the parameter name differs by case, so no this is
     * needed.
     */
    public void setExternalContactFullName(String externalContactFullName) {
        ExternalContactFullName = externalContactFullName;
    }

    public String getExternalContactPhotoFile() {
        return ExternalContactPhotoFile;
    }

    public void setExternalContactPhotoFile(String externalContactPhotoFile) {
        ExternalContactPhotoFile = externalContactPhotoFile;
    }

    public Long getProjectID() {
        return projectID;
    }

    public void setProjectID(Long projectID) {
        this.projectID = projectID;
    }
}
