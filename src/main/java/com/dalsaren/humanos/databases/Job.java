/*
 * Holds one job record that moves between JSON and Android components. Gson fills the fields from
 * the keys named in the @SerializedName annotations, and the accessors read and replace single
 * fields with no checks. writeToParcel flattens the record into a Parcel in a fixed order. The
 * protected Parcel constructor, reached through CREATOR, reads it back in that same order, so the
 * two must always change together. Boxed numbers and dates are written with a -1 marker for null,
 * while the primitive user ID, the job status and every string are written as they are.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * As a Parcelable, a Job can be flattened into a Parcel and rebuilt from one, and the rebuilt Job
 * is a new object holding the same values.
 */
public class Job implements Parcelable {

    /**
     * Each annotation gives the exact JSON key Gson reads and writes for the field below it. Gson
     * matches keys case-sensitively, so a Java field can be renamed freely but the key text must
     * keep the JSON's spelling.
     */
    @SerializedName("JobGuid")
    private String jobGuid;
    @SerializedName("ProjectID")
    private Long projectId;
    @SerializedName("JobDetail")
    private String jobDetail;
    /**
     * userId is a primitive long, so JSON without UserID leaves it at 0 rather than null. For the
     * same reason the Parcel carries it with no -1 marker.
     */
    @SerializedName("UserID")
    private long userId;
    /**
     * Every Date field crosses the Parcel as its getTime() millisecond count, so the full
     * millisecond value survives the trip.
     */
    @SerializedName("OnDate")
    private Date onDate;
    @SerializedName("JobCode")
    private String jobCode;
    /**
     * Coordinates are kept as text. Nothing in this class parses them or checks their range, and
     * they pass through the Parcel as plain strings.
     */
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("LocationID")
    private Long locationId;
    @SerializedName("Distance")
    private Integer distance;
    @SerializedName("StartTime")
    private Date startTime;
    @SerializedName("EndTime")
    private Date endTime;
    /**
     * totalHour is a Double, so it goes into the Parcel through writeDouble and is compared with
     * -1 as a double when read back.
     */
    @SerializedName("TotalHour")
    private Double totalHour;
    /**
     * jobStatus is a primitive int: it is 0 when the JSON lacks JobStatus, and the Parcel writes
     * it raw with no null marker.
     */
    @SerializedName("JobStatus")
    private int jobStatus;
    @SerializedName("Note")
    private String note;
    @SerializedName("ApproveUserID")
    private Long approveUserId;
    @SerializedName("ApproveTime")
    private Date approveTime;
    @SerializedName("ClientCreateTime")
    private Date clientCreateTime;
    /**
     * isDeleted is held as a String, so whatever text the JSON holds is kept unchanged and is
     * never turned into a boolean here.
     */
    @SerializedName("IsDeleted")
    private String isDeleted;
    @SerializedName("TaskID")
    private Long taskId;
    @SerializedName("SourceType")
    private Integer sourceType;
    @SerializedName("CheckInTime")
    private Date checkInTime;
    @SerializedName("CheckInLocationID")
    private Long checkInLocationId;
    @SerializedName("CheckInLatitude")
    private String checkInLatitude;
    @SerializedName("CheckInLongitude")
    private String checkInLongitude;
    @SerializedName("CheckInDistance")
    private Integer checkInDistance;
    @SerializedName("CheckOutTime")
    private Date checkOutTime;
    @SerializedName("CheckOutLocationID")
    private Long checkOutLocationId;
    @SerializedName("CheckOutLatitude")
    private String checkOutLatitude;
    @SerializedName("CheckOutLongitude")
    private String checkOutLongitude;
    @SerializedName("CheckOutDistance")
    private Integer checkOutDistance;
    @SerializedName("JobDoneTime")
    private Date jobDoneTime;
    @SerializedName("PreviousJobGuid")
    private String previousJobGuid;
    @SerializedName("PreviousJobTravelHour")
    private Integer previousJobTravelHour;
    @SerializedName("PreviousJobDistance")
    private Double previousJobDistance;
    @SerializedName("CarType")
    private Integer carType;
    @SerializedName("CarLicense")
    private String carLicense;

    /**
     * Leaves every reference field null and the two primitives at 0. Gson can create an instance
     * through this constructor and then fill the fields from JSON.
     */
    public Job() {
    }

