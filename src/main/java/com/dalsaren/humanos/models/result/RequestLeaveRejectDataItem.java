/*
 * Holds one leave reject request that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. An item is built either through the no-arg constructor, filled by
 * Gson or by setters, or through the Parcel constructor that CREATOR calls. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and with the same types,
 * because a Parcel carries no field names.
 */
package com.dalsaren.humanos.models.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RequestLeaveRejectDataItem implements Parcelable {
    @SerializedName("RequestLeaveRejectID")
    private long requestLeaveRejectId;

    @SerializedName("LeaveID")
    private long leaveId;

    @SerializedName("RequestLeaveRejectStatus")
    private int requestLeaveRejectStatus;

    @SerializedName("Reason")
    private String reason;

    @SerializedName("Note")
    private String note;

    @SerializedName("NextApproverID")
    private int nextApproverId;

    @SerializedName("NextApproverID2")
    private int nextApproverID2;

    @SerializedName("ApproveUserID")
    private int approveUserID;

    @SerializedName("ApproveTime")
    private Date approveTime;

    public long getRequestLeaveRejectId() {
        return requestLeaveRejectId;
    }

    public void setRequestLeaveRejectId(long requestLeaveRejectId) {
        this.requestLeaveRejectId = requestLeaveRejectId;
    }

    public long getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(long leaveId) {
        this.leaveId = leaveId;
    }

    public int getRequestLeaveRejectStatus() {
        return requestLeaveRejectStatus;
    }

    public void setRequestLeaveRejectStatus(int requestLeaveRejectStatus) {
        this.requestLeaveRejectStatus = requestLeaveRejectStatus;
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

    public int getNextApproverId() {
        return nextApproverId;
    }

    public void setNextApproverId(int nextApproverId) {
        this.nextApproverId = nextApproverId;
    }

    public int getNextApproverID2() {
        return nextApproverID2;
    }

    public void setNextApproverID2(int nextApproverID2) {
        this.nextApproverID2 = nextApproverID2;
    }

    public int getApproveUserID() {
        return approveUserID;
    }

    public void setApproveUserID(int approveUserID) {
        this.approveUserID = approveUserID;
    }

    public Date getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(Date approveTime) {
        this.approveTime = approveTime;
    }

    /**
     * Android uses this to rebuild items from a Parcel and to size arrays when unparceling lists;
     * it must stay public, static and named CREATOR.
     */
    public static final Creator<RequestLeaveRejectDataItem> CREATOR = new Creator<RequestLeaveRejectDataItem>() {
        @Override
        public RequestLeaveRejectDataItem createFromParcel(Parcel in) {
            return new RequestLeaveRejectDataItem(in);
        }

        @Override
        public RequestLeaveRejectDataItem[] newArray(int size) {
            return new RequestLeaveRejectDataItem[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: two longs, one int, two
     * strings, three ints, then a long for the time; moving or adding a field on only one side
     * shifts every later read.
     */
    public RequestLeaveRejectDataItem(Parcel in) {
        requestLeaveRejectId = in.readLong();
        leaveId = in.readLong();
        requestLeaveRejectStatus = in.readInt();
        reason = in.readString();
        note = in.readString();
        nextApproverId = in.readInt();
        nextApproverID2 = in.readInt();
        approveUserID = in.readInt();

        // -1 marks a null approveTime, so a real Date whose epoch time is exactly -1 ms also comes
        // back as null.
        long tempApproveTime = in.readLong();
        approveTime = tempApproveTime == -1 ? null : new Date(tempApproveTime);
    }

    /**
     * Gson, and callers that fill the item through setters, use this constructor.
     */
    public RequestLeaveRejectDataItem() {
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(requestLeaveRejectId);
        dest.writeLong(leaveId);
        dest.writeInt(requestLeaveRejectStatus);
        dest.writeString(reason);
        dest.writeString(note);
        dest.writeInt(nextApproverId);
        dest.writeInt(nextApproverID2);
        dest.writeInt(approveUserID);
        // A Parcel long cannot be null, so a missing approveTime is written as -1 and turned back
        // into null on reading.
        dest.writeLong(approveTime != null ? approveTime.getTime() : -1);
    }
}
