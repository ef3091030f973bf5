/*
 * Result codes for a sync exchange, with 0 meaning success and the others naming a failure reason.
 * Through @SerializedName, Gson maps the quoted number in JSON to the matching constant.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;

public enum enumSyncErrorCode {
    @SerializedName("0")
    SUCCESS(0),
    @SerializedName("1")
    ERROR(1),
    @SerializedName("2")
    ERROR_WITH_EXCEPTION(2),
    @SerializedName("3")
    ERROR_LOCAL_DATA_OUTDATED(3),
    @SerializedName("4")
    ERROR_USER_OR_PASSWORD_WRONG(4),
    @SerializedName("5")
    ERROR_USER_IS_LOCKED(5),
    @SerializedName("6")
    ERROR_USER_IS_DUPLICATED(6),
    @SerializedName("7")
    ERROR_DUPLICATED_ITEM(7),
    @SerializedName("8")
    ERROR_DUPLICATED_FIREBASE_TOKEN(8);

    /**
     * The codes run 0 to 8 in declaration order, so each value currently equals the constant's
     * ordinal().
     */
    private int value;

    enumSyncErrorCode(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
