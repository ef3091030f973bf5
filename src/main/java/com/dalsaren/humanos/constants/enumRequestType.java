/*
 * Request type codes NA, ClockIn and ClockOut, numbered 0 to 2, with English and Thai labels and
 * Gson mapping by number as a string.
 */
package com.dalsaren.humanos.constants;

import com.dalsaren.humanos.managers.Utils;
import com.google.gson.annotations.SerializedName;

public enum enumRequestType {
    @SerializedName("0")
    NA(0, "NA", "NA"),
    @SerializedName("1")
    ClockIn(1, "Clock in", "ลงเวลาเข้า"),
    @SerializedName("2")
    ClockOut(2, "Clock out", "ลงเวลาออก");

    private int value;
    private String nameEn;
    private String nameTh;

    enumRequestType(int value, String nameEn, String nameTh) {
        this.value = value;
        this.nameEn = nameEn;
        this.nameTh = nameTh;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        // Returns the Thai label when Utils.isThaiCurrentLocale() holds and the English one
        // otherwise; for example, ClockOut gives Clock out.
        return Utils.isThaiCurrentLocale() ? nameTh : nameEn;
    }
}