    /**
     * Creates a job known only by its GUID. Every other field stays null or 0 until a setter fills
     * it.
     */
    public Job(String jobGuid) {
        this.jobGuid = jobGuid;
    }

    /**
     * The parameters follow the field declaration order, not the Parcel order. Many neighbouring
     * parameters share a type, such as the runs of Long, String and Date values. A swapped
     * argument therefore still compiles and silently lands in the wrong field.
     */
    public Job(String jobGuid, Long projectId, String jobDetail, long userId, Date onDate, String jobCode,
               String latitude, String longitude, Long locationId, Integer distance, Date startTime,
               Date endTime, Double totalHour, int jobStatus, String note,
               Long approveUserId, Date approveTime, Date clientCreateTime, String isDeleted,
               Long taskId, Integer sourceType, Date checkInTime, Long checkInLocationId,
               String checkInLatitude, String checkInLongitude, Integer checkInDistance,
               Date checkOutTime, Long checkOutLocationId, String checkOutLatitude, String checkOutLongitude,
               Integer checkOutDistance, Date jobDoneTime, String previousJobGuid, Integer previousJobTravelHour,
               Double previousJobDistance, Integer carType, String carLicense) {
        this.jobGuid = jobGuid;
        this.projectId = projectId;
        this.jobDetail = jobDetail;
        this.userId = userId;
        this.onDate = onDate;
        this.jobCode = jobCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationId = locationId;
        this.distance = distance;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalHour = totalHour;
        this.jobStatus = jobStatus;
        this.note = note;
        this.approveUserId = approveUserId;
        this.approveTime = approveTime;
        this.clientCreateTime = clientCreateTime;
        this.isDeleted = isDeleted;
        this.taskId = taskId;
        this.sourceType = sourceType;
        this.checkInTime = checkInTime;
        this.checkInLocationId = checkInLocationId;
        this.checkInLatitude = checkInLatitude;
        this.checkInLongitude = checkInLongitude;
        this.checkInDistance = checkInDistance;
        this.checkOutTime = checkOutTime;
        this.checkOutLocationId = checkOutLocationId;
        this.checkOutLatitude = checkOutLatitude;
        this.checkOutLongitude = checkOutLongitude;
        this.checkOutDistance = checkOutDistance;
        this.jobDoneTime = jobDoneTime;
        this.previousJobGuid = previousJobGuid;
        this.previousJobTravelHour = previousJobTravelHour;
        this.previousJobDistance = previousJobDistance;
        this.carType = carType;
        this.carLicense = carLicense;
    }

    public String getJobGuid() {
        return jobGuid;
    }

