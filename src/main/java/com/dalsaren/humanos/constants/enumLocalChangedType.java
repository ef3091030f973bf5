/*
 * Local change codes NA, CREATE, UPDATE and DELETE, numbered 0 to 3. CREATE sits at 1 here, where
 * enumChangedType has FULL at 0 and INSERT at 1.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumLocalChangedType {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    CREATE(1),
    @SerializedName("2")
    UPDATE(2),
    @SerializedName("3")
    DELETE(3);

    private int value;

    enumLocalChangedType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
