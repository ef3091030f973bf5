/*
 * Holds one contact's profile as Gson reads it from JSON under the @SerializedName keys, and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same fields in the same order, so a new field must go at the same position in both.
 * The locale-aware name methods choose between the primary and option name fields through
 * Utils.isThaiCurrentLocale(), passing each part through Utils.getBlankIfStringNullOrEmpty.
 */
package com.dalsaren.humanos.databases;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.managers.Utils;

import java.util.Date;

public class Contact implements Parcelable {

    /**
     * A primitive long, so a contact built by the no-arg constructor, or parsed from JSON without
     * ContactID, has id 0.
     */
    @SerializedName("ContactID")
    private long contactId;
    @SerializedName("PhotoFile")
    private String photoFile;
    @SerializedName("NickName")
    private String nickName;
    @SerializedName("Prefix")
    private String prefix;
    @SerializedName("FName")
    private String fName;
    @SerializedName("LName")
    private String lName;
    /**
     * The Option name fields form a second name set; outside a Thai locale, getFullNameByLocale
     * uses them only when both first and last option names are non-empty.
     */
    @SerializedName("PrefixOption")
    private String prefixOption;
    @SerializedName("FNameOption")
    private String fNameOption;
    @SerializedName("LNameOption")
    private String lNameOption;
    /**
     * The boxed types here, and for the dates, sex and user group, let these fields stay null when
     * the JSON omits them, and the Parcel code keeps that null through writeValue and readValue.
     */
    @SerializedName("WorkPositionID")
    private Long workPositionId;
    @SerializedName("StartWorkingDate")
    private Date startWorkingDate;
    @SerializedName("StartTestWorkingDate")
    private Date startTestWorkingDate;
    @SerializedName("EndWorkingDate")
    private Date endWorkingDate;
    @SerializedName("Sex")
    private Integer sex;
    @SerializedName("IsActive")
    private String isActive;
    @SerializedName("UserGroupID")
    private Integer userGroupId;
    @SerializedName("MobilePermission")
    private String mobilePermission;

    /**
     * Lets Gson create the object before filling fields, and lets callers build one through
     * setters; every field starts as null or 0.
     */
    public Contact(){}

    /**
     * Sets only the id and leaves every other field null.
     */
    public Contact(long contactId){
        this.contactId = contactId;
    }

    /**
     * Stores the given references as they are, without copying the Date arguments, so later
     * changes to those Date objects show through the getters.
     */
    public Contact(long contactId, String photoFile, String nickName, String prefix, String fName, String lName, String prefixOption, String fNameOption, String lNameOption, Long workPositionId, Date startWorkingDate, Date startTestWorkingDate, Date endWorkingDate, Integer sex, String isActive, Integer userGroupId, String mobilePermission){
        this.contactId = contactId;
        this.photoFile = photoFile;
        this.nickName = nickName;
        this.prefix = prefix;
        this.fName = fName;
        this.lName = lName;
        this.prefixOption = prefixOption;
        this.fNameOption = fNameOption;
        this.lNameOption = lNameOption;
        this.workPositionId = workPositionId;
        this.startWorkingDate = startWorkingDate;
        this.startTestWorkingDate = startTestWorkingDate;
        this.endWorkingDate = endWorkingDate;
        this.sex = sex;
        this.isActive = isActive;
        this.userGroupId = userGroupId;
        this.mobilePermission = mobilePermission;
    }

    public long getContactId(){
        return contactId;
    }

    public void setContactId(long contactId){
        this.contactId = contactId;
    }

    public String getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(String photoFile) {
        this.photoFile = photoFile;
    }

    public String getNickName(){
        return nickName;
    }

    public void setNickName(String nickName){
        this.nickName = nickName;
    }

    public String getPrefix(){
        return prefix;
    }

    public void setPrefix(String prefix){
        this.prefix = prefix;
    }

    public String getFName(){
        return fName;
    }

    public void setFName(String fName){
        this.fName = fName;
    }

    public String getLName(){
        return lName;
    }

    public void setLName(String lName){
        this.lName = lName;
    }

    public String getPrefixOption(){
        return prefixOption;
    }

    public void setPrefixOption(String prefixOption){
        this.prefixOption = prefixOption;
    }

    public String getFNameOption(){
        return fNameOption;
    }

    public void setFNameOption(String fNameOption){
        this.fNameOption = fNameOption;
    }

    public String getLNameOption(){
        return lNameOption;
    }

    public void setLNameOption(String lNameOption){
        this.lNameOption = lNameOption;
    }

    public Long getWorkPositionId(){
        return  workPositionId;
    }

    public void setWorkPositionId(Long workPositionId){
        this.workPositionId = workPositionId;
    }

    public Date getStartWorkingDate(){
        return startWorkingDate;
    }

