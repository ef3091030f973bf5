/*
 * Contact channel codes numbered 0 to 9 in declaration order, from NA through AppleID. Gson uses
 * the number as a string in JSON, and getValue returns it as an int; for example, Line is 6.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumContactType {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    Mobile(1),
    @SerializedName("2")
    Telephone(2),
    @SerializedName("3")
    Fax(3),
    @SerializedName("4")
    EMail(4),
    @SerializedName("5")
    GMail(5),
    @SerializedName("6")
    Line(6),
    @SerializedName("7")
    Skype(7),
    @SerializedName("8")
    Facebook(8),
    @SerializedName("9")
    AppleID(9);

    private int value;

    enumContactType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
