/*
 * Replaces the grid adapter that Caldroid builds for each month page with CustomGridAdapter. That
 * adapter reads the list that callers put into the extra data under EXTRA_TIME_ATTENDANCE and
 * restyles each matching day cell after Caldroid has styled it. Separately, onDetach puts a
 * framework field back by reflection after the library's own detach has run.
 */
package com.dalsaren.humanos.views.caldroid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import hirondelle.date4j.DateTime;

/**
 * The calendar of the calendar tab: days that have a record in the extra data list
 * TIME_ATTENDANCE get a marked background, unless they are selected.
 */
public class CaldroidCustomFragment extends CaldroidFragment {

    /**
     * Callers store a List of TimeAttendance under this key. If the key is missing or holds
     * anything other than a List, no day is marked.
     */
    public static final String EXTRA_TIME_ATTENDANCE = "TIME_ATTENDANCE";

    /** Caldroid's onDetach sets the child fragment manager to null, which androidx reads after it: put it back. */
    @Override
    public void onDetach() {
        // This is read before super.onDetach, while the manager still exists, so the same instance
        // can be put back afterwards.
        FragmentManager childFragmentManager = getChildFragmentManager();
        super.onDetach();
        try {
            // This is the androidx Fragment field's name. If the field is not found,
            // getDeclaredField throws and the detach ends in a RuntimeException.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, childFragmentManager);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CustomGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

    static class CustomGridAdapter extends CaldroidGridAdapter {

        CustomGridAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
            super(context, month, year, caldroidData, extraData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Caldroid styles the cell first, so the background set below overrides its default
            // look.
            View cell = super.getView(position, convertView, parent);
            DateTime dateTime = datetimeList.get(position);
            // A selected day keeps Caldroid's selection look even when it has attendance.
            if ((selectedDates == null || !selectedDates.contains(dateTime)) && hasAttendance(dateTime)) {
                cell.setBackgroundResource(R.drawable.round_green_light_background);
            }
            return cell;
        }

        private boolean hasAttendance(DateTime dateTime) {
            Object items = extraData == null ? null : extraData.get(EXTRA_TIME_ATTENDANCE);
            if (!(items instanceof List)) {
                return false;
            }
            // One Calendar in the device's default time zone is reused for every record, so each
            // record's local date is what gets compared. Every element is cast to TimeAttendance,
            // and records without a date are skipped.
            Calendar day = Calendar.getInstance();
            for (Object item : (List<?>) items) {
                if (((TimeAttendance) item).getOnDate() == null) {
                    continue;
                }
                day.setTime(((TimeAttendance) item).getOnDate());
                // Calendar counts months from 0 and date4j counts them from 1, hence the +1. For
                // example, a record in March gives MONTH 2, and 2 + 1 equals getMonth() 3.
                if (day.get(Calendar.YEAR) == dateTime.getYear()
                        && day.get(Calendar.MONTH) + 1 == dateTime.getMonth()
                        && day.get(Calendar.DAY_OF_MONTH) == dateTime.getDay()) {
                    return true;
                }
            }
            return false;
        }
    }
}
