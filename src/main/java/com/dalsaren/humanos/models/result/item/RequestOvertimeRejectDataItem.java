/*
 * Carries one overtime reject record as Gson maps it from a JSON object, with each field bound to
 * the capitalised key in its @SerializedName annotation, and only plain getters and setters around
 * it. Keys missing from the JSON leave a field at its Java default, which is 0 for the numbers and
 * null for the strings and the date. It implements Serializable, so it can go through Java
 * serialization, and every field type here (long, int, String, Date) is serializable too.
 */
package com.dalsaren.humanos.models.result.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RequestOvertimeRejectDataItem implements Serializable {
    @SerializedName("RequestOtRejectID")
    private long requestOtRejectId;
    @SerializedName("OtRequestID")
    private long otRequestId;
    /**
     * Kept as a raw int code; nothing in this class limits its range.
     */
    @SerializedName("OtRejectStatus")
    private int otRejectStatus;
    @SerializedName("Reason")
    private String reason;
    @SerializedName("Note")
    private String note;
    @SerializedName("NextApproverID")
    private long nextApproverId;
    @SerializedName("NextApproverID2")
    private long nextApproverId2;
    @SerializedName("ApproveBy")
    private long approveBy;
    /**
     * Gson builds this Date using the date format of the Gson instance doing the parsing; it stays
     * null when the key is absent.
     */
    @SerializedName("ApproveTime")
    private Date approveTime;

    public long getRequestOtRejectId() {
        return requestOtRejectId;
    }

    public void setRequestOtRejectId(long requestOtRejectId) {
        this.requestOtRejectId = requestOtRejectId;
    }

    public long getOtRequestId() {
        return otRequestId;
    }

    public void setOtRequestId(long otRequestId) {
        this.otRequestId = otRequestId;
    }

    public int getOtRejectStatus() {
        return otRejectStatus;
    }

    public void setOtRejectStatus(int otRejectStatus) {
        this.otRejectStatus = otRejectStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getNextApproverId() {
        return nextApproverId;
    }

    public void setNextApproverId(long nextApproverId) {
        this.nextApproverId = nextApproverId;
    }

    public long getNextApproverId2() {
        return nextApproverId2;
    }

    public void setNextApproverId2(long nextApproverId2) {
        this.nextApproverId2 = nextApproverId2;
    }

    public long getApproveBy() {
        return approveBy;
    }

    public void setApproveBy(long approveBy) {
        this.approveBy = approveBy;
    }

    public Date getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(Date approveTime) {
        this.approveTime = approveTime;
    }
}