    public void setStartWorkingDate(Date startWorkingDate){
        this.startWorkingDate = startWorkingDate;
    }

    public Date getStartTestWorkingDate(){
        return  startTestWorkingDate;
    }

    public void setStartTestWorkingDate(Date startTestWorkingDate){
        this.startTestWorkingDate =startTestWorkingDate;
    }

    public Date getEndWorkingDate(){
        return endWorkingDate;
    }

    public void setEndWorkingDate(Date endWorkingDate){
        this.endWorkingDate = endWorkingDate;
    }

    public Integer getSex(){
        return sex;
    }

    public void setSex(Integer sex){
        this.sex = sex;
    }

    public String getIsActive(){
        return isActive;
    }

    public void setIsActive(String isActive){
        this.isActive = isActive;
    }

    public Integer getUserGroupId(){
        return userGroupId;
    }

    public void setUserGroupId(Integer userGroupId){
        this.userGroupId = userGroupId;
    }

    public String getMobilePermission(){
        return mobilePermission;
    }

    public void setMobilePermission(String mobilePermission){
        this.mobilePermission = mobilePermission;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch in order or method
     * would shift every later field and fail the casts.
     */
    protected Contact(Parcel in) {
        contactId = in.readLong();
        photoFile = in.readString();
        nickName = in.readString();
        prefix = in.readString();
        fName = in.readString();
        lName = in.readString();
        prefixOption = in.readString();
        fNameOption = in.readString();
        lNameOption = in.readString();
        // writeValue tags each value with its type, so null and boxed values round-trip. The casts
        // are needed because readValue returns Object.
        workPositionId = (Long) in.readValue(Long.class.getClassLoader());
        startWorkingDate = (Date) in.readValue(Date.class.getClassLoader());
        startTestWorkingDate = (Date) in.readValue(Date.class.getClassLoader());
        endWorkingDate = (Date) in.readValue(Date.class.getClassLoader());
        sex = (Integer) in.readValue(Integer.class.getClassLoader());
        isActive = in.readString();
        userGroupId = (Integer) in.readValue(Integer.class.getClassLoader());
        mobilePermission = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // contactId uses writeLong, unlike the boxed fields, because it can never be null.
        dest.writeLong(contactId);
        dest.writeString(photoFile);
        dest.writeString(nickName);
        dest.writeString(prefix);
        dest.writeString(fName);
        dest.writeString(lName);
        dest.writeString(prefixOption);
        dest.writeString(fNameOption);
        dest.writeString(lNameOption);
        dest.writeValue(workPositionId);
        dest.writeValue(startWorkingDate);
        dest.writeValue(startTestWorkingDate);
        dest.writeValue(endWorkingDate);
        dest.writeValue(sex);
        dest.writeString(isActive);
        dest.writeValue(userGroupId);
        dest.writeString(mobilePermission);
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild contacts from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * Joins a first and last name with one space. In a Thai locale it always uses fName and lName.
     * Otherwise it uses the option pair only when both option parts are non-empty. Example: with
     * fName A, lName B, fNameOption C and an empty lNameOption, a non-Thai locale gives "A B", not
     * "C".
     */
    public String getFullNameByLocale(){
        String fullName = "";

        if(Utils.isThaiCurrentLocale()){
            fullName = Utils.getBlankIfStringNullOrEmpty(fName)+" "+Utils.getBlankIfStringNullOrEmpty(lName);
        }else{
            // If either option part is missing, the method falls back to the whole primary pair,
            // so the two name sets are never mixed.
            if(fNameOption == null || fNameOption.length() == 0 || lNameOption == null || lNameOption.length() == 0){
                fullName = Utils.getBlankIfStringNullOrEmpty(fName)+" "+Utils.getBlankIfStringNullOrEmpty(lName);
            }else{
                fullName = Utils.getBlankIfStringNullOrEmpty(fNameOption)+" "+Utils.getBlankIfStringNullOrEmpty(lNameOption);
            }
        }

        return fullName;
    }

    /**
     * Applies the same rule as getFullNameByLocale, but checks only fNameOption. A non-empty
     * fNameOption is therefore used outside a Thai locale even when lNameOption is empty, although
     * getFullNameByLocale would then show fName.
     */
    public String getFNameByLocale(){
        // This local shadows the field, which is why the field is read below as this.fName.
        String fName = "";

        if(Utils.isThaiCurrentLocale()){
            fName = Utils.getBlankIfStringNullOrEmpty(this.fName);
        }else{
            if(fNameOption == null || fNameOption.length() == 0){
                fName = Utils.getBlankIfStringNullOrEmpty(this.fName);
            }else{
                fName = Utils.getBlankIfStringNullOrEmpty(fNameOption);
            }
        }

        return fName;
    }
}
