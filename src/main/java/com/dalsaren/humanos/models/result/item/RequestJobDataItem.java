/*
 * Carries one job request record as Gson reads it from JSON, and passes it between Android
 * components as a Parcelable. Most ids, codes and the status are primitives, so they are parcelled
 * directly and never null. Strings rely on Parcel's own null handling, and the five Date fields
 * are written as epoch milliseconds with -1 for null. The protected Parcel constructor reads
 * fields in the same order and with the same types that writeToParcel writes them, and CREATOR
 * calls it to rebuild the object.
 */
package com.dalsaren.humanos.models.result.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RequestJobDataItem implements Parcelable {
    /**
     * This is a primitive long: a response without this key leaves 0, and after a parcel round
     * trip 0 is all that remains, with no way to mark it as absent.
     */
    @SerializedName("RequestJobID")
    private long requestJobId;

    @SerializedName("UserID")
    private long userId;

    @SerializedName("JobCode")
    private String jobCode;

    @SerializedName("ProjectID")
    private long projectId;

    @SerializedName("JobDetail")
    private String jobDetail;

    @SerializedName("CheckInLocationID")
    private long checkInLocationId;

    /**
     * Coordinates are kept as the strings received and are not parsed anywhere in this class.
     */
    @SerializedName("CheckInLatitude")
    private String checkInLatitude;

    @SerializedName("CheckInLongitude")
    private String checkInLongitude;

    @SerializedName("CheckOutLocationID")
    private long checkOutLocationId;

    @SerializedName("CheckOutLatitude")
    private String checkOutLatitude;

    @SerializedName("CheckOutLongitude")
    private String checkOutLongitude;

    /**
     * A numeric code stored as a long and parcelled with writeLong; the class attaches no meaning
     * to its values.
     */
    @SerializedName("CarType")
    private long carType;

    @SerializedName("CarLicense")
    private String carLicense;

    @SerializedName("RequestNote")
    private String requestNote;

    @SerializedName("ApproveNote")
    private String approveNote;

    /**
     * This is a primitive int, so it is written with writeInt and must be read with readInt to
     * keep later fields aligned.
     */
    @SerializedName("RequestJobStatus")
    private int requestJobStatus;

    /**
     * A flag held as received text and passed through the parcel unchanged.
     */
    @SerializedName("IsDeleted")
    private String isDeleted;

    @SerializedName("RequestBy")
    private long requestBy;

    /**
     * Unlike the approver ids in RequestDocumentItem, these are primitive longs, so a missing
     * approver shows up as 0 rather than null.
     */
    @SerializedName("NextApproverID")
    private long nextApproverID;

    @SerializedName("NextApproverID2")
    private long nextApproverID2;

    @SerializedName("ApproveBy")
    private long approveBy;

    @SerializedName("JobGuid")
    private String jobGuid;

    /**
     * Dates are the only fields here that use the -1 sentinel for null when parcelled.
     */
    @SerializedName("OnDate")
    private Date onDate;

    @SerializedName("CheckInTime")
    private Date checkInTime;

    @SerializedName("CheckOutTime")
    private Date checkOutTime;

    @SerializedName("RequestTime")
    private Date requestTime;

    @SerializedName("ApproveTime")
    private Date approveTime;

    /**
     * Empty constructor for building items in code; Gson can also use it before filling fields by
     * reflection.
     */
    public RequestJobDataItem() {
    }

    /**
     * Reads the parcel in the exact order of writeToParcel, which sits further down; keep the two
     * lists of calls in step when fields change.
     */
    protected RequestJobDataItem(Parcel in) {
        requestJobId = in.readLong();
        userId = in.readLong();
        // Strings read back as null where null was written, so jobCode and the other text fields
        // need no marker.
        jobCode = in.readString();
        projectId = in.readLong();
        jobDetail = in.readString();
        checkInLocationId = in.readLong();
        checkInLatitude = in.readString();
        checkInLongitude = in.readString();
        checkOutLocationId = in.readLong();
        checkOutLatitude = in.readString();
        checkOutLongitude = in.readString();
        carType = in.readLong();
        carLicense = in.readString();
        requestNote = in.readString();
        approveNote = in.readString();
        // This int read pairs with the writeInt for requestJobStatus; reading a long instead would
        // shift every later field.
        requestJobStatus = in.readInt();
        isDeleted = in.readString();
        requestBy = in.readLong();
        nextApproverID = in.readLong();
        nextApproverID2 = in.readLong();
        approveBy = in.readLong();
        jobGuid = in.readString();
        // Worked case: -1 gives onDate null, while 86400000 gives a Date one day after the epoch.
        long tmpOnDate = in.readLong();
        onDate = tmpOnDate == -1 ? null : new Date(tmpOnDate);
        long tmpCheckInTime = in.readLong();
        checkInTime = tmpCheckInTime == -1 ? null : new Date(tmpCheckInTime);
        long tmpCheckOutTime = in.readLong();
        checkOutTime = tmpCheckOutTime == -1 ? null : new Date(tmpCheckOutTime);
        long tmpRequestTime = in.readLong();
        requestTime = tmpRequestTime == -1 ? null : new Date(tmpRequestTime);
        // approveTime is read last because it is written last; anything appended to writeToParcel
        // must be appended here too.
        long tmpApproveTime = in.readLong();
        approveTime = tmpApproveTime == -1 ? null : new Date(tmpApproveTime);
    }

    public long getRequestJobId() {
        return requestJobId;
    }

    public void setRequestJobId(long requestJobId) {
        this.requestJobId = requestJobId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Date getOnDate() {
        return onDate;
    }

    public void setOnDate(Date onDate) {
        this.onDate = onDate;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getJobDetail() {
        return jobDetail;
    }

    public void setJobDetail(String jobDetail) {
        this.jobDetail = jobDetail;
    }

    public long getCheckInLocationId() {
        return checkInLocationId;
    }

    public void setCheckInLocationId(long checkInLocationId) {
        this.checkInLocationId = checkInLocationId;
    }

    public Date getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(Date checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckInLatitude() {
        return checkInLatitude;
    }

    public void setCheckInLatitude(String checkInLatitude) {
        this.checkInLatitude = checkInLatitude;
    }

    public String getCheckInLongitude() {
        return checkInLongitude;
    }

    public void setCheckInLongitude(String checkInLongitude) {
        this.checkInLongitude = checkInLongitude;
    }

    public long getCheckOutLocationId() {
        return checkOutLocationId;
    }

    public void setCheckOutLocationId(long checkOutLocationId) {
        this.checkOutLocationId = checkOutLocationId;
    }

    public Date getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(Date checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public String getCheckOutLatitude() {
        return checkOutLatitude;
    }

    public void setCheckOutLatitude(String checkOutLatitude) {
        this.checkOutLatitude = checkOutLatitude;
    }

    public String getCheckOutLongitude() {
        return checkOutLongitude;
    }

    public void setCheckOutLongitude(String checkOutLongitude) {
        this.checkOutLongitude = checkOutLongitude;
    }

    public long getCarType() {
        return carType;
    }

    public void setCarType(long carType) {
        this.carType = carType;
    }

    public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    public String getRequestNote() {
        return requestNote;
    }

    public void setRequestNote(String requestNote) {
        this.requestNote = requestNote;
    }

    public String getApproveNote() {
        return approveNote;
    }

    public void setApproveNote(String approveNote) {
        this.approveNote = approveNote;
    }

    public int getRequestJobStatus() {
        return requestJobStatus;
    }

    public void setRequestJobStatus(int requestJobStatus) {
        this.requestJobStatus = requestJobStatus;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

    public long getRequestBy() {
        return requestBy;
    }

    public void setRequestBy(long requestBy) {
        this.requestBy = requestBy;
    }

    public long getNextApproverID() {
        return nextApproverID;
    }

    public void setNextApproverID(long nextApproverID) {
        this.nextApproverID = nextApproverID;
    }

    public long getNextApproverID2() {
        return nextApproverID2;
    }

    public void setNextApproverID2(long nextApproverID2) {
        this.nextApproverID2 = nextApproverID2;
    }

    public Date getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(Date approveTime) {
        this.approveTime = approveTime;
    }

    public long getApproveBy() {
        return approveBy;
    }

    public void setApproveBy(long approveBy) {
        this.approveBy = approveBy;
    }

    public String getJobGuid() {
        return jobGuid;
    }

    public void setJobGuid(String jobGuid) {
        this.jobGuid = jobGuid;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the same order the Parcel constructor reads them: the primitive and
     * string fields first, then the five dates.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ids are written raw, so a 0 left by a missing key is written as 0 too.
        dest.writeLong(requestJobId);
        dest.writeLong(userId);
        dest.writeString(jobCode);
        dest.writeLong(projectId);
        dest.writeString(jobDetail);
        dest.writeLong(checkInLocationId);
        dest.writeString(checkInLatitude);
        dest.writeString(checkInLongitude);
        dest.writeLong(checkOutLocationId);
        dest.writeString(checkOutLatitude);
        dest.writeString(checkOutLongitude);
        dest.writeLong(carType);
        dest.writeString(carLicense);
        dest.writeString(requestNote);
        dest.writeString(approveNote);
        dest.writeInt(requestJobStatus);
        dest.writeString(isDeleted);
        dest.writeLong(requestBy);
        dest.writeLong(nextApproverID);
        dest.writeLong(nextApproverID2);
        dest.writeLong(approveBy);
        dest.writeString(jobGuid);
        // A null Date writes -1 and getTime is skipped; a set Date writes its epoch milliseconds.
        dest.writeLong(onDate != null ? onDate.getTime() : -1);
        dest.writeLong(checkInTime != null ? checkInTime.getTime() : -1);
        dest.writeLong(checkOutTime != null ? checkOutTime.getTime() : -1);
        dest.writeLong(requestTime != null ? requestTime.getTime() : -1);
        dest.writeLong(approveTime != null ? approveTime.getTime() : -1);
    }

    /**
     * Static CREATOR field that the Parcelable framework looks up to rebuild instances;
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Creator<RequestJobDataItem> CREATOR = new Creator<RequestJobDataItem>() {
        @Override
        public RequestJobDataItem createFromParcel(Parcel in) {
            return new RequestJobDataItem(in);
        }

        // Returns an array of the requested size with every slot null.
        @Override
        public RequestJobDataItem[] newArray(int size) {
            return new RequestJobDataItem[size];
        }
    };
}
