/*
 * Leave status codes 0 to 4 with English and Thai labels; NA is labelled All, and Draft is the
 * last, with number 4.
 */
package com.dalsaren.humanos.constants;

import com.dalsaren.humanos.managers.Utils;
import com.google.gson.annotations.SerializedName;

public enum enumLeaveStatus {
    @SerializedName("0")
    NA(0, "All", "ทั้งหมด"),
    @SerializedName("1")
    Waiting(1, "Wait", "รออนุมัติ"),
    @SerializedName("2")
    Approved(2, "Approved", "อนุมัติแล้ว"),
    @SerializedName("3")
    Rejected(3, "Rejected", "ไม่อนุมัติ"),
    @SerializedName("4")
    Draft(4, "Draft", "ร่าง");

    private int value;
    private String nameEn;
    private String nameTh;

    enumLeaveStatus(int value, String nameEn, String nameTh) {
        this.value = value;
        this.nameEn = nameEn;
        this.nameTh = nameTh;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        // The label follows the locale at call time through Utils.isThaiCurrentLocale(). JSON
        // holds only the number, never this label.
        return Utils.isThaiCurrentLocale() ? nameTh : nameEn;
    }
}
