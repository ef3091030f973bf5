/*
 * Screen mode codes Create, Edit, Preview and Approve, numbered 0 to 3. There is no NA constant,
 * so 0 means Create.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumFragmentMode {
    @SerializedName("0")
    Create(0),
    @SerializedName("1")
    Edit(1),
    @SerializedName("2")
    Preview(2),
    @SerializedName("3")
    Approve(3);

    private int value;

    enumFragmentMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
