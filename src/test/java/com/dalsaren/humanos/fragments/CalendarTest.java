/*
 * Robolectric tests for the calendar page of MainActivity, run against the test server from
 * ServerTestCase. Each test seeds server tables with row(), signs in, moves the view pager to page
 * 1 and drives the CalendarFragment through its caldroid listener, its menu and its swipe
 * listener. It then checks which sections are visible, how many items each list has, and what
 * intents the items start. Starting a screen is checked by taking the next started intent and,
 * where needed, building that activity from it. The static helpers are shared by all tests, and
 * TODAY is fixed once for the whole class.
 */
package com.dalsaren.humanos.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.activities.JobActivity;
import com.dalsaren.humanos.activities.LeaveDetailActivity;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.activities.OverTimeDetailActivity;
import com.dalsaren.humanos.activities.PreviewJobActivity;
import com.dalsaren.humanos.activities.PreviewLeaveActivity;
import com.dalsaren.humanos.activities.RequestJobActivity;
import com.dalsaren.humanos.activities.SelectLocationActivity;
import com.dalsaren.humanos.activities.UnusualClockTimeActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.constants.enumSubmitClockTimeType;
import com.dalsaren.humanos.databases.TimeAttendanceDao;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.SyncManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.views.caldroid.CaldroidCustomFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarTest extends ServerTestCase {
    /**
     * Read once when the class loads, so every test in a run works from the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Pairs alternate key and value, so the array length must be even. Numbers stay JSON numbers,
     * null stays JSON null and anything else becomes its string form: row("UserID", 1, "Reason",
     * "Flu") gives {"UserID":1,"Reason":"Flu"}.
     */
    public static JsonObject row(Object... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Number) row.addProperty((String) pairs[i], (Number) value);
            else row.addProperty((String) pairs[i], value == null ? null : value.toString());
        }
        return row;
    }

    public static String at(LocalDate day, String time) {
        // LocalDate prints in ISO form, so a day D and "09:00" give D followed by "T09:00:00", the
        // zone-less format the server rows use.
        return day + "T" + time + ":00";
    }

    /** Signs in through the form and opens the calendar tab (today selected). */
    protected CalendarFragment openCalendar(String user, String password) throws Exception {
        MainActivity main = (MainActivity) typeAndLogin(launch(), user, password);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> fragment(main) != null && fragment(main).getView() != null);
        CalendarFragment calendar = fragment(main);
        // The first load of today's data arrives after the view exists, so the test settles before
        // returning.
        settle();
        return calendar;
    }

    static CalendarFragment fragment(MainActivity main) {
        // Returns the first CalendarFragment the activity holds, or null while the page has not
        // been created.
        return (CalendarFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CalendarFragment).findFirst().orElse(null);
    }

    /** Lets the server's answers arrive and the lists redraw. */
    public static void settle() throws InterruptedException {
        // Thirty rounds of an idle wait and a 10 ms sleep give background answers real time to
        // arrive and be drawn, about 300 ms at least.
        for (int i = 0; i < 30; i++) {
            waitFor(() -> true);
            Thread.sleep(10);
        }
    }

    protected static void pick(CalendarFragment calendar, LocalDate day) throws Exception {
        // Calls the selection callback directly with the day's start in the device zone, as a tap
        // on that cell would; no view is passed.
        caldroid(calendar).getCaldroidListener().onSelectDate(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()), null);
        settle();
    }

    static CaldroidCustomFragment caldroid(CalendarFragment calendar) throws Exception {
        // The caldroid instance is held in a private field, so it is read by reflection.
        Field field = CalendarFragment.class.getDeclaredField("mCaldroidFragment");
        field.setAccessible(true);
        return (CaldroidCustomFragment) field.get(calendar);
    }

    static RecyclerView list(CalendarFragment calendar, int id) {
        return calendar.getView().findViewById(id);
    }

    static View item(RecyclerView list, int position) {
        // Width is exact and height is capped at 4000 px, so every item up to that height is bound
        // before the holder is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean shown(CalendarFragment calendar, int id) {
        return calendar.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void seedDay(LocalDate day) {
        // Seeds one of each kind for user 1 on the given day: a normal job with one photo and one
        // signature, and a clock job at location 1 whose check-in request is waiting. It also adds
        // an assigned task, an all-day leave and an evening overtime, so each day list ends with
        // one item.
        server.putRow("JOB", row("JobGuid", "job-1", "UserID", 1, "OnDate", at(day, "00:00"), "ProjectID", 1,
                "JobDetail", "Install racks", "JobStatus", 2, "SourceType", 1, "StartTime", at(day, "09:00"),
                "CheckInTime", at(day, "09:00")));
        server.putRow("JOB_PHOTO", row("JobPhotoGuid", "photo-1", "JobGuid", "job-1", "FileName", "rack.jpg", "ClientCreateTime", at(day, "09:30")));
        server.putRow("JOB_SIGN", row("JobSignGuid", "sign-1", "JobGuid", "job-1", "FileName", "sign.png", "Rating", 4, "ClientCreateTime", at(day, "10:00")));
        server.putRow("JOB", row("JobGuid", "job-2", "UserID", 1, "OnDate", at(day, "00:00"), "JobStatus", 2, "SourceType", 3,
                "CheckInTime", at(day, "13:00"), "CheckInLocationID", 1));
        server.putRow("REQUEST_JOB", row("RequestJobID", 1, "UserID", 1, "JobGuid", "job-2", "OnDate", at(day, "00:00"),
                "CheckInTime", at(day, "12:30"), "CheckInLocationID", 1, "RequestJobStatus", 1));
        server.putRow("TASK", row("TaskID", 1, "ProjectID", 2, "JobDetail", "Check the network", "JobStatus", 1, "OnDate", at(day, "00:00")));
        server.putRow("TASK_USER_ASSIGNMENT", row("TaskUserAssignmentID", 1, "TaskID", 1, "UserID", 1));
        server.putRow("LEAVE", row("LeaveID", 1, "UserID", 1, "LeaveTypeID", 1, "Reason", "Flu", "StartDate", at(day, "08:30"),
                "EndDate", at(day, "17:30"), "IsIncHoliday", "N", "IsAllDayLeave", "Y", "IsAdmin", "N", "AmountDay", 1, "LeaveStatus", 1, "LeaveChoice", "1|0"));
        server.putRow("REQUEST_OVERTIME", row("OtRequestID", 1, "UserID", 1, "RequestBy", 1, "OtStart", at(day, "18:00"), "OtEnd", at(day, "20:00"),
                "TaskDetail", "Year-end stock count", "OtStatus", 1));
    }

    static String alert(androidx.fragment.app.FragmentManager manager) {
        // Pending transactions run first so a just-shown alert can be found by its tag.
        manager.executePendingTransactions();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) manager.findFragmentByTag("AlertDialog");
        if (dialog == null) return null;
        String text = ((TextView) dialog.getDialog().findViewById(R.id.tvMessage)).getText().toString();
        // The alert is dismissed and the removal flushed, so a later call cannot find this same
        // alert again.
        dialog.dismiss();
        manager.executePendingTransactions();
        return text;
    }

    static Intent started(CalendarFragment calendar) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next newer
        // start, or null if nothing was started.
        return shadowOf(calendar.getActivity()).getNextStartedActivity();
    }

    @Test
    public void aPickedDayOrTodayShowsItsClockHistoryJobsTasksLeaveHolidayAndOvertime() throws Exception {
        LocalDate day = TODAY.minusDays(1);
        seedDay(day);
        server.putRow("HOLIDAY", row("HolidayID", 1, "HolidayDate", at(day, "00:00"), "HolidayDesc", "Company Day"));
        CalendarFragment calendar = openCalendar("somchai", "chai1234");

        // Even before a day is picked, the caldroid holds time-attendance data to mark the month.
        assertFalse(((List<?>) caldroid(calendar).getExtraData().get("TIME_ATTENDANCE")).isEmpty());
        // Today has no seeded items, so only the clock section is visible.
        assertTrue(shown(calendar, R.id.lyt_clockcheck));
        assertFalse(shown(calendar, R.id.lyt_job));

        pick(calendar, day);
        assertEquals(1, list(calendar, R.id.recyclerViewClockCheck).getAdapter().getItemCount());
        assertEquals(1, list(calendar, R.id.recyclerViewJob).getAdapter().getItemCount());
        assertEquals(1, list(calendar, R.id.recyclerViewAssignJob).getAdapter().getItemCount());
        assertEquals(1, list(calendar, R.id.recyclerViewLeave).getAdapter().getItemCount());
        assertEquals(1, list(calendar, R.id.recyclerViewOvertime).getAdapter().getItemCount());
        // The clock job with a waiting request appears in the attendance-job list.
        assertEquals(1, list(calendar, R.id.recyclerViewAttendanceJob).getAdapter().getItemCount());
        for (int id : new int[]{R.id.lyt_job, R.id.lyt_assigned_job, R.id.lyt_leave, R.id.lyt_overtime, R.id.lytAttendanceJob, R.id.lyt_holiday}) {
            assertTrue(shown(calendar, id));
        }
        assertEquals("Company Day", ((TextView) calendar.getView().findViewById(R.id.tvHolidayName)).getText().toString());
        View cell = item(list(calendar, R.id.recyclerViewAttendanceJob), 0);
        // The waiting check-in request on job-2 shows as a status label on the cell.
        assertTrue(cell.findViewById(R.id.tvClockInStatus).getVisibility() == View.VISIBLE);

        // The today action moves the selection back to today, which has no jobs, overtime or
        // holiday.
        calendar.onOptionsItemSelected(new RoboMenuItem(R.id.action_today));
        settle();
        assertFalse(shown(calendar, R.id.lyt_job));
        assertFalse(shown(calendar, R.id.lyt_overtime));
        assertFalse(shown(calendar, R.id.lyt_holiday));
    }

    @Test
    public void pullToRefreshSyncsWhatTheServerAdded() throws Exception {
        CalendarFragment calendar = openCalendar("somchai", "chai1234");
        assertFalse(shown(calendar, R.id.lyt_leave));
        server.putRow("LEAVE", row("LeaveID", 1, "UserID", 1, "LeaveTypeID", 2, "StartDate", at(TODAY, "08:30"), "EndDate", at(TODAY, "17:30"),
                "IsIncHoliday", "N", "IsAllDayLeave", "Y", "IsAdmin", "N", "AmountDay", 1, "LeaveStatus", 1, "LeaveChoice", "1|0"));

        SwipeRefreshLayout swipe = calendar.getView().findViewById(R.id.lytSwipeRefresh);
        // The refresh listener is private in SwipeRefreshLayout, so it is fetched by reflection
        // and called in place of a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Leave arrives only through the sync this refresh starts, so the test waits for its
        // section to appear.
        waitFor(() -> shown(calendar, R.id.lyt_leave));
        assertEquals(1, list(calendar, R.id.recyclerViewLeave).getAdapter().getItemCount());
    }

    @Test
    public void theDaysItemsOpenTheirScreens() throws Exception {
        LocalDate day = TODAY.minusDays(1);
        seedDay(day);
        CalendarFragment calendar = openCalendar("somchai", "chai1234");
        pick(calendar, day);

        item(list(calendar, R.id.recyclerViewJob), 0).findViewById(R.id.lyt_parent).performClick();
        Intent intent = started(calendar);
        // The job intent is fed into JobActivity to prove it carries enough to load the job with
        // its photo and signature.
        Activity job = Robolectric.buildActivity(JobActivity.class, intent).setup().get();
        assertEquals("Install racks", ((TextView) job.findViewById(R.id.tvDetail)).getText().toString());
        assertEquals(1, ((RecyclerView) job.findViewById(R.id.rvPhoto)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) job.findViewById(R.id.rvSign)).getAdapter().getItemCount());

        item(list(calendar, R.id.recyclerViewAssignJob), 0).findViewById(R.id.lyt_parent).performClick();
        Activity task = Robolectric.buildActivity(PreviewJobActivity.class, started(calendar)).setup().get();
        assertEquals("Check the network", ((TextView) task.findViewById(R.id.tvDetail)).getText().toString());

        item(list(calendar, R.id.recyclerViewLeave), 0).findViewById(R.id.lyt_parent).performClick();
        intent = started(calendar);
        assertEquals(PreviewLeaveActivity.class.getName(), intent.getComponent().getClassName());
        // Leave items are passed whole as a parcelable under "LEAVE".
        assertNotNull(intent.getParcelableExtra("LEAVE"));

        item(list(calendar, R.id.recyclerViewOvertime), 0).findViewById(R.id.lyt_parent).performClick();
        intent = started(calendar);
        assertEquals(OverTimeDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Opening an existing overtime uses Edit mode; the fab creates one in Create mode.
        assertEquals(enumFragmentMode.Edit.getValue(), intent.getIntExtra("EXTRA_MODE", -1));

        View cell = item(list(calendar, R.id.recyclerViewAttendanceJob), 0);
        // Check-in already has a waiting request, so tapping it shows the waiting alert in the
        // parent manager and starts nothing.
        cell.findViewById(R.id.lyt_in).performClick();
        assertEquals(calendar.getString(R.string.alert_request_status_on_waiting), alert(calendar.getParentFragmentManager()));
        assertNull(started(calendar));
        cell.findViewById(R.id.lyt_out).performClick();
        // Check-out has no request yet, so it opens a new job request form.
        assertEquals(RequestJobActivity.class.getName(), started(calendar).getComponent().getClassName());
    }

    @Test
    public void theFabMenuOpensTheFormsAndRefusesAJobForAFutureDay() throws Exception {
        CalendarFragment calendar = openCalendar("somchai", "chai1234");
        MainActivity main = (MainActivity) calendar.getActivity();

        // The fab opens its menu, whose items are then clicked one after another with no reset
        // between them.
        main.fab.performClick();
        main.lytFabMenuAddJob.performClick();
        assertEquals(RequestJobActivity.class.getName(), started(calendar).getComponent().getClassName());
        main.lytFabMenuAddLeave.performClick();
        assertEquals(LeaveDetailActivity.class.getName(), started(calendar).getComponent().getClassName());
        main.lytFabMenuRequestOT.performClick();
        Intent intent = started(calendar);
        assertEquals(OverTimeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(enumFragmentMode.Create.getValue(), intent.getIntExtra("EXTRA_MODE", -1));

        // With a future day picked, the add-job item is refused with an alert in the calendar's
        // child manager.
        pick(calendar, TODAY.plusDays(1));
        main.lytFabMenuAddJob.performClick();
        assertEquals(calendar.getString(R.string.msg_warning_add_clock_time_after_today), alert(calendar.getChildFragmentManager()));
        assertNull(started(calendar));
    }

    @Test
    public void aLeaveOnlyUserSeesTheLeaveItemRaisedAboveTheFab() throws Exception {
        // anan's account offers only leave, so the fab menu shows just that item.
        MainActivity main = (MainActivity) openCalendar("anan", "anan1234").getActivity();
        main.fab.performClick();
        // One second of looper time lets the menu animation finish before positions are read.
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(main.lytFabMenuAddLeave.isShown());
        // A negative translation means the leave item has moved up over the fab, into the slot the
        // hidden job item would take.
        assertTrue(main.lytFabMenuAddLeave.getTranslationY() < 0);
        assertFalse(main.lytFabMenuAddJob.isShown());
    }

    @Test
    public void aClockInCellRequestsACorrectionThatThenWaitsAndRefusesASecondTap() throws Exception {
        // A day two days back with no seeded data, so the clock cell offers a late clock-in
        // request.
        LocalDate day = TODAY.minusDays(2);
        CalendarFragment calendar = openCalendar("somchai", "chai1234");
        pick(calendar, day);
        item(list(calendar, R.id.recyclerViewClockCheck), 0).findViewById(R.id.lyt_in).performClick();
        Intent intent = started(calendar);
        assertEquals(enumSubmitClockTimeType.MadeLateClockIn.getValue(), intent.getIntExtra("SUBMIT_TYPE", -1));
        UnusualClockTimeActivity form = Robolectric.buildActivity(UnusualClockTimeActivity.class, intent).setup().get();

        // A submit before a location is chosen must leave the form open with an alert.
        form.findViewById(R.id.btnSubmit).performClick(); // no location yet: the server refuses
        waitFor(() -> dialog(form, "AlertDialog") != null);
        assertFalse(form.isFinishing());

        form.findViewById(R.id.tvLocation).performClick();
        Intent choose = shadowOf(form).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(SelectLocationActivity.class, choose).setup().get();
        ((ListView) select.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        shadowOf(form).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Warehouse, Bang Na", ((TextView) form.findViewById(R.id.tvLocation)).getText().toString());
        ((TimePicker) form.findViewById(R.id.timePicker)).setHour(9);
        ((TimePicker) form.findViewById(R.id.timePicker)).setMinute(5);
        ((EditText) form.findViewById(R.id.etNote)).setText("Forgot to clock in");
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(form::isFinishing);

        // Picking the day again reloads it, so the cell shows the new request's time, location and
        // status.
        pick(calendar, day);
        View cell = item(list(calendar, R.id.recyclerViewClockCheck), 0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tvClockInStatus).getVisibility());
        assertEquals("09:05", ((TextView) cell.findViewById(R.id.tvTimeClockIn)).getText().toString());
        assertEquals("Warehouse, Bang Na", ((TextView) cell.findViewById(R.id.tvLocationClockIn)).getText().toString());
        // With the request waiting, a second tap on check-in is refused with the waiting alert.
        cell.findViewById(R.id.lyt_in).performClick();
        assertEquals(calendar.getString(R.string.alert_request_status_on_waiting), alert(calendar.getParentFragmentManager()));
        assertNull(started(calendar));
        cell.findViewById(R.id.lyt_out).performClick();
        assertEquals(enumSubmitClockTimeType.MadeLateClockOut.getValue(), started(calendar).getIntExtra("SUBMIT_TYPE", -1));
    }

    @Test
    public void aDayClockedInOnTheClockTabShowsTheClockedTimeAndLocationInItsCell() throws Exception {
        // The device is placed at fixed coordinates so the clock tab can find the nearest
        // location.
        placeDevice(13.7265, 100.5236); // about 40 m from the seeded Head Office
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        TextView nearest = main.findViewById(R.id.tvNearestLocationName);
        // Clocking is only tried after the nearest-location label stops showing the locating text.
        waitFor(() -> !nearest.getText().toString().equals(main.getString(R.string.locating)));
        main.findViewById(R.id.btnClockCheck).performClick();
        waitFor(() -> dialog(main, "ConfirmDialog") != null);
        dialog(main, "ConfirmDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        // The clock-in is stored locally first; one time-attendance row with a clock-in time
        // proves it was recorded.
        waitFor(() -> db().getTimeAttendanceDao().queryBuilder().where(TimeAttendanceDao.Properties.ClockInTime.isNotNull()).count() == 1);

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> fragment(main) != null && fragment(main).getView() != null);
        pick(fragment(main), TODAY);
        View cell = item(list(fragment(main), R.id.recyclerViewClockCheck), 0);
        Date clocked = db().getTimeAttendanceDao().queryBuilder().where(TimeAttendanceDao.Properties.ClockInTime.isNotNull()).unique().getClockInTime();
        // The expected text is built from the stored clock-in time with the app's own format, so
        // it holds at any moment of the test run.
        assertEquals(Utils.getDateString(clocked, Constant.TimeFullHourFormat), ((TextView) cell.findViewById(R.id.tvTimeClockIn)).getText().toString());
        assertEquals("Head Office, Silom", ((TextView) cell.findViewById(R.id.tvLocationClockIn)).getText().toString());
    }

    @Test
    public void aFutureDayIsRefusedUnlessTheSettingAllowsIt() throws Exception {
        CalendarFragment calendar = openCalendar("somchai", "chai1234");
        // Tomorrow's clock-in is refused until the user environment allows future requests.
        pick(calendar, TODAY.plusDays(1));
        item(list(calendar, R.id.recyclerViewClockCheck), 0).findViewById(R.id.lyt_in).performClick();
        assertEquals(calendar.getString(R.string.alert_request_status_not_allow_future), alert(calendar.getParentFragmentManager()));
        assertNull(started(calendar));

        server.putRow("USER_ENVIRONMENT", row("EnvKey", "AllowRequestAttendanceFuture", "EnvValue", "Y"));
        // The setting arrives through a normal server sync; DATA_UPDATED marks it done before the
        // lists redraw.
        SyncManager.getInstance().getChangedDataFromServer();
        waitFor(() -> posted(EventBusMessage.enumTopic.DATA_UPDATED));
        settle();
        item(list(calendar, R.id.recyclerViewClockCheck), 0).findViewById(R.id.lyt_in).performClick();
        assertEquals(UnusualClockTimeActivity.class.getName(), started(calendar).getComponent().getClassName());
    }

    @Test
    public void requestsAtALocationNotStoredHereShowTheirStatusInTheClockAndJobCells() throws Exception {
        LocalDate day = TODAY.minusDays(2);
        server.putRow("JOB", row("JobGuid", "job-2", "UserID", 1, "OnDate", at(day, "00:00"), "JobStatus", 2, "SourceType", 3,
                "CheckInTime", at(day, "13:00"), "CheckInLocationID", 1));
        // Location 99 does not match any location stored on the device.
        server.putRow("REQUEST_JOB", row("RequestJobID", 1, "UserID", 1, "JobGuid", "job-2", "OnDate", at(day, "00:00"),
                "CheckOutTime", at(day, "18:00"), "CheckOutLocationID", 99, "RequestJobStatus", 1));
        CalendarFragment calendar = openCalendar("somchai", "chai1234");
        Calendar onDate = Calendar.getInstance();
        onDate.setTime(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // The attendance request is seeded only after sign-in, because it must carry the id of the
        // day's local time-attendance record read through DBUtils.
        server.putRow("REQUEST_ATTENDANCE", row("UserID", 1, "TimeAttendanceID", DBUtils.getTimeAttendance(onDate).getTimeAttendanceId(),
                "RequestType", 1, "SubmitClockTimeType", 1, "RequestStatus", 1, "OnDate", at(day, "00:00"),
                "ClockTime", at(day, "09:05"), "ValidClockTime", at(day, "08:30"), "ClockTimeStatus", 2, "LocationID", 99,
                "RequestTime", at(day, "10:00")));
        pick(calendar, day);

        View clock = item(list(calendar, R.id.recyclerViewClockCheck), 0);
        assertEquals(View.VISIBLE, clock.findViewById(R.id.tvClockInStatus).getVisibility());
        // An unknown location id is shown as the error string, while the status label still
        // appears.
        assertEquals(calendar.getString(R.string.error), ((TextView) clock.findViewById(R.id.tvLocationClockIn)).getText().toString());
        View job = item(list(calendar, R.id.recyclerViewAttendanceJob), 0);
        assertEquals(View.VISIBLE, job.findViewById(R.id.tvClockOutStatus).getVisibility());
        assertEquals(calendar.getString(R.string.error), ((TextView) job.findViewById(R.id.tvLocationClockOut)).getText().toString());
    }
}
