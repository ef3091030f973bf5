/*
 * Holds one notification: a long id, int type and status codes, title, message, a content key
 * string, an optional sender user id, push and read times, and a deleted flag kept as text. Gson
 * fills it from JSON keys, NotificationDao stores it in the NOTIFICATION table, and Parcelable
 * carries it between Android components. writeToParcel and the Parcel constructor share a fixed
 * field order. Nullable numbers and dates cross the Parcel as plain longs with a sentinel.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Notification implements Parcelable {

    @SerializedName("NotificationID")
    private long notificationId;
    /**
     * Type and status are primitives, so both are 0 when not set.
     */
    @SerializedName("NotificationType")
    private int notificationType;
    @SerializedName("NotificationStatus")
    private int notificationStatus;
    @SerializedName("Title")
    private String title;
    @SerializedName("Message")
    private String message;
    @SerializedName("ContentPrimaryKey")
    private String contentPrimaryKey;
    /**
     * Boxed so a notification can have no sender, unlike the primitive id.
     */
    @SerializedName("FromUserID")
    private Long fromUserId;
    @SerializedName("PushTime")
    private Date pushTime;
    @SerializedName("ReadTime")
    private Date readTime;
    @SerializedName("IsDeleted")
    private String isDeleted;

    public Notification() {
    }

    public Notification(long notificationId, int notificationType, int notificationStatus, String title, String message, String contentPrimaryKey, Long fromUserId, Date pushTime, Date readTime, String isDeleted) {
        this.notificationId = notificationId;
        this.notificationType = notificationType;
        this.notificationStatus = notificationStatus;
        this.title = title;
        this.message = message;
        this.contentPrimaryKey = contentPrimaryKey;
        this.fromUserId = fromUserId;
        this.pushTime = pushTime;
        this.readTime = readTime;
        this.isDeleted = isDeleted;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public int getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(int notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContentPrimaryKey() {
        return contentPrimaryKey;
    }

    public void setContentPrimaryKey(String contentPrimaryKey) {
        this.contentPrimaryKey = contentPrimaryKey;
    }

    public Long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public Date getPushTime() {
        return pushTime;
    }

    public void setPushTime(Date pushTime) {
        this.pushTime = pushTime;
    }

    public Date getReadTime() {
        return readTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Nullable values are written as -1 and restored to null when read back.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.notificationId);
        dest.writeInt(this.notificationType);
        dest.writeInt(this.notificationStatus);
        // writeString carries null by itself, so the string fields need no sentinel.
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.contentPrimaryKey);
        // A sender id that really is -1 cannot be told apart from null and is read back as null.
        dest.writeLong(this.fromUserId != null ? this.fromUserId : -1);
        // Dates travel as getTime() milliseconds. A Date whose getTime() is exactly -1 is restored
        // as null.
        dest.writeLong(this.pushTime != null ? this.pushTime.getTime() : -1);
        dest.writeLong(this.readTime != null ? this.readTime.getTime() : -1);
        dest.writeString(this.isDeleted);
    }

    /**
     * Reads in the same order writeToParcel wrote. A mismatch shifts every later field, so a long
     * would be read from a string's bytes.
     */
    protected Notification(Parcel in) {
        this.notificationId = in.readLong();
        this.notificationType = in.readInt();
        this.notificationStatus = in.readInt();
        this.title = in.readString();
        this.message = in.readString();
        this.contentPrimaryKey = in.readString();
        long tmpFromUserId = in.readLong();
        // The long is autoboxed into the Long field unless it equals the -1 sentinel.
        this.fromUserId = tmpFromUserId == -1 ? null : tmpFromUserId;
        long tmpPushTime = in.readLong();
        this.pushTime = tmpPushTime == -1 ? null : new Date(tmpPushTime);
        long tmpReadTime = in.readLong();
        this.readTime = tmpReadTime == -1 ? null : new Date(tmpReadTime);
        this.isDeleted = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild Notification objects and arrays from a Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
