/*
 * Language codes NA, TH and EN with English and Thai labels. getList turns the two non-NA
 * languages into key-value pairs.
 */
package com.dalsaren.humanos.constants;

import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.KeyValuePair;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public enum enumRequestDocLanguage {
    @SerializedName("0")
    NA(0, "NA", "NA"),
    @SerializedName("1")
    TH(1, "Thai", "ภาษาไทย"),
    @SerializedName("2")
    EN(2, "English", "ภาษาอังกฤษ");

    private int value;
    private String nameEn;
    private String nameTh;

    enumRequestDocLanguage(int value, String nameEn, String nameTh) {
        this.value = value;
        this.nameEn = nameEn;
        this.nameTh = nameTh;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return Utils.isThaiCurrentLocale() ? nameTh : nameEn;
    }

    public static List<KeyValuePair> getList() {
        List<KeyValuePair> list = new ArrayList<>();
        for (enumRequestDocLanguage item : values()) {
            // NA is skipped, so the list always has two pairs, with key "1" then "2", each
            // labelled in the current locale; for example, TH reads Thai or ภาษาไทย.
            if (item != NA) {
                list.add(new KeyValuePair(String.valueOf(item.value), item.getName()));
            }
        }
        return list;
    }
}
