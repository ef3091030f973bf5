/*
 * Enumerates request job kinds, each with an integer code that Gson reads and writes as the quoted
 * number given in @SerializedName. getName picks a display label by Utils.isThaiCurrentLocale():
 * Thai text in a Thai locale, and the English constant name otherwise.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.managers.Utils;

public enum enumRequestJobType {
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    RequestOvertimeReject(1),
    @SerializedName("2")
    RequestLeaveReject(2),
    @SerializedName("3")
    JobDesc(3);

    /**
     * Set once by the constructor; getName branches on this code rather than on the constant
     * itself.
     */
    private int value;

    enumRequestJobType(int value){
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
                return "ยกเลิกล่วงเวลา";
            }else if(value == 2){
                return "ยกเลิกการลา";
            }else if(value == 3){
                return "รายละเอียด";
            }
        }else{
            if(value == 0){
                return "NA";
            }else if(value == 1){
                return "RequestOvertimeReject";
            }else if(value == 2){
                return "RequestLeaveReject";
            }else if(value == 3){
                return "JobDesc";
            }
        }
        // Reached only for a code outside 0 to 3. A constant added with a new code returns this
        // label until both locale branches gain a case for it.
        return "Unassigned";
    }
}
