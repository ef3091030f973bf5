/*
 * Robolectric tests of the attendance-request approval flow and of today's report.
 * somchaiRequestsClockIn files a clock-in request for yesterday through the app's HTTP service as
 * somchai and then signs out. malee then logs in through the UI and either approves the request
 * from the drawer list or rejects it from a notification. The approval is confirmed by syncing
 * again as somchai and reading his attendance row. Server rows are built with CalendarTest's at
 * and row helpers.
 */
package com.dalsaren.humanos.activities;

import static com.dalsaren.humanos.fragments.CalendarTest.at;
import static com.dalsaren.humanos.fragments.CalendarTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.databases.TimeAttendanceDao;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.SyncManager;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class RequestAttendanceTest extends ServerTestCase {
    /**
     * Yesterday in local time, computed once when the class loads, so every test and server row in
     * the class shares it.
     */
    private static final LocalDate DAY = LocalDate.now().minusDays(1);

    /**
     * Builds a Date from a local date and time in the system zone; for example, date(DAY, 0, 0) is
     * midnight of DAY, which the query below compares with OnDate.
     */
    private static Date date(LocalDate day, int hour, int minute) {
        return Date.from(day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant());
    }

    /** Somchai asks, through the app's service, to have clocked in at 08:50 on DAY; returns his attendance row id. */
    private long somchaiRequestsClockIn() throws Exception {
        // The changed data from somchai's sign-in is written to the local database, so his
        // attendance row for DAY can be queried.
        SyncManager.getInstance().writeChangedData(signIn("somchai", "chai1234").getLoginDataDao().getChangedData());
        TimeAttendance attendance = db().getTimeAttendanceDao().queryBuilder()
                .where(TimeAttendanceDao.Properties.OnDate.eq(date(DAY, 0, 0))).unique();
        JsonObject request = new JsonObject();
        request.addProperty("TimeAttendanceID", attendance.getTimeAttendanceId());
        request.addProperty("RequestType", 1);
        request.addProperty("SubmitClockTimeType", 3);
        // ClockTime is sent as local time with no zone, e.g. 08:50 on DAY, matching how date()
        // builds it.
        request.addProperty("ClockTime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date(DAY, 8, 50)));
        request.addProperty("LocationID", 1);
        request.addProperty("Note", "Phone was flat");
        // The request must be accepted with SUCCESS before any test relies on it existing.
        assertEquals(enumSyncErrorCode.SUCCESS, HttpManager.getInstance().getService().createRequestAttendance(request.toString()).execute()
                .body().getResultDao().getErrorCode());
        // Clearing preferences ends somchai's session, so malee's later login starts fresh.
        PreferenceManager.getInstance().clearPreference();
        return attendance.getTimeAttendanceId();
    }

    /**
     * Returns main itself so the call can be wrapped in follow to get the screen the drawer item
     * started.
     */
    private MainActivity drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return main;
    }

    private static int count(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Returns -1 while no adapter is set, so a wait for zero rows cannot pass before the list
        // has loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row0(RecyclerView list) {
        // An exact 1080 width and up to 4000 height give the list room to bind row 0 before its
        // holder is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void theApproverApprovesFromTheListAndTheRequestersNextSyncShowsTheTime() throws Exception {
        long attendanceId = somchaiRequestsClockIn();
        MainActivity main = (MainActivity) typeAndLogin(launch(), "malee", "malee1234");

        Activity list = follow(drawer(main, R.id.nav_approve_request_attendance));
        assertTrue(list instanceof RequestAttendanceListActivity);
        // Only somchai's single request should be waiting for malee.
        waitFor(() -> count(list) == 1);
        row0(list.findViewById(R.id.recyclerView)).findViewById(R.id.lyt_parent).performClick();
        Activity detail = follow(list);
        assertTrue(detail instanceof ApprovedUnusualClockCheckActivity);
        // The detail loads asynchronously, so the wait for a non-empty note comes before the field
        // checks.
        waitFor(() -> text(detail, R.id.tvNote).length() > 0);
        assertEquals("Phone was flat", text(detail, R.id.tvNote));
        assertEquals("08:50", text(detail, R.id.tvClockTime));
        assertEquals("Head Office, Silom", text(detail, R.id.tvLocation));
        // The approve/reject bar is visible for the approver.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lytAction).getVisibility());
        detail.findViewById(R.id.btnApprove).performClick();
        waitFor(detail::isFinishing);

        signIn("somchai", "chai1234");
        // After signing in as somchai again, pulling changes from the server should fill his
        // attendance row with the approved clock-in time.
        SyncManager.getInstance().getChangedDataFromServer();
        waitFor(() -> db().getTimeAttendanceDao().load(attendanceId).getClockInTime() != null);
        TimeAttendance attendance = db().getTimeAttendanceDao().load(attendanceId);
        assertEquals(date(DAY, 8, 50), attendance.getClockInTime());
        assertEquals(1L, (long) attendance.getClockInLocationId());
        assertEquals(2, (int) attendance.getClockInStatus()); // after the 08:30 shift start: late
    }

    @Test
    public void theApproversNotificationOpensTheRequestAndARejectLeavesTheListEmpty() throws Exception {
        somchaiRequestsClockIn();
        typeAndLogin(launch(), "malee", "malee1234");
        // malee's first stored notification is the request's and must have type 11.
        Notification notification = db().getNotificationDao().loadAll().get(0);
        assertEquals(11, notification.getNotificationType());

        // Launching MainActivity with the notification as an extra should open the request's
        // detail screen directly.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.EXTRA_NOTIFICATION_ITEM, notification);
        Activity detail = follow(Robolectric.buildActivity(MainActivity.class, open).setup().get());
        assertTrue(detail instanceof ApprovedUnusualClockCheckActivity);
        waitFor(() -> text(detail, R.id.tvNote).length() > 0);
        detail.findViewById(R.id.btnReject).performClick();
        waitFor(detail::isFinishing);

        // A new list built after the reject must load zero rows and show tvEmpty.
        Activity list = Robolectric.buildActivity(RequestAttendanceListActivity.class).setup().get();
        waitFor(() -> count(list) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
        // The server reports status 3 for the rejected request, looked up by the notification's
        // content key.
        assertEquals(3, HttpManager.getInstance().getService().getRequestAttendance(Long.parseLong(notification.getContentPrimaryKey()))
                .execute().body().getData().getRequestAttendanceItem().getRequestStatus());
    }

    @Test
    public void todaysReportListsEachShiftWithItsClockTimes() throws Exception {
        LocalDate today = LocalDate.now();
        // Adds a second shift for today, 18:00 to 22:00, with a clock-in at 18:07 at location 2,
        // so the report has a shift-2 time to show.
        server.putRow("TIME_ATTENDANCE", row("UserID", 1, "OnDate", at(today, "00:00"), "ValidClockInTime", at(today, "18:00"),
                "ValidClockOutTime", at(today, "22:00"), "IsWeekend", "false", "AttendanceStatus", 2, "ClockInTime", at(today, "18:07"),
                "ClockInStatus", 2, "ClockInSourceType", 1, "ClockInLocationID", 2));
        MainActivity main = (MainActivity) typeAndLogin(launch(), "malee", "malee1234");

        Activity report = follow(drawer(main, R.id.nav_today_report));
        assertTrue(report instanceof TodayReportActivity);
        // The report lists three rows, with somchai at position 0.
        waitFor(() -> count(report) == 3);
        RecyclerView list = report.findViewById(R.id.recyclerView);
        row0(list);
        View somchai = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("สมชาย ใจดี", ((TextView) somchai.findViewById(R.id.tvFullName)).getText().toString());
        // Shift 2 is shown with its time and location name, while shift 1, which has no clock-in,
        // shows "-".
        assertEquals(View.VISIBLE, somchai.findViewById(R.id.lyt_shift2).getVisibility());
        assertEquals("18:07", ((TextView) somchai.findViewById(R.id.tvTimeClockInShift2)).getText().toString());
        assertEquals("Warehouse, Bang Na", ((TextView) somchai.findViewById(R.id.tvLocationClockInShift2)).getText().toString());
        assertEquals("-", ((TextView) somchai.findViewById(R.id.tvTimeClockInShift1)).getText().toString());
    }
}
