/*
 * Carries one document request record as Gson reads it from JSON, and lets it travel between
 * Android components as a Parcelable. A Parcel has no field names, so the protected Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. CREATOR calls that
 * constructor to rebuild the object. Nulls are encoded three ways: a presence byte before three of
 * the Integer fields, -1 in place of null for the dates, the Long ids and the signature Integers,
 * and Parcel's own null support for strings.
 */
package com.dalsaren.humanos.models.result.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RequestDocumentItem implements Parcelable {

    /**
     * This is a primitive long, so a response without this key leaves it at 0 rather than null,
     * and it is parcelled with no null marker.
     */
    @SerializedName("RequestDocID")
    private long requestDocId;

    @SerializedName("UserID")
    private long userId;

    /**
     * Boxed so a missing key stays null; writeToParcel guards it with a presence byte before the
     * int.
     */
    @SerializedName("DocumentType")
    private Integer documentType;

    @SerializedName("RequestStatus")
    private Integer requestStatus;

    @SerializedName("RequestDocLanguage")
    private Integer requestDocLanguage;

    /**
     * A flag held as the string the server sends. It is copied through the parcel with
     * writeString, so null survives the round trip.
     */
    @SerializedName("IsDeleted")
    private String isDeleted;

    @SerializedName("RequestNote")
    private String requestNote;

    @SerializedName("ApproveNote")
    private String approveNote;

    @SerializedName("OriginalFileTH")
    private String originalFileTH;

    @SerializedName("OriginalFileEN")
    private String originalFileEN;

    @SerializedName("SubmitFileTH")
    private String submitFileTH;

    @SerializedName("SubmitFileEN")
    private String submitFileEN;

    @SerializedName("Country")
    private String country;

    /**
     * Like isDeleted, this flag is kept as received text; this class does not interpret it.
     */
    @SerializedName("IsAllowDownloadFile")
    private String isAllowDownloadFile;

    /**
     * Each Date field goes into the parcel as epoch milliseconds, with -1 standing for null.
     */
    @SerializedName("OnDate")
    private Date onDate;

    /**
     * The boxed Long ids use the same -1 sentinel as the dates instead of a presence byte, so an
     * id of -1 reads back as null.
     */
    @SerializedName("ApproveUserID")
    private Long approveUserId;

    @SerializedName("NextApproverID")
    private Long nextApproverId;

    @SerializedName("NextApproverID2")
    private Long nextApproverId2;

    @SerializedName("ApproveTime")
    private Date approveTime;

    @SerializedName("TravelStart")
    private Date travelStart;

    @SerializedName("TravelEnd")
    private Date travelEnd;

    @SerializedName("OnDutyDate")
    private Date onDutyDate;

    /**
     * Parcelled with writeInt and -1 for null, so the reading side must use readInt, not readLong,
     * to stay aligned.
     */
    @SerializedName("SignatureIDTH")
    private Integer signatureIDTH;

    @SerializedName("SignatureIDEN")
    private Integer signatureIDEN;

    public long getRequestDocId() {
        return requestDocId;
    }

    public void setRequestDocId(long requestDocId) {
        this.requestDocId = requestDocId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Integer getDocumentType() {
        return documentType;
    }

    public void setDocumentType(Integer documentType) {
        this.documentType = documentType;
    }

    public Integer getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(Integer requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRequestNote() {
        return requestNote;
    }

    public void setRequestNote(String requestNote) {
        this.requestNote = requestNote;
    }

    public Date getOnDate() {
        return onDate;
    }

    public void setOnDate(Date onDate) {
        this.onDate = onDate;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getRequestDocLanguage() {
        return requestDocLanguage;
    }

    public void setRequestDocLanguage(Integer requestDocLanguage) {
        this.requestDocLanguage = requestDocLanguage;
    }

    public Date getTravelStart() {
        return travelStart;
    }

    public void setTravelStart(Date travelStart) {
        this.travelStart = travelStart;
    }

    public Date getTravelEnd() {
        return travelEnd;
    }

    public void setTravelEnd(Date travelEnd) {
        this.travelEnd = travelEnd;
    }

    public Date getOnDutyDate() {
        return onDutyDate;
    }

    public void setOnDutyDate(Date onDutyDate) {
        this.onDutyDate = onDutyDate;
    }

    public Long getNextApproverId() {
        return nextApproverId;
    }

    public void setNextApproverId(Long nextApproverId) {
        this.nextApproverId = nextApproverId;
    }

    public Long getNextApproverId2() {
        return nextApproverId2;
    }

    public void setNextApproverId2(Long nextApproverId2) {
        this.nextApproverId2 = nextApproverId2;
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

    public String getApproveNote() {
        return approveNote;
    }

    public void setApproveNote(String approveNote) {
        this.approveNote = approveNote;
    }

    public String getOriginalFileTH() {
        return originalFileTH;
    }

    public void setOriginalFileTH(String originalFileTH) {
        this.originalFileTH = originalFileTH;
    }

    public String getOriginalFileEN() {
        return originalFileEN;
    }

    public void setOriginalFileEN(String originalFileEN) {
        this.originalFileEN = originalFileEN;
    }

    public String getSubmitFileTH() {
        return submitFileTH;
    }

    public void setSubmitFileTH(String submitFileTH) {
        this.submitFileTH = submitFileTH;
    }

    public String getSubmitFileEN() {
        return submitFileEN;
    }

    public void setSubmitFileEN(String submitFileEN) {
        this.submitFileEN = submitFileEN;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Integer getSignatureIDTH() {
        return signatureIDTH;
    }

    public void setSignatureIDTH(Integer signatureIDTH) {
        this.signatureIDTH = signatureIDTH;
    }

    public Integer getSignatureIDEN() {
        return signatureIDEN;
    }

    public void setSignatureIDEN(Integer signatureIDEN) {
        this.signatureIDEN = signatureIDEN;
    }

    public String getIsAllowDownloadFile() {
        return isAllowDownloadFile;
    }

    public void setIsAllowDownloadFile(String isAllowDownloadFile) {
        this.isAllowDownloadFile = isAllowDownloadFile;
    }

    /**
     * Empty constructor for building an item in code; Gson can also use it and then set fields
     * directly by reflection.
     */
    public RequestDocumentItem() {

    }

    /**
     * Rebuilds an item from a parcel written by writeToParcel. Every read must match the type and
     * position of the matching write, or later fields are read from the wrong bytes.
     */
    protected RequestDocumentItem(Parcel in) {
        requestDocId = in.readLong();
        userId = in.readLong();
        // A leading byte of 0 means the writer had null and wrote no int after it; any other value
        // means an int follows.
        if (in.readByte() == 0) {
            documentType = null;
        } else {
            documentType = in.readInt();
        }
        if (in.readByte() == 0) {
            requestStatus = null;
        } else {
            requestStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            requestDocLanguage = null;
        } else {
            requestDocLanguage = in.readInt();
        }
        // readString returns null where writeString was given null, so the strings need no extra
        // marker.
        isDeleted = in.readString();
        requestNote = in.readString();
        approveNote = in.readString();
        originalFileTH = in.readString();
        originalFileEN = in.readString();
        submitFileTH = in.readString();
        submitFileEN = in.readString();
        country = in.readString();
        isAllowDownloadFile = in.readString();
        // Worked case: a stored -1 gives onDate null, while 86400000 gives a Date one day after
        // the epoch.
        long tmpOnDate = in.readLong();
        onDate = tmpOnDate == -1 ? null : new Date(tmpOnDate);
        // The Long ids come from the read long: -1 becomes null, and any other value is autoboxed.
        long tmpApproveUserId = in.readLong();
        approveUserId = tmpApproveUserId == -1 ? null : tmpApproveUserId;
        long tmpNextApproverId = in.readLong();
        nextApproverId = tmpNextApproverId == -1 ? null : tmpNextApproverId;
        long tmpNextApproverId2 = in.readLong();
        nextApproverId2 = tmpNextApproverId2 == -1 ? null : tmpNextApproverId2;
        long tmpApproveTime = in.readLong();
        approveTime = tmpApproveTime == -1 ? null : new Date(tmpApproveTime);
        long tmpTravelStart = in.readLong();
        travelStart = tmpTravelStart == -1 ? null : new Date(tmpTravelStart);
        long tmpTravelEnd = in.readLong();
        travelEnd = tmpTravelEnd == -1 ? null : new Date(tmpTravelEnd);
        long tmpOnDutyDate = in.readLong();
        onDutyDate = tmpOnDutyDate == -1 ? null : new Date(tmpOnDutyDate);
        // Signature ids are read as ints here, matching the writeInt calls, with the same -1 rule.
        int tmpSignatureIDTH = in.readInt();
        signatureIDTH = tmpSignatureIDTH == -1 ? null : tmpSignatureIDTH;
        int tmpSignatureIDEN = in.readInt();
        signatureIDEN = tmpSignatureIDEN == -1 ? null : tmpSignatureIDEN;
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them; adding or reordering a
     * field means changing both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(requestDocId);
        dest.writeLong(userId);
        // Example: a null documentType writes only byte 0, while documentType 3 writes byte 1 and
        // then int 3.
        if (documentType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(documentType);
        }
        if (requestStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(requestStatus);
        }
        if (requestDocLanguage == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(requestDocLanguage);
        }
        dest.writeString(isDeleted);
        dest.writeString(requestNote);
        dest.writeString(approveNote);
        dest.writeString(originalFileTH);
        dest.writeString(originalFileEN);
        dest.writeString(submitFileTH);
        dest.writeString(submitFileEN);
        dest.writeString(country);
        dest.writeString(isAllowDownloadFile);
        // getTime is called only when the Date is set; a null Date writes -1.
        dest.writeLong(onDate != null ? onDate.getTime() : -1);
        dest.writeLong(approveUserId != null ? approveUserId : -1);
        dest.writeLong(nextApproverId != null ? nextApproverId : -1);
        dest.writeLong(nextApproverId2 != null ? nextApproverId2 : -1);
        dest.writeLong(approveTime != null ? approveTime.getTime() : -1);
        dest.writeLong(travelStart != null ? travelStart.getTime() : -1);
        dest.writeLong(travelEnd != null ? travelEnd.getTime() : -1);
        dest.writeLong(onDutyDate != null ? onDutyDate.getTime() : -1);
        dest.writeInt(signatureIDTH != null ? signatureIDTH : -1);
        dest.writeInt(signatureIDEN != null ? signatureIDEN : -1);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR field that the Parcelable framework looks up to rebuild items and arrays; it
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<RequestDocumentItem> CREATOR = new Creator<RequestDocumentItem>() {
        @Override
        public RequestDocumentItem createFromParcel(Parcel in) {
            return new RequestDocumentItem(in);
        }

        // Returns an array of the given size whose slots are all null.
        @Override
        public RequestDocumentItem[] newArray(int size) {
            return new RequestDocumentItem[size];
        }
    };
}
