/*
 * Fixed set of leave-duration choices, each pairing a value string with a localized label from
 * resources. getListItem builds a new list on every call, and getLeaveChoice scans that list for a
 * value. Labels therefore follow the locale of whatever context is passed in.
 */
package com.dalsaren.humanos.models;

import android.content.Context;

import com.dalsaren.humanos.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeaveChoicesDataItem implements Serializable {
    private String leaveChoiceValue;
    private String leaveChoiceText;

    public LeaveChoicesDataItem(String leaveChoiceValue, String leaveChoiceText) {
        this.leaveChoiceValue = leaveChoiceValue;
        this.leaveChoiceText = leaveChoiceText;
    }

    public String getLeaveChoiceValue() {
        return leaveChoiceValue;
    }

    public String getLeaveChoiceText() {
        return leaveChoiceText;
    }

    /**
     * Always returns these four items in this order.
     */
    public static List<LeaveChoicesDataItem> getListItem(Context context) {
        List<LeaveChoicesDataItem> list = new ArrayList<>();
        list.add(new LeaveChoicesDataItem("1|0", context.getString(R.string.leave_choice_full_day)));
        list.add(new LeaveChoicesDataItem("0.5|1", context.getString(R.string.leave_choice_first_half)));
        list.add(new LeaveChoicesDataItem("0.5|2", context.getString(R.string.leave_choice_second_half)));
        list.add(new LeaveChoicesDataItem("6", context.getString(R.string.leave_choice_custom)));
        return list;
    }

    /**
     * Matching uses equals on the exact string, so "0.5|1" finds its item while "0.50|1" or a null
     * value returns null.
     */
    public static LeaveChoicesDataItem getLeaveChoice(Context context, String value) {
        for (LeaveChoicesDataItem item : getListItem(context)) {
            if (item.leaveChoiceValue.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
