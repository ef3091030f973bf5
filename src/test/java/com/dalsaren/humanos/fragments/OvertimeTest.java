/*
 * Runs the overtime screens end to end against the base class's test server. Requests and their
 * cancel requests are put on the server as REQUEST_OVERTIME and REQUEST_OVERTIME_REJECT rows. Each
 * test signs in as somchai, the requester, or malee, the approver. The tests walk the lists, the
 * detail screen in its modes, hour computation, approval, rejection, cancel requests and
 * notifications. Outcomes are checked by fetching the request back synchronously through the app's
 * HTTP service. Ids come from a counter on the test instance, and shiftDay depends on the shifts
 * synced at sign-in.
 */
package com.dalsaren.humanos.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.activities.ChooseProjectActivity;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.activities.OverTimeDetailActivity;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.constants.enumNotificationType;
import com.dalsaren.humanos.constants.enumPermission;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.models.result.RequestOvertimeDao;
import com.dalsaren.humanos.models.result.RequestOvertimeItem;
import com.dalsaren.humanos.models.result.ResultRequestOvertimeDao;
import com.dalsaren.humanos.models.result.item.RequestOvertimeRejectDataItem;
import com.dalsaren.humanos.views.adapters.RequestOvertimeListAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class OvertimeTest extends ServerTestCase {
    private static final DateTimeFormatter WIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Pre-incremented, so the first request in a test gets id 101. JUnit builds a new instance for
     * each test, so every test starts again at 101.
     */
    private long mLastId = 100;

    /** A day of the signed-in user's synced shifts in this month: a workday, or a weekend or holiday. */
    private LocalDate shiftDay(boolean workday) {
        for (TimeAttendance shift : db().getTimeAttendanceDao().loadAll()) {
            LocalDate day = shift.getOnDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            if ((shift.getAttendanceStatus() == 0) == workday && YearMonth.from(day).equals(YearMonth.now())) {
                return day;
            }
        }
        throw new AssertionError("no shift day");
    }

    /**
     * Both id fields and both user fields get the same value. The end is start plus hours, so
     * 18:00 with 2 ends at 20:00, and the creation time is a day before the start. Status 1 is
     * waiting, 2 approved and 3 rejected, as the later assertions show.
     */
    private long putOvertime(int userId, LocalDateTime start, int hours, int status) {
        long id = ++mLastId;
        JsonObject row = new JsonObject();
        row.addProperty("RequestOvertimeID", id);
        row.addProperty("OtRequestID", id);
        row.addProperty("RequestBy", userId);
        row.addProperty("UserID", userId);
        row.addProperty("OtStart", start.format(WIRE));
        row.addProperty("OtEnd", start.plusHours(hours).format(WIRE));
        row.addProperty("TaskDetail", "Task " + id);
        row.addProperty("OtStatus", status);
        row.addProperty("CreateTime", start.minusDays(1).format(WIRE));
        server.putRow("REQUEST_OVERTIME", row);
        return id;
    }

    /**
     * A waiting cancel request (status 1) by user 1 for overtime otId, with user 2 as the next
     * approver.
     */
    private void putCancel(long id, long otId) {
        JsonObject row = new JsonObject();
        row.addProperty("RequestOvertimeRejectID", id);
        row.addProperty("RequestOtRejectID", id);
        row.addProperty("OtRequestID", otId);
        row.addProperty("OtRejectStatus", 1);
        row.addProperty("Reason", "Not needed after all");
        row.addProperty("UserID", 1);
        row.addProperty("NextApproverID", 2);
        server.putRow("REQUEST_OVERTIME_REJECT", row);
    }

    private static ResultRequestOvertimeDao fetch(long id) {
        try {
            // Runs the call on the test thread; the IOException is wrapped so the fetch can be
            // used inside waitFor lambdas.
            return HttpManager.getInstance().getService().getRequestOvertime(id).execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static RequestOvertimeItem overtime(long id) {
        return fetch(id).getRequestOverTimeDao().getRequestOvertimeItem();
    }

    private Activity drawer(Activity main, int item) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return follow(main);
    }

    private static Activity detail(long id, enumFragmentMode mode, enumPermission permission) {
        // Mode and permission travel as the int values of their enums.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverTimeDetailActivity.class)
                .putExtra("EXTRA_REQ_ID", id).putExtra("EXTRA_MODE", mode.getValue())
                .putExtra("EXTRA_PERMISSION", permission.getValue());
        return Robolectric.buildActivity(OverTimeDetailActivity.class, intent).setup().get();
    }

    private static Fragment content(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static int count(Activity list) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static View row(Activity list, int position) {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        // EXACTLY specs at 1080 by 1920 give the RecyclerView a real size, so the rows on screen
        // get bound holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a date and then a time with the screen's pickers, as the user taps them. */
    private static void pick(Activity detail, int field, String which, LocalDate day, int hour, int minute) {
        OverTimeDetailFragment fragment = (OverTimeDetailFragment) content(detail);
        FragmentManager manager = ((AppCompatActivity) detail).getSupportFragmentManager();
        // The click shows the date picker; running the pending transactions adds it, so
        // findFragmentByTag can see it.
        detail.findViewById(field).performClick();
        manager.executePendingTransactions();
        // The month is zero-based here, so March is passed as 2. The time picker is looked up only
        // after the date is set and the pending transactions run again.
        fragment.onDateSet((CalendarDatePickerDialogFragment) manager.findFragmentByTag("FLAG_TAG_" + which + "_DATE_PICKER"),
                day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        manager.executePendingTransactions();
        fragment.onTimeSet((RadialTimePickerDialogFragment) manager.findFragmentByTag("FLAG_TAG_" + which + "_TIME_PICKER"),
                hour, minute);
    }

    private static void waitForHours(Activity detail, String part) throws InterruptedException {
        // Polls the hours text until it contains the expected part.
        waitFor(() -> text(detail, R.id.tvCurrentHour).contains(part));
    }

    private static String alert(Activity activity) {
        DialogFragment alert = dialog(activity, "AlertDialog");
        String message = ((TextView) alert.getDialog().findViewById(R.id.tvMessage)).getText().toString();
        // Dismissed so the screen can continue after its message is read.
        alert.dismiss();
        return message;
    }

    @Test
    public void myOvertimeListsTheMonthFiltersByStatusTabAndOpensRowsInTheirMode() throws Exception {
        Activity main = typeAndLogin(launch(), "somchai", "chai1234");
        // A workday of this month at 18:00, with one request waiting and one approved, both for
        // user 1.
        LocalDateTime evening = shiftDay(true).atTime(18, 0);
        long waiting = putOvertime(1, evening, 2, 1);
        long approved = putOvertime(1, evening.plusHours(3), 1, 2);
        // User 3's request is not in user 1's own list.
        putOvertime(3, evening, 1, 1);
        // plusMonths clamps to the month's last day, so the three requests stay in next month.
        LocalDateTime nextMonth = evening.plusMonths(1);
        putOvertime(1, nextMonth, 1, 1);
        putOvertime(1, nextMonth.plusHours(2), 1, 1);
        putOvertime(1, nextMonth.plusHours(4), 1, 2);

        Activity list = drawer(main, R.id.nav_my_over_time);
        // Only this month's two requests by user 1 are listed.
        waitFor(() -> count(list) == 2);
        TabLayout tabs = list.findViewById(R.id.lytTabReqAttendStatus);
        tabs.getTabAt(1).select();
        assertEquals(1, count(list));
        row(list, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(waiting, open.getLongExtra("EXTRA_REQ_ID", 0));
        // A waiting request opens in Edit mode; an approved one opens in Preview.
        assertEquals(enumFragmentMode.Edit.getValue(), open.getIntExtra("EXTRA_MODE", -1));
        tabs.getTabAt(2).select();
        row(list, 0).performClick();
        open = shadowOf(list).getNextStartedActivity();
        assertEquals(approved, open.getLongExtra("EXTRA_REQ_ID", 0));
        assertEquals(enumFragmentMode.Preview.getValue(), open.getIntExtra("EXTRA_MODE", -1));

        tabs.getTabAt(1).select();
        String month = text(list, R.id.tvMonth);
        // The waiting tab stays chosen across the month change, so next month shows its two
        // waiting requests; the all tab then shows 3.
        list.findViewById(R.id.ivNext).performClick();
        waitFor(() -> count(list) == 2);
        assertNotEquals(month, text(list, R.id.tvMonth));
        tabs.getTabAt(0).select();
        assertEquals(3, count(list));
    }

    @Test
    public void approverListsTheTeamsOvertimeAndApprovesSeveralAtOnce() throws Exception {
        Activity main = typeAndLogin(launch(), "malee", "malee1234");
        // Malee is user 2, as the approveBy check below shows, so user 2's own request is not in
        // the approval list.
        LocalDateTime evening = LocalDate.now().atTime(18, 0);
        long first = putOvertime(1, evening, 2, 1);
        long second = putOvertime(3, evening, 1, 1);
        putOvertime(2, evening, 1, 1);

        Activity list = drawer(main, R.id.nav_over_time_approve);
        waitFor(() -> count(list) == 2);
        row(list, 0).performClick();
        // A row tapped in the approval list opens in Approve mode.
        assertEquals(enumFragmentMode.Approve.getValue(), shadowOf(list).getNextStartedActivity().getIntExtra("EXTRA_MODE", -1));

        RecyclerView view = list.findViewById(R.id.recyclerView);
        ((RequestOvertimeListAdapter) view.getAdapter()).getTracker().select(0L);
        ((RequestOvertimeListAdapter) view.getAdapter()).getTracker().select(1L);
        // Forces a layout pass after the selection changes.
        row(list, 1);
        shadowOf(list).clickMenuItem(R.id.action_approval);
        Fragment fragment = content(list);
        // The confirm dialog is a child of the list fragment, so its transactions run before the
        // lookup.
        fragment.getChildFragmentManager().executePendingTransactions();
        ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("Confirm Approve"))
                .getDialog().findViewById(R.id.btnPositive).performClick();
        // After approval the list shows the approved tab (position 2), holding both requests.
        waitFor(() -> overtime(first).getOtStatus() == 2 && count(list) == 2);
        assertEquals(2, (int) overtime(second).getOtStatus());
        assertEquals(2, ((TabLayout) list.findViewById(R.id.lytTabReqAttendStatus)).getSelectedTabPosition());
    }

    @Test
    public void requestComputesHoursAsTheTimesChangeAndSavesWithTheProject() throws Exception {
        Activity main = typeAndLogin(launch(), "somchai", "chai1234");
        Activity list = drawer(main, R.id.nav_my_over_time);
        list.findViewById(R.id.fab).performClick();
        Activity detail = follow(list);
        // A new request starts at one hour.
        waitForHours(detail, "OT 1:00");

        LocalDate day = shiftDay(true);
        // 16:00 on a workday falls inside 08:30 to 17:30, so an alert refuses it.
        pick(detail, R.id.lyt_start_date, "START", day, 16, 0);
        waitFor(() -> dialog(detail, "AlertDialog") != null);
        assertEquals("Overtime on a workday must be before 08:30 or after 17:30.", alert(detail));
        pick(detail, R.id.lyt_start_date, "START", day, 18, 0);
        waitFor(() -> !text(detail, R.id.tvCurrentHour).equals("-"));
        // 18:00 to 20:30 gives 2:30 at rate 1.5.
        pick(detail, R.id.lyt_end_date, "END", day, 20, 30);
        waitForHours(detail, "OT 2:30");
        assertTrue(text(detail, R.id.tvOTRate).contains("1.5"));

        detail.findViewById(R.id.lyt_project).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChooseProjectActivity.class.getName(), choose.getComponent().getClassName());
        // Returns project 2 from the local database as the result of the project chooser.
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("PROJECT", db().getMasProjectDao().load(2L)));
        assertEquals("Silom Office Network", text(detail, R.id.tvProjectName));
        ((EditText) detail.findViewById(R.id.etTaskDetail)).setText("Network switch swap");
        detail.findViewById(R.id.btnSave).performClick();
        waitFor(detail::isFinishing);

        // The list is queried by the day at midnight; LocalDate prints as yyyy-MM-dd, and the
        // saved request is the first item.
        RequestOvertimeItem saved = HttpManager.getInstance().getService()
                .getMyRequestOvertimeList(day + "T00:00:00", 0).execute().body().getData().getRequestOvertimeItems().get(0);
        assertEquals("Network switch swap", saved.getTaskDetail());
        assertEquals(2L, (long) saved.getProjectID());
        assertEquals(1, (int) saved.getOtStatus());
        assertEquals(2.5, saved.getOverHour(), 0);
        assertEquals(1.5, saved.getOverRate(), 0);
    }

    @Test
    public void weekendHoursArePaidByTheShiftLessRestAndBeyondItAndAnEmptySpanIsRefused() throws Exception {
        typeAndLogin(launch(), "somchai", "chai1234");
        LocalDate day = shiftDay(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverTimeDetailActivity.class)
                .putExtra("EXTRA_REQ_ID", 0)
                .putExtra("EXTRA_REQ_INIT_DATE_MILLIS", Date.from(day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant()).getTime())
                .putExtra("EXTRA_MODE", enumFragmentMode.Create.getValue())
                .putExtra("EXTRA_PERMISSION", enumPermission.MyOvertime.getValue());
        Activity detail = Robolectric.buildActivity(OverTimeDetailActivity.class, intent).setup().get();
        waitForHours(detail, "OT 1:00");
        assertTrue(text(detail, R.id.tvOTRate).contains("3.0"));

        pick(detail, R.id.lyt_start_date, "START", day, 10, 0);
        pick(detail, R.id.lyt_end_date, "END", day, 19, 30);
        // 10:00 to 19:30 is 9:30. The expected split is 6:30 at rate 1.0 and 2:00 at rate 3.0,
        // which leaves 1:00 unpaid as rest.
        waitForHours(detail, "OT 6:30 hour(s)\nOT 2:00");
        assertEquals("OT rate 1.0\nOT rate 3.0\n", text(detail, R.id.tvOTRate));

        // An end equal to the start clears the hours to "-" and raises an alert.
        pick(detail, R.id.lyt_end_date, "END", day, 10, 0);
        waitFor(() -> text(detail, R.id.tvCurrentHour).equals("-"));
        assertEquals("The end of the overtime must be after its start.", alert(detail));
    }

    @Test
    public void aNewRequestOpensOnADayWithoutAStoredShift() throws Exception {
        // With no shifts stored locally, the screen must still fill in a start date.
        signIn("somchai", "chai1234"); // the shifts are not synced
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverTimeDetailActivity.class)
                .putExtra("EXTRA_REQ_ID", 0)
                .putExtra("EXTRA_REQ_INIT_DATE_MILLIS", System.currentTimeMillis())
                .putExtra("EXTRA_MODE", enumFragmentMode.Create.getValue())
                .putExtra("EXTRA_PERMISSION", enumPermission.MyOvertime.getValue());
        Activity detail = Robolectric.buildActivity(OverTimeDetailActivity.class, intent).setup().get();
        assertTrue(text(detail, R.id.tvStartDate).length() > 0);
    }

    @Test
    public void ownerSavesAgainOrDeletesWaitingOvertimeFromEditMode() throws Exception {
        typeAndLogin(launch(), "somchai", "chai1234");
        long id = putOvertime(1, shiftDay(true).atTime(18, 0), 2, 1);

        Activity edit = detail(id, enumFragmentMode.Edit, enumPermission.MyOvertime);
        waitFor(() -> text(edit, R.id.tvCurrentHour).contains("OT 2:00"));
        // Saving again without changes keeps 2 hours and the waiting status.
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);
        assertEquals(2.0, overtime(id).getOverHour(), 0);
        assertEquals(1, (int) overtime(id).getOtStatus());

        Activity detail = detail(id, enumFragmentMode.Edit, enumPermission.MyOvertime);
        waitFor(() -> text(detail, R.id.etTaskDetail).equals("Task " + id));
        // The owner does not see the approval buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.lyt_approval_button).getVisibility());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ((AppCompatActivity) detail).getSupportFragmentManager().executePendingTransactions();
        dialog(detail, "ConfirmDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(detail::isFinishing);
        // After the delete, fetching the id no longer answers with SUCCESS.
        assertNotEquals(enumSyncErrorCode.SUCCESS, fetch(id).getResultDao().getErrorCode());
    }

    @Test
    public void approverApprovesOrRejectsOneWithANoteSeeingTheRequestersShift() throws Exception {
        typeAndLogin(launch(), "malee", "malee1234");
        LocalDateTime evening = LocalDate.now().atTime(18, 0);
        long first = putOvertime(1, evening, 2, 1);
        long second = putOvertime(3, evening, 1, 1);

        Activity detail = detail(first, enumFragmentMode.Approve, enumPermission.ApproveOvertime);
        // The requester's shift times arrive later, hence the wait.
        waitFor(() -> text(detail, R.id.tvValidClockTime).endsWith("08:30 - 17:30"));
        ((EditText) detail.findViewById(R.id.etApprovalNote)).setText("Go ahead");
        detail.findViewById(R.id.btnApprove).performClick();
        waitFor(detail::isFinishing);
        RequestOvertimeItem item = overtime(first);
        assertEquals(2, (int) item.getOtStatus());
        assertEquals("Go ahead", item.getReason());
        assertEquals(2L, (long) item.getApproveBy());

        Activity other = detail(second, enumFragmentMode.Approve, enumPermission.ApproveOvertime);
        waitFor(() -> text(other, R.id.etTaskDetail).length() > 0);
        ((EditText) other.findViewById(R.id.etApprovalNote)).setText("No budget");
        other.findViewById(R.id.btnReject).performClick();
        waitFor(other::isFinishing);
        assertEquals(3, (int) overtime(second).getOtStatus());
        assertEquals("No budget", overtime(second).getReason());
    }

    @Test
    public void ownerPreviewsApprovedOvertimeAndAsksToCancelIt() throws Exception {
        Activity main = typeAndLogin(launch(), "somchai", "chai1234");
        long id = putOvertime(1, shiftDay(true).atTime(18, 0), 2, 2);
        Activity list = drawer(main, R.id.nav_my_over_time);
        waitFor(() -> count(list) == 1);
        row(list, 0).performClick();
        Activity detail = follow(list);
        waitFor(() -> text(detail, R.id.tvValidClockTime).endsWith("08:30 - 17:30"));
        // An approved request opens in Preview with no save button.
        assertEquals(View.GONE, detail.findViewById(R.id.lyt_save_button).getVisibility());

        detail.findViewById(R.id.btnRequestOvertimeReject).performClick();
        // The reason dialog is a child of the detail fragment.
        FragmentManager children = content(detail).getChildFragmentManager();
        children.executePendingTransactions();
        DialogFragment reason = (DialogFragment) children.findFragmentByTag("Reason of RequestOvertimeReject");
        ((EditText) reason.getDialog().findViewById(R.id.etTextInfo)).setText("Plans changed");
        reason.getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(detail::isFinishing);

        RequestOvertimeRejectDataItem cancel = fetch(id).getRequestOverTimeDao().getOvertimeRejectDataItem().get(0);
        assertEquals(1, cancel.getOtRejectStatus());
        assertEquals("Plans changed", cancel.getReason());
        // The cancel request goes to user 2 as the next approver, with status 1 and the typed
        // reason.
        assertEquals(2, cancel.getNextApproverId());

        Activity again = detail(id, enumFragmentMode.Preview, enumPermission.MyOvertime);
        // Once a cancel request exists, the preview shows its reason and hides both the cancel
        // button and the approval buttons.
        waitFor(() -> again.findViewById(R.id.lyt_overtime_reject_info).getVisibility() == View.VISIBLE);
        assertEquals("Plans changed", text(again, R.id.tvOvertimeRejectReason));
        assertEquals(View.GONE, again.findViewById(R.id.btnRequestOvertimeReject).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.lyt_request_reject_approval_button).getVisibility());
    }

    @Test
    public void approverApprovesACancelWhichRejectsTheOvertimeOrRejectsIt() throws Exception {
        Activity main = typeAndLogin(launch(), "malee", "malee1234");
        LocalDateTime evening = LocalDate.now().atTime(18, 0);
        long cancelled = putOvertime(1, evening, 2, 2);
        long kept = putOvertime(1, evening.plusHours(3), 1, 2);
        // Only the first request gets a cancel request, so the cancel list holds one row.
        putCancel(1, cancelled);

        Activity list = drawer(main, R.id.nav_approve_request_overtime_reject);
        waitFor(() -> count(list) == 1);
        row(list, 0).performClick();
        Activity detail = follow(list);
        waitFor(() -> detail.findViewById(R.id.lyt_request_reject_approval_button).getVisibility() == View.VISIBLE);
        ((EditText) detail.findViewById(R.id.etOTRejectApprovalNote)).setText("Agreed");
        // Approving the cancel rejects the overtime (status 3), marks the cancel approved (2) and
        // keeps the note.
        detail.findViewById(R.id.btnApproveRequest).performClick();
        waitFor(detail::isFinishing);
        RequestOvertimeDao result = fetch(cancelled).getRequestOverTimeDao();
        assertEquals(3, (int) result.getRequestOvertimeItem().getOtStatus());
        assertEquals(2, result.getOvertimeRejectDataItem().get(0).getOtRejectStatus());
        assertEquals("Agreed", result.getOvertimeRejectDataItem().get(0).getNote());

        putCancel(2, kept);
        // Rejecting a cancel leaves the overtime approved (2) and marks the cancel rejected (3).
        Activity other = detail(kept, enumFragmentMode.Preview, enumPermission.ApproveOvertimeReject);
        waitFor(() -> other.findViewById(R.id.lyt_request_reject_approval_button).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.btnRejectRequest).performClick();
        waitFor(other::isFinishing);
        result = fetch(kept).getRequestOverTimeDao();
        assertEquals(2, (int) result.getRequestOvertimeItem().getOtStatus());
        assertEquals(3, result.getOvertimeRejectDataItem().get(0).getOtRejectStatus());
    }

    @Test
    public void theCancelListKeepsTheChosenStatusTabWhenItReloads() throws Exception {
        Activity main = typeAndLogin(launch(), "malee", "malee1234");
        LocalDateTime evening = LocalDate.now().atTime(18, 0);
        putCancel(1, putOvertime(1, evening, 2, 2));
        putCancel(2, putOvertime(1, evening.plusHours(3), 1, 2));
        // A second put for cancel 2 with status 2 makes it approved, so the waiting tab holds one
        // row.
        JsonObject approved = new JsonObject();
        approved.addProperty("RequestOvertimeRejectID", 2);
        approved.addProperty("OtRejectStatus", 2);
        server.putRow("REQUEST_OVERTIME_REJECT", approved);

        Activity list = drawer(main, R.id.nav_approve_request_overtime_reject);
        waitFor(() -> count(list) == 2);
        ((TabLayout) list.findViewById(R.id.lytTabReqAttendStatus)).getTabAt(1).select();
        assertEquals(1, count(list));
        // The next month has no cancels; going back must reload into the waiting tab, not the all
        // tab, so the count returns to 1.
        list.findViewById(R.id.ivNext).performClick();
        waitFor(() -> count(list) == 0);
        list.findViewById(R.id.ivPrevious).performClick();
        waitFor(() -> count(list) > 0);
        assertEquals(1, count(list));
    }

    private Intent opened(Activity main) throws InterruptedException {
        // A one-slot array holds the result, since the lambda cannot assign a local. Started
        // intents for any other screen, or with no component, are drained and skipped.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(OverTimeDetailActivity.class.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Activity notify(enumNotificationType type, long key) {
        // The content key goes in as a string, as the notification rows carry it.
        Notification item = new Notification(1, type.getValue(), 1, "Overtime", "", String.valueOf(key), 1L, new Date(), null, "N");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_NOTIFICATION_ITEM, item);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void notificationsOpenTheOvertimeOrItsCancelRequest() throws Exception {
        typeAndLogin(launch(), "malee", "malee1234");
        LocalDateTime evening = LocalDate.now().atTime(18, 0);
        long waiting = putOvertime(1, evening, 2, 1);
        long approved = putOvertime(1, evening.plusHours(3), 1, 2);
        // Cancel request 7 targets the approved request.
        putCancel(7, approved);

        Intent open = opened(notify(enumNotificationType.OTApprove, waiting));
        assertEquals(waiting, open.getLongExtra("EXTRA_REQ_ID", 0));
        assertEquals(enumFragmentMode.Approve.getValue(), open.getIntExtra("EXTRA_MODE", -1));
        assertEquals(enumPermission.ApproveOvertime.getValue(), open.getIntExtra("EXTRA_PERMISSION", -1));

        // The notification's key is the cancel id 7, yet the screen opens on the overtime it
        // targets, in Preview with the cancel-approval permission.
        open = opened(notify(enumNotificationType.ApproveRequestOvertimeReject, 7));
        assertEquals(approved, open.getLongExtra("EXTRA_REQ_ID", 0));
        assertEquals(enumFragmentMode.Preview.getValue(), open.getIntExtra("EXTRA_MODE", -1));
        assertEquals(enumPermission.ApproveOvertimeReject.getValue(), open.getIntExtra("EXTRA_PERMISSION", -1));
    }
}
