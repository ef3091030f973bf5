/*
 * Codes for how a location was identified, each with an English and a Thai label and mapped by
 * Gson to its number as a string.
 */
package com.dalsaren.humanos.constants;

import com.dalsaren.humanos.managers.Utils;
import com.google.gson.annotations.SerializedName;

public enum enumLocationIdentifyType {
    @SerializedName("0")
    NA(0, "NA", "NA"),
    @SerializedName("1")
    GPS(1, "GPS", "GPS"),
    @SerializedName("2")
    Beacon(2, "Beacon", "บีคอน"),
    @SerializedName("3")
    Manual(3, "Manual", "เลือกเอง");

    private int value;
    private String nameEn;
    private String nameTh;

    enumLocationIdentifyType(int value, String nameEn, String nameTh) {
        this.value = value;
        this.nameEn = nameEn;
        this.nameTh = nameTh;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        // Thai or English label chosen by Utils.isThaiCurrentLocale(); GPS reads the same in both.
        return Utils.isThaiCurrentLocale() ? nameTh : nameEn;
    }
}