    public void setJobGuid(String jobGuid) {
        this.jobGuid = jobGuid;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it also changes this job. Likewise,
     * every Date setter keeps the object it is given.
     */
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Double getTotalHour() {
        return totalHour;
    }

    public void setTotalHour(Double totalHour) {
        this.totalHour = totalHour;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public Date getClientCreateTime() {
        return clientCreateTime;
    }

    public void setClientCreateTime(Date clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Date getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(Date checkInTime) {
        this.checkInTime = checkInTime;
    }

    public Long getCheckInLocationId() {
        return checkInLocationId;
    }

    public void setCheckInLocationId(Long checkInLocationId) {
        this.checkInLocationId = checkInLocationId;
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

    public Integer getCheckInDistance() {
        return checkInDistance;
    }

    public void setCheckInDistance(Integer checkInDistance) {
        this.checkInDistance = checkInDistance;
    }

    public Date getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(Date checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public Long getCheckOutLocationId() {
        return checkOutLocationId;
    }

    public void setCheckOutLocationId(Long checkOutLocationId) {
        this.checkOutLocationId = checkOutLocationId;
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

    public Integer getCheckOutDistance() {
        return checkOutDistance;
    }

    public void setCheckOutDistance(Integer checkOutDistance) {
        this.checkOutDistance = checkOutDistance;
    }

    public Date getJobDoneTime() {
        return jobDoneTime;
    }

    public void setJobDoneTime(Date jobDoneTime) {
        this.jobDoneTime = jobDoneTime;
    }

    public String getPreviousJobGuid() {
        return previousJobGuid;
    }

    public void setPreviousJobGuid(String previousJobGuid) {
        this.previousJobGuid = previousJobGuid;
    }

    public Integer getPreviousJobTravelHour() {
        return previousJobTravelHour;
    }

    public void setPreviousJobTravelHour(Integer previousJobTravelHour) {
        this.previousJobTravelHour = previousJobTravelHour;
    }

    public Double getPreviousJobDistance() {
        return previousJobDistance;
    }

    public void setPreviousJobDistance(Double previousJobDistance) {
        this.previousJobDistance = previousJobDistance;
    }

    public Integer getCarType() {
        return carType;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened contents hold no special objects such as file
        // descriptors.
        return 0;
    }

    // Nullable values are written as -1 and restored to null when read back.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor. Each value must be read back
        // at the same position with the matching type. Strings and the two primitives come first,
        // with sourceType mixed in among them. The nullable numbers and dates follow.
        dest.writeString(this.jobGuid);
        dest.writeString(this.jobDetail);
        dest.writeLong(this.userId);
        dest.writeString(this.jobCode);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeInt(this.jobStatus);
        dest.writeString(this.note);
        // sourceType is the only nullable value written among the strings, and the constructor
        // reads it at this same early position.
        dest.writeInt(this.sourceType != null ? this.sourceType : -1);
        dest.writeString(this.isDeleted);
        dest.writeString(this.checkInLatitude);
        dest.writeString(this.checkInLongitude);
        dest.writeString(this.checkOutLatitude);
        dest.writeString(this.checkOutLongitude);
        dest.writeString(this.previousJobGuid);
        dest.writeString(this.carLicense);
        // A date travels as epoch milliseconds. For example, a Date 1000 ms after the epoch is
        // written as 1000 and later rebuilt with new Date(1000).
        dest.writeLong(this.onDate != null ? this.onDate.getTime() : -1);
        // A value that really equals -1, such as a project ID of -1, is written exactly like null
        // and comes back as null.
        dest.writeLong(this.projectId != null ? this.projectId : -1);
        dest.writeLong(this.locationId != null ? this.locationId : -1);
        dest.writeInt(this.distance != null ? this.distance : -1);
        dest.writeLong(this.startTime != null ? this.startTime.getTime() : -1);
        dest.writeLong(this.endTime != null ? this.endTime.getTime() : -1);
        // For a null totalHour, the int literal -1 is widened to -1.0 before writeDouble. A
        // totalHour of 2.5 goes out unchanged as 2.5.
        dest.writeDouble(this.totalHour != null ? this.totalHour : -1);
        dest.writeLong(this.approveUserId != null ? this.approveUserId : -1);
        dest.writeLong(this.approveTime != null ? this.approveTime.getTime() : -1);
        dest.writeLong(this.clientCreateTime != null ? this.clientCreateTime.getTime() : -1);
        dest.writeLong(this.taskId != null ? this.taskId : -1);
        dest.writeLong(this.checkInLocationId != null ? this.checkInLocationId : -1);
        dest.writeInt(this.checkInDistance != null ? this.checkInDistance : -1);
        dest.writeLong(this.checkInTime != null ? this.checkInTime.getTime() : -1);
        dest.writeLong(this.checkOutLocationId != null ? this.checkOutLocationId : -1);
        dest.writeInt(this.checkOutDistance != null ? this.checkOutDistance : -1);
        dest.writeLong(this.checkOutTime != null ? this.checkOutTime.getTime() : -1);
        dest.writeLong(this.jobDoneTime != null ? this.jobDoneTime.getTime() : -1);
        dest.writeInt(this.previousJobTravelHour != null ? this.previousJobTravelHour : -1);
        dest.writeDouble(this.previousJobDistance != null ? this.previousJobDistance : -1);
        // carType is the last value written. A new field must be appended here and also read at
        // the end of the Parcel constructor; otherwise every later read shifts onto the wrong
        // bytes.
        dest.writeInt(this.carType != null ? this.carType : -1);
    }

    /**
     * CREATOR calls this constructor to rebuild a Job. It consumes the values in the exact order
     * writeToParcel produced them, starting with the strings and the two primitives.
     */
    protected Job(Parcel in) {
        this.jobGuid = in.readString();
        this.jobDetail = in.readString();
        this.userId = in.readLong();
        this.jobCode = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.jobStatus = in.readInt();
        this.note = in.readString();
        // sourceType is read into a plain int first because the field is boxed. A -1 becomes null,
        // and any other int is autoboxed, so a source type of 3 comes back as 3.
        int tmpSourceType = in.readInt();
        this.sourceType = tmpSourceType == -1 ? null : tmpSourceType;
        this.isDeleted = in.readString();
        this.checkInLatitude = in.readString();
        this.checkInLongitude = in.readString();
        this.checkOutLatitude = in.readString();
        this.checkOutLongitude = in.readString();
        this.previousJobGuid = in.readString();
        this.carLicense = in.readString();

        // From here on, each nullable value is read into a primitive temporary and mapped back. A
        // -1 gives null; any other value is boxed, or for dates wrapped in a new Date.
        long tmpOnDate = in.readLong();
        this.onDate = tmpOnDate == -1 ? null : new Date(tmpOnDate);

        long tmpProjectId = in.readLong();
        this.projectId = tmpProjectId == -1 ? null : tmpProjectId;

        long tmpLocationId = in.readLong();
        this.locationId = tmpLocationId == -1 ? null : tmpLocationId;

        int tmpDistance = in.readInt();
        this.distance = tmpDistance == -1 ? null : tmpDistance;

        long tmpStartTime = in.readLong();
        this.startTime = tmpStartTime == -1 ? null : new Date(tmpStartTime);

        long tmpEndTime = in.readLong();
        this.endTime = tmpEndTime == -1 ? null : new Date(tmpEndTime);

        double tmpTotalHour = in.readDouble();
        // The test uses exact double equality. The -1.0 written for a null comes back bit for bit,
        // so it matches, while a total of 7.75 hours fails the test and is kept.
        this.totalHour = tmpTotalHour == -1 ? null : tmpTotalHour;

        long tmpApproveUserId = in.readLong();
        this.approveUserId = tmpApproveUserId == -1 ? null : tmpApproveUserId;

        long tmpApproveTime = in.readLong();
        this.approveTime = tmpApproveTime == -1 ? null : new Date(tmpApproveTime);

        long tmpClientCreateTime = in.readLong();
        this.clientCreateTime = tmpClientCreateTime == -1 ? null : new Date(tmpClientCreateTime);

        long tmpTaskId = in.readLong();
        this.taskId = tmpTaskId == -1 ? null : tmpTaskId;

        long tmpCheckInLocationId = in.readLong();
        this.checkInLocationId = tmpCheckInLocationId == -1 ? null : tmpCheckInLocationId;

        int tmpCheckInDistance = in.readInt();
        this.checkInDistance = tmpCheckInDistance == -1 ? null : tmpCheckInDistance;

        long tmpCheckInTime = in.readLong();
        this.checkInTime = tmpCheckInTime == -1 ? null : new Date(tmpCheckInTime);

        long tmpCheckOutLocationId = in.readLong();
        this.checkOutLocationId = tmpCheckOutLocationId == -1 ? null : tmpCheckOutLocationId;

        int tmpCheckOutDistance = in.readInt();
        this.checkOutDistance = tmpCheckOutDistance == -1 ? null : tmpCheckOutDistance;

        long tmpCheckOutTime = in.readLong();
        this.checkOutTime = tmpCheckOutTime == -1 ? null : new Date(tmpCheckOutTime);

        long tmpJobDoneTime = in.readLong();
        this.jobDoneTime = tmpJobDoneTime == -1 ? null : new Date(tmpJobDoneTime);

        int tmpPreviousJobTravelHour = in.readInt();
        this.previousJobTravelHour = tmpPreviousJobTravelHour == -1 ? null : tmpPreviousJobTravelHour;

        double tmpPreviousJobDistance = in.readDouble();
        // previousJobDistance follows the same double rule as totalHour: only a read value of
        // exactly -1.0 becomes null.
        this.previousJobDistance = tmpPreviousJobDistance == -1 ? null : tmpPreviousJobDistance;

        int tmpCarType = in.readInt();
        // carType is the last read and mirrors the last write. Reading any more values here would
        // run past what writeToParcel produced.
        this.carType = tmpCarType == -1 ? null : tmpCarType;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild Job objects from a
     * Parcel. Renaming it or dropping static stops unparceling.
     */
    public static final Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the reading rules stay in one place next to
            // writeToParcel.
            return new Job(source);
        }

        @Override
        public Job[] newArray(int size) {
            // Returns an array of the requested size with every slot null, ready for the framework
            // to fill with rebuilt jobs.
            return new Job[size];
        }
    };
}
