/*
 * Car type codes, each with a number that Gson maps to and from its string form, plus an English
 * and a Thai label.
 */
package com.dalsaren.humanos.constants;

import com.dalsaren.humanos.managers.Utils;
import com.google.gson.annotations.SerializedName;

public enum enumCarType {
    @SerializedName("0")
    NA(0, "NA", "NA"),
    @SerializedName("1")
    Company(1, "Company car", "รถบริษัท"),
    @SerializedName("2")
    Private(2, "Private car", "รถส่วนตัว"),
    @SerializedName("3")
    Sharing(3, "Car sharing", "รถร่วมเดินทาง");

    private int value;
    private String nameEn;
    private String nameTh;

    enumCarType(int value, String nameEn, String nameTh) {
        this.value = value;
        this.nameEn = nameEn;
        this.nameTh = nameTh;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        // Chosen on each call from Utils.isThaiCurrentLocale(), so the label follows the locale at
        // call time; NA reads NA in both languages.
        return Utils.isThaiCurrentLocale() ? nameTh : nameEn;
    }
}
