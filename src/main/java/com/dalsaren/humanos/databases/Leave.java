/*
 * Holds one leave record as a plain data object that three layers use: Gson maps JSON keys onto
 * the fields through the SerializedName annotations, LeaveDao builds instances from SQLite rows
 * through the all-field constructor and setters, and the Parcelable methods let an instance travel
 * between Android components. A field added here needs a JSON key, a column in LeaveDao, and a
 * matching write and read in the parcel methods to take part in all three. The parcel format pairs
 * writeToParcel with the Parcel constructor field by field. Nullable numbers and dates cross the
 * parcel using -1 as the null marker.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Leave implements Parcelable {

    /**
     * Primary key of the LEAVE table; LeaveDao writes the SQLite row id back into it after an
     * insert, and a Leave made by the no-argument constructor has 0 here.
     */
    @SerializedName("LeaveID")
    private long leaveId;
    @SerializedName("UserID")
    private long userId;
    @SerializedName("LeaveTypeID")
    private long leaveTypeId;
    @SerializedName("Reason")
    private String reason;
    /**
     * Start and end dates must be set before LeaveDao saves the entity, since their columns are
     * NOT NULL and the DAO calls getTime on them without a null check.
     */
    @SerializedName("StartDate")
    private Date startDate;
    @SerializedName("EndDate")
    private Date endDate;
    /**
     * Flag-like values are kept as strings; this one, isAllDayLeave and isAdmin go into NOT NULL
     * columns, so they must be non-null when saved.
     */
    @SerializedName("IsIncHoliday")
    private String isIncHoliday;
    @SerializedName("IsAllDayLeave")
    private String isAllDayLeave;
    /**
     * Boxed so that a missing amount can be null; the DAO stores null as SQL NULL and the parcel
     * stores it as -1.
     */
    @SerializedName("AmountDay")
    private Double amountDay;
    @SerializedName("AmountTime")
    private Integer amountTime;
    @SerializedName("IsAdmin")
    private String isAdmin;
    @SerializedName("LeaveStatus")
    private int leaveStatus;
    @SerializedName("AttnFile")
    private String attnFile;
    @SerializedName("ChildBirthday")
    private Date childBirthday;
    @SerializedName("Note")
    private String note;
    @SerializedName("IsDeleted")
    private String isDeleted;
    /**
     * Boxed because the column is nullable; null crosses the database and the parcel the same way
     * as amountDay.
     */
    @SerializedName("ApproveUserID")
    private Long approveUserId;
    @SerializedName("ApproveTime")
    private Date approveTime;
    @SerializedName("CreateTime")
    private Date createTime;
    @SerializedName("LeaveText")
    private String leaveText;

    @SerializedName("LeaveChoice")
    private String leaveChoice;

    /**
     * Leaves every object field null and every primitive zero, so setters must fill the required
     * fields before a save.
     */
    public Leave() {
    }

    public Leave(long leaveId) {
        this.leaveId = leaveId;
    }

    /**
     * LeaveDao.readEntity calls this with cursor columns in table order, so the parameter order
     * here must stay aligned with the Properties ordinals in LeaveDao.
     */
    public Leave(long leaveId, long userId, long leaveTypeId, String reason, Date startDate, Date endDate, String isIncHoliday, String isAllDayLeave, Double amountDay, Integer amountTime, String isAdmin, int leaveStatus, String attnFile, Date childBirthday, String note, String isDeleted, Long approveUserId, Date approveTime, Date createTime, String leaveText, String leaveChoice) {
        this.leaveId = leaveId;
        this.userId = userId;
        this.leaveTypeId = leaveTypeId;
        this.reason = reason;
        this.startDate = startDate;
        this.endDate = endDate;
        this.isIncHoliday = isIncHoliday;
        this.isAllDayLeave = isAllDayLeave;
        this.amountDay = amountDay;
        this.amountTime = amountTime;
        this.isAdmin = isAdmin;
        this.leaveStatus = leaveStatus;
        this.attnFile = attnFile;
        this.childBirthday = childBirthday;
        this.note = note;
        this.isDeleted = isDeleted;
        this.approveUserId = approveUserId;
        this.approveTime = approveTime;
        this.createTime = createTime;
        this.leaveText = leaveText;
        this.leaveChoice = leaveChoice;
    }

    public long getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(long leaveId) {
        this.leaveId = leaveId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(long leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getIsIncHoliday() {
        return isIncHoliday;
    }

    public void setIsIncHoliday(String isIncHoliday) {
        this.isIncHoliday = isIncHoliday;
    }

    public String getIsAllDayLeave() {
        return isAllDayLeave;
    }

    public void setIsAllDayLeave(String isAllDayLeave) {
        this.isAllDayLeave = isAllDayLeave;
    }

    public Double getAmountDay() {
        return amountDay;
    }

    public void setAmountDay(Double amountDay) {
        this.amountDay = amountDay;
    }

    public Integer getAmountTime() {
        return amountTime;
    }

    public void setAmountTime(Integer amountTime) {
        this.amountTime = amountTime;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(int leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public String getAttnFile() {
        return attnFile;
    }

    public void setAttnFile(String attnFile) {
        this.attnFile = attnFile;
    }

    public Date getChildBirthday() {
        return childBirthday;
    }

    public void setChildBirthday(Date childBirthday) {
        this.childBirthday = childBirthday;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getApproveUserId() {
        return approveUserId;
    }

    public void setApproveUserId(Long approveUserId) {
        this.approveUserId = approveUserId;
    }

    public Date getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(Date approveTime) {
        this.approveTime = approveTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getLeaveText() {
        return leaveText;
    }

    public void setLeaveText(String leaveText) {
        this.leaveText = leaveText;
    }

    public String getLeaveChoice() {
        return leaveChoice;
    }

    public void setLeaveChoice(String leaveChoice) {
        this.leaveChoice = leaveChoice;
    }

    /**
     * Returns 0 because no field is a file descriptor that the parcel would need to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: the Parcel constructor reads the same values in the
        // same sequence, so moving, adding or removing a write without the matching read shifts
        // every later field.
        dest.writeLong(this.leaveId);
        dest.writeLong(this.userId);
        dest.writeLong(this.leaveTypeId);
        dest.writeString(this.reason);
        dest.writeString(this.isIncHoliday);
        dest.writeString(this.isAllDayLeave);
        dest.writeString(this.isAdmin);
        dest.writeInt(this.leaveStatus);
        dest.writeString(this.attnFile);
        dest.writeString(this.isDeleted);
        dest.writeString(this.leaveChoice);
        dest.writeString(this.note);
        // Parcel has no null slot for primitives, so -1 stands for null: a null amountDay writes
        // -1.0, and the constructor turns -1.0 back into null, as it does for a real value of
        // -1.0.
        dest.writeDouble(this.amountDay != null ? this.amountDay : -1.0);
        dest.writeInt(this.amountTime != null ? this.amountTime : -1);
        // Dates travel as epoch milliseconds from getTime, with -1 for null; for example a date
        // holding 1000 ms is read back as new Date(1000).
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeLong(this.childBirthday != null ? this.childBirthday.getTime() : -1);
        // approveUserId is written as a raw long with -1 for null, unlike userId, which is
        // primitive and always written as is.
        dest.writeLong(this.approveUserId != null ? this.approveUserId : -1);
        dest.writeLong(this.approveTime != null ? this.approveTime.getTime() : -1);
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeString(this.leaveText);
    }

    /**
     * Android uses this factory to rebuild Leave objects and arrays when unparceling;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<Leave> CREATOR = new Creator<Leave>() {
        public Leave createFromParcel(Parcel in) {
            return new Leave(in);
        }

        public Leave[] newArray(int size) {
            return new Leave[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reading in any other order would
     * put values into the wrong fields.
     */
    protected Leave(Parcel in) {
        this.leaveId = in.readLong();
        this.userId = in.readLong();
        this.leaveTypeId = in.readLong();
        this.reason = in.readString();
        this.isIncHoliday = in.readString();
        this.isAllDayLeave = in.readString();
        this.isAdmin = in.readString();
        this.leaveStatus = in.readInt();
        this.attnFile = in.readString();
        this.isDeleted = in.readString();
        this.leaveChoice = in.readString();
        this.note = in.readString();
        // Each nullable number or date is read into a temporary first so it can be compared with
        // the -1 marker before being boxed or wrapped in a Date.
        double tmpAmountDay = in.readDouble();
        this.amountDay = tmpAmountDay == -1.0 ? null : tmpAmountDay;
        int tmpAmountTime = in.readInt();
        this.amountTime = tmpAmountTime == -1 ? null : tmpAmountTime;
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        long tmpChildBirthday = in.readLong();
        this.childBirthday = tmpChildBirthday == -1 ? null : new Date(tmpChildBirthday);
        long tmpApproveUserId = in.readLong();
        this.approveUserId = tmpApproveUserId == -1 ? null : tmpApproveUserId;
        long tmpApproveTime = in.readLong();
        this.approveTime = tmpApproveTime == -1 ? null : new Date(tmpApproveTime);
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        this.leaveText = in.readString();
    }
}
