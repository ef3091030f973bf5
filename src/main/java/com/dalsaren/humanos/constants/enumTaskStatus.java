/*
 * Defines the lifecycle states of a task with codes 0 to 7, serialized by Gson as quoted numbers,
 * and gives each a display label. Both locale branches of getName return the same English text:
 * the Thai branch uses a switch and the other an if chain.
 */
package com.dalsaren.humanos.constants;

import com.google.gson.annotations.SerializedName;
import com.dalsaren.humanos.managers.Utils;

public enum enumTaskStatus {
    //1 New
    //2 Reserve
    //3 Incomplete
    //4 Complete
    //5 Cancel
    //6 Release
    //7 Force close
    @SerializedName("0")
    NA(0),
    @SerializedName("1")
    New(1),
    @SerializedName("2")
    Reserve(2),
    @SerializedName("3")
    Incomplete(3),
    @SerializedName("4")
    Complete(4),
    @SerializedName("5")
    Cancel(5),
    @SerializedName("6")
    Release(6),
    @SerializedName("7")
    ForceClose(7);

    /**
     * Set once by the constructor and compared directly in getName.
     */
    private int value;

    enumTaskStatus(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    public String getName(){
        if(Utils.isThaiCurrentLocale()){
            // A code with no case leaves the switch and reaches the shared Unassigned return, just
            // as the if chain does.
            switch (value){
                case 0: return "NA";
                case 1 : return "New";
                case 2 : return "Reserve";
                case 3 : return "Incomplete";
                case 4 : return "Complete";
                case 5 : return "Cancel";
                case 6 : return "Release";
                case 7 : return "Force Close";
            }
        }else{
            if(value == 0){
                return "NA";
            }else if(value == 1){
                return "New";
            }else if(value == 2){
                return "Reserve";
            }else if(value == 3){
                return "Incomplete";
            }else if(value == 4){
                return "Complete";
            }else if(value == 5){
                return "Cancel";
            }else if(value == 6){
                return "Release";
            }else if(value == 7){
                return "Force Close";
            }
        }
        // Reached for codes outside 0 to 7; a new constant needs a case in both branches or it
        // shows this label.
        return "Unassigned";
    }
}
