/*
 * Client-side expense record that Gson maps to and from JSON through the SerializedName keys and
 * that Android can pass between components as a Parcelable. writeToParcel and the protected Parcel
 * constructor form a pair that writes and reads the nine fields in the same fixed order. CREATOR
 * is the entry point the platform uses to reach that constructor.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Expense implements Parcelable {

    @SerializedName("ExpenseID")
    private long expenseId;
    @SerializedName("UserID")
    private long userId;
    @SerializedName("ExpenseTypeID")
    private long expenseTypeId;
    @SerializedName("OnDate")
    private Date onDate;
    /**
     * Boxed Double so the amount can be absent. The primitive ids and status always carry a value,
     * 0 by default.
     */
    @SerializedName("Amount")
    private Double amount;
    @SerializedName("Note")
    private String note;
    @SerializedName("ExpenseStatus")
    private int expenseStatus;
    @SerializedName("ApproveTime")
    private Date approveTime;
    @SerializedName("ClientCreateTime")
    private Date clientCreateTime;

    public Expense() {
    }

    public Expense(long expenseId, long userId, long expenseTypeId, Date onDate, Double amount, String note, int expenseStatus, Date approveTime, Date clientCreateTime) {
        this.expenseId = expenseId;
        this.userId = userId;
        this.expenseTypeId = expenseTypeId;
        this.onDate = onDate;
        this.amount = amount;
        this.note = note;
        this.expenseStatus = expenseStatus;
        this.approveTime = approveTime;
        this.clientCreateTime = clientCreateTime;
    }

    public long getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(long expenseId) {
        this.expenseId = expenseId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getExpenseTypeId() {
        return expenseTypeId;
    }

    public void setExpenseTypeId(long expenseTypeId) {
        this.expenseTypeId = expenseTypeId;
    }

    public Date getOnDate() {
        return onDate;
    }

    public void setOnDate(Date onDate) {
        this.onDate = onDate;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getExpenseStatus() {
        return expenseStatus;
    }

    public void setExpenseStatus(int expenseStatus) {
        this.expenseStatus = expenseStatus;
    }

    public Date getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(Date approveTime) {
        this.approveTime = approveTime;
    }

    public Date getClientCreateTime() {
        return clientCreateTime;
    }

    public void setClientCreateTime(Date clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Nullable values are written as -1 and restored to null when read back.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The Parcel constructor reads the same
        // types in the same sequence, so inserting or reordering a field on one side without the
        // other shifts every later value.
        dest.writeLong(this.expenseId);
        dest.writeLong(this.userId);
        dest.writeLong(this.expenseTypeId);
        // A set date is written as its millisecond value, so a Date of 1500 ms reads back as new
        // Date(1500).
        dest.writeLong(this.onDate != null ? this.onDate.getTime() : -1);
        dest.writeDouble(this.amount != null ? this.amount : -1);
        // writeString accepts a null note directly, so no sentinel is needed here.
        dest.writeString(this.note);
        dest.writeInt(this.expenseStatus);
        dest.writeLong(this.approveTime != null ? this.approveTime.getTime() : -1);
        dest.writeLong(this.clientCreateTime != null ? this.clientCreateTime.getTime() : -1);
    }

    /**
     * Called by CREATOR. It must read long, long, long, long, double, string, int, long, long,
     * exactly as writeToParcel wrote them.
     */
    protected Expense(Parcel in) {
        this.expenseId = in.readLong();
        this.userId = in.readLong();
        this.expenseTypeId = in.readLong();
        long tmpOnDate = in.readLong();
        this.onDate = tmpOnDate == -1 ? null : new Date(tmpOnDate);
        double tmpAmount = in.readDouble();
        // The double is compared against -1.0, and any other value is autoboxed into the Double
        // field.
        this.amount = tmpAmount == -1 ? null : tmpAmount;
        this.note = in.readString();
        this.expenseStatus = in.readInt();
        long tmpApproveTime = in.readLong();
        this.approveTime = tmpApproveTime == -1 ? null : new Date(tmpApproveTime);
        long tmpClientCreateTime = in.readLong();
        this.clientCreateTime = tmpClientCreateTime == -1 ? null : new Date(tmpClientCreateTime);
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<Expense> CREATOR = new Creator<Expense>() {
        @Override
        public Expense createFromParcel(Parcel source) {
            return new Expense(source);
        }

        @Override
        public Expense[] newArray(int size) {
            return new Expense[size];
        }
    };
}
