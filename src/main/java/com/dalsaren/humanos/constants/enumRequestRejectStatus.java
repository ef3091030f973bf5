/*
 * Maps request approval states to integer codes that Gson serializes as quoted numbers through
 * @SerializedName. It also labels each state for display, in Thai or English, depending on
 * Utils.isThaiCurrentLocale().
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.managers.Utils;

public enum enumRequestRejectStatus {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    Waiting(1),
    @SerializedName("2")
    Approved(2),
    @SerializedName("3")
    Rejected(3);

    private int value;

    enumRequestRejectStatus(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    public String getName(){
        if(Utils.isThaiCurrentLocale()){
            if(value ==0){
                return "NA";
            }else if(value == 1){
                return "รออนุมัติ";
            }else if(value == 2){
                return "อนุมัติแล้ว";
            }else if(value == 3){
                return "ไม่อนุมัติ";
            }
        }else{
            if(value == 0){
                return "NA";
            }else if(value == 1){
                // The English label for code 1 is Wait, so getName() and name() differ for this
                // constant while the other three match.
                return "Wait";
            }else if(value == 2){
                return "Approved";
            }else if(value == 3){
                return "Rejected";
            }

        }
        // Reached only for a code outside 0 to 3; a new constant needs a case in both branches or
        // it shows this label.
        return "Unassigned";
    }
}
