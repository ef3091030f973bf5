/*
 * Job status codes 0 to 4, each with an English and a Thai label and mapped by Gson to its number
 * as a string.
 */
package com.dalsaren.humanos.constants;

import com.dalsaren.humanos.managers.Utils;
import com.google.gson.annotations.SerializedName;

public enum enumJobStatus {
    @SerializedName("0")
    NA(0, "NA", "NA"),
    @SerializedName("1")
    New(1, "New", "ใหม่"),
    @SerializedName("2")
    InProgress(2, "In progress", "กำลังดำเนินการ"),
    @SerializedName("3")
    Success(3, "Success", "สำเร็จ"),
    @SerializedName("4")
    Terminated(4, "Terminated", "ยุติ");

    private int value;
    private String nameEn;
    private String nameTh;

    enumJobStatus(int value, String nameEn, String nameTh) {
        this.value = value;
        this.nameEn = nameEn;
        this.nameTh = nameTh;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        // Returns the Thai label when Utils.isThaiCurrentLocale() holds at call time and the
        // English one otherwise; for example, InProgress gives In progress.
        return Utils.isThaiCurrentLocale() ? nameTh : nameEn;
    }
}
