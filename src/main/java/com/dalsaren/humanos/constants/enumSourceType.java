/*
 * Lists where a job record came from, pairing each source with an integer code and a spaced
 * English label that does not change with the locale.
 */
package com.dalsaren.humanos.constants;

public enum enumSourceType {
    NA(0),
    ManualJob(1),
    SystemJob(2),
    ClockCheck(3);

    private int value;

    enumSourceType(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    public String getName(){
        switch (value){
            case 1:return "Manual Job";
            case 2:return "System Job";
            case 3:return "Clock Check";
            // Code 0 and any unmatched code both read NA.
            default: return "NA";
        }
    }
}
