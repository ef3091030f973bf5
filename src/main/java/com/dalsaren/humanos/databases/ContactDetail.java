/*
 * Plain data holder for one contact detail entry. Its four fields carry SerializedName annotations
 * that give the JSON keys Gson uses when reading or writing it. ContactDetailDao uses its getters,
 * setters and four-argument constructor to bind and rebuild CONTACT_DETAIL rows.
 */
package com.dalsaren.humanos.databases;

import com.google.gson.annotations.SerializedName;

public class ContactDetail {

    @SerializedName("ContactDetailID")
    private long contactDetailId;
    /**
     * Holds the id of the related contact as a bare number, not a reference to a Contact object.
     */
    @SerializedName("ContactID")
    private long contactId;
    @SerializedName("ContactType")
    private int contactType;
    @SerializedName("ContactDesc")
    private String contactDesc;

    /**
     * Leaves the numeric fields at 0 and contactDesc at null.
     */
    public ContactDetail() {
    }

    public ContactDetail(long contactDetailId, long contactId, int contactType, String contactDesc) {
        this.contactDetailId = contactDetailId;
        this.contactId = contactId;
        this.contactType = contactType;
        this.contactDesc = contactDesc;
    }

    public long getContactDetailId() {
        return contactDetailId;
    }

    public void setContactDetailId(long contactDetailId) {
        this.contactDetailId = contactDetailId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getContactDesc() {
        return contactDesc;
    }

    public void setContactDesc(String contactDesc) {
        this.contactDesc = contactDesc;
    }
}
