/*
 * Exercises the employee's leave screens against the test server, and supplies the static helpers
 * that LeaveApproveTest imports. The date and row builders produce server rows. The view helpers
 * lay out a RecyclerView, tap a row, read a TextView and find an activity's container fragment.
 * Tests seed rows, sign in and open the leave tab, then drive the tab, the request form and the
 * preview through views, menus and dialogs. They also call callbacks directly: onDateSet,
 * onTimeSet and onActivityResult. Outcomes are checked in the local database through db(), on the
 * server through the app's service, and on screen.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.activities.LeaveDetailActivity;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.activities.PreviewLeaveActivity;
import com.dalsaren.humanos.databases.Leave;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The employee's leave jobs: the leave tab, request, preview, edit, delete, ask to cancel. */
public class LeaveTest extends ServerTestCase {
    /**
     * Month-day pairs treated as holidays in every year; workday compares only the MM-dd part, so
     * the year never matters.
     */
    private static final String HOLIDAYS = "01-01 04-13 04-14 04-15 05-01 07-28 08-12 12-05 12-31";

    /** The first working day (Monday to Friday, no seeded holiday) on or after today plus days. */
    public static LocalDate workday(int days) {
        // Negative days work too: the start moves back, but the loop only moves forward, so
        // workday(-45) may land a few days later than 45 days ago.
        LocalDate day = LocalDate.now().plusDays(days);
        // Example: if today plus days is a Saturday, the loop steps to Sunday and then Monday, and
        // further if that Monday's MM-dd is in the list.
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY
                || HOLIDAYS.contains(day.format(DateTimeFormatter.ofPattern("MM-dd")))) {
            day = day.plusDays(1);
        }
        return day;
    }

    /** A leave row as the server keeps it, for the given user, status and working day (full day). */
    public static JsonObject leave(long id, long userId, int status, LocalDate day) {
        JsonObject row = new JsonObject();
        row.addProperty("LeaveID", id);
        row.addProperty("UserID", userId);
        row.addProperty("LeaveTypeID", 1);
        // The reason carries the id, so tests tell rows apart by texts such as reason 1.
        row.addProperty("Reason", "reason " + id);
        // LocalDate prints as ISO yyyy-MM-dd, so these read as date-times from 08:30 to 17:30 on
        // the chosen day. That is the span the form test expects for a full-day leave.
        row.addProperty("StartDate", day + "T08:30:00");
        row.addProperty("EndDate", day + "T17:30:00");
        row.addProperty("LeaveChoice", "1|0");
        row.addProperty("IsIncHoliday", "N");
        row.addProperty("IsAllDayLeave", "Y");
        row.addProperty("IsAdmin", "N");
        row.addProperty("AmountDay", 1.0);
        row.addProperty("LeaveText", "1 {0}");
        row.addProperty("LeaveStatus", status);
        row.addProperty("IsDeleted", "N");
        row.addProperty("CreateTime", LocalDate.now() + "T07:00:00");
        // Only rows with a status above 1 carry approver id 2 and an approval time today; waiting
        // rows with status 1 have neither.
        if (status > 1) {
            row.addProperty("ApproveUserID", 2);
            row.addProperty("ApproveTime", LocalDate.now() + "T07:30:00");
        }
        return row;
    }

    /** A waiting request, as the server keeps it, to cancel the leave with the same id. */
    public static JsonObject cancelRequest(long leaveId, long userId, String reason) {
        JsonObject row = new JsonObject();
        // The request shares the leave's id, so one id names both the request and its leave;
        // status 1 marks it waiting.
        row.addProperty("RequestLeaveRejectID", leaveId);
        row.addProperty("LeaveID", leaveId);
        row.addProperty("UserID", userId);
        row.addProperty("Reason", reason);
        row.addProperty("RequestLeaveRejectStatus", 1);
        return row;
    }

    public static RecyclerView laidOut(RecyclerView list) {
        // Measures the list at exactly 1080 px wide and at most 4000 px tall, then lays it out at
        // that size. This gives it a size so it binds view holders; an unlaid list returns null
        // from findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    static void clickRow(RecyclerView list, int position) {
        // Taps the row's lyt_parent view, after layout so that the row at that position exists.
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Fragment content(Activity activity) {
        // Returns the fragment in the activity's R.id.container; the tests look up dialogs shown
        // by a screen in this fragment's child fragment manager.
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private MainActivity leaveTab(String user, String password) throws InterruptedException {
        MainActivity main = (MainActivity) typeAndLogin(launch(), user, password);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.PAGE_LEAVE).select();
        // Either outcome ends the wait, so an account with no leaves still gets a ready tab.
        waitFor(() -> tabList(main).getAdapter().getItemCount() > 0 || main.findViewById(R.id.tvEmpty).isShown());
        return main;
    }

    private static RecyclerView tabList(MainActivity main) {
        // The first LeaveListFragment among the activity's fragments; get() throws if the tab's
        // fragment does not exist yet.
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LeaveListFragment).findFirst().get();
        return tab.getView().findViewById(R.id.recyclerView);
    }

    private LeaveDetailFragment openForm(MainActivity main) throws InterruptedException {
        // The floating button starts LeaveDetailActivity. The form fragment counts as ready once
        // its list has an adapter after layout.
        main.fab.performClick();
        Activity form = follow(main);
        assertTrue(form instanceof LeaveDetailActivity);
        waitFor(() -> laidOut(form.findViewById(R.id.recyclerView)).getAdapter() != null);
        return (LeaveDetailFragment) content(form);
    }

    /** Waits until the form's progress dialog (shown while a server call runs) is closed. */
    private static void settle() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void choose(LeaveDetailFragment form, int row, String tag, int position) throws InterruptedException {
        // Opens the picker dialog for a form row and taps the entry at position, then waits for
        // any progress dialog to close.
        form.getView().findViewById(row).performClick();
        waitFor(() -> form.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) form.getFragmentManager().findFragmentByTag(tag);
        clickRow(dialog.getDialog().findViewById(R.id.recyclerView), position);
        settle();
    }

    private static void pickOnDate(LeaveDetailFragment form, LocalDate day) throws InterruptedException {
        form.getView().findViewById(R.id.lyt_on_date).performClick();
        waitFor(() -> form.getFragmentManager().findFragmentByTag("on_date") != null);
        // Calls the fragment's date callback directly instead of tapping the calendar. The month
        // is zero-based as in Calendar, so a day in June passes 5.
        form.onDateSet((CalendarDatePickerDialogFragment) form.getFragmentManager().findFragmentByTag("on_date"),
                day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        settle();
    }

    private static String alert(Activity activity) throws InterruptedException {
        // Waits for the alert and returns its message text.
        waitFor(() -> dialog(activity, "AlertDialog") != null);
        return text(dialog(activity, "AlertDialog").getDialog().getWindow().getDecorView(), R.id.tvMessage);
    }

    @Test
    public void leaveTabListsMyLeavesFilteredByStatusAndOpensTheFormAndThePreview() throws Exception {
        // Leaves 1 and 2 belong to user 1, one waiting and one approved. Leave 3 belongs to user 3
        // and must not show, so the tab lists 2.
        server.putRow("LEAVE", leave(1, 1, 1, workday(1)));
        server.putRow("LEAVE", leave(2, 1, 2, workday(3)));
        server.putRow("LEAVE", leave(3, 3, 1, workday(1)));
        MainActivity main = leaveTab("somchai", "chai1234");
        RecyclerView list = tabList(main);
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(main).clickMenuItem(R.id.action_filter_leave);
        waitFor(() -> true);
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LeaveListFragment).findFirst().get();
        DialogFragment filter = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("FilterLeaveDialog");
        View filterView = filter.getDialog().getWindow().getDecorView();
        // Toggling the approve check box and confirming leaves only leave 1, the waiting one.
        filterView.findViewById(R.id.chkApprove).performClick();
        filterView.findViewById(R.id.btnOk).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("reason 1", text(laidOut(list).findViewHolderForAdapterPosition(0).itemView, R.id.tvTitle));

        clickRow(list, 0);
        // Tapping a row starts the preview, with the leave as a parcelable extra.
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewLeaveActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1L, ((Leave) preview.getParcelableExtra("LEAVE")).getLeaveId());
        main.fab.performClick();
        assertEquals(LeaveDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.PAGE_CALENDAR).select();
        waitFor(() -> true);
        // From the calendar tab, the add-leave menu entry starts the form with a leave whose start
        // date is today.
        main.lytFabMenuAddLeave.performClick();
        Intent fromCalendar = shadowOf(main).getNextStartedActivity();
        assertEquals(LeaveDetailActivity.class.getName(), fromCalendar.getComponent().getClassName());
        assertTrue(com.dalsaren.humanos.managers.Utils.IsDateInSameDay(new java.util.Date(),
                ((Leave) fromCalendar.getParcelableExtra("LEAVE")).getStartDate()));
    }
    @Test
    public void requestingAFullDayLeaveSavesItWaitingAndTheTabShowsIt() throws Exception {
        MainActivity main = leaveTab("somchai", "chai1234");
        LeaveDetailFragment form = openForm(main);
        // The new form lists 3 rows before anything is chosen.
        assertEquals(3, ((RecyclerView) form.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The type at position 2 is saved with type id 3, and choice 0 gives the full-day times
        // checked below.
        choose(form, R.id.lyt_leave_type, "LeaveTypeDialog", 2);
        choose(form, R.id.lyt_leave_choice, "LeaveChoiceDialog", 0);
        LocalDate day = workday(2);
        pickOnDate(form, day);
        ((EditText) form.getView().findViewById(R.id.etReason)).setText("family trip");
        // A small PNG written to the cache directory is handed to the form as the picked file,
        // through onActivityResult with request code 8.
        java.io.File picked = new java.io.File(form.getActivity().getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        form.onActivityResult(8, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        form.getView().findViewById(R.id.btnSave).performClick();
        waitFor(() -> form.getActivity().isFinishing());

        // The saved leave in the local database should have waiting status 1 and run from 08:30 to
        // 17:30 on the chosen day. Timestamp.valueOf reads these times in the default zone. The
        // attachment name should end in .jpg although a PNG was picked.
        Leave saved = db().getLeaveDao().loadAll().get(0);
        assertEquals(1, saved.getLeaveStatus());
        assertEquals(3, saved.getLeaveTypeId());
        assertEquals("family trip", saved.getReason());
        assertEquals(java.sql.Timestamp.valueOf(day.atTime(8, 30)).getTime(), saved.getStartDate().getTime());
        assertEquals(java.sql.Timestamp.valueOf(day.atTime(17, 30)).getTime(), saved.getEndDate().getTime());
        assertEquals("1 {0}", saved.getLeaveText());
        assertTrue(saved.getAttnFile().endsWith(".jpg"));
        RecyclerView list = tabList(main);
        // Once the form finishes, the tab refreshes by itself and shows the new leave as Wait.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Wait", text(laidOut(list).findViewHolderForAdapterPosition(0).itemView, R.id.tvStatus));
    }

    @Test
    public void theServerGivesTheHalfDayPeriodAndCountsCustomTimesInShiftHours() throws Exception {
        MainActivity main = leaveTab("somchai", "chai1234");
        LeaveDetailFragment form = openForm(main);
        choose(form, R.id.lyt_leave_type, "LeaveTypeDialog", 0);
        // Choice 1 should set the end to 12:00 on the chosen day, formatted with
        // FullDateTimeFormat2, and should show the end-date field.
        choose(form, R.id.lyt_leave_choice, "LeaveChoiceDialog", 1);
        LocalDate day = workday(2);
        pickOnDate(form, day);
        String format = com.dalsaren.humanos.constants.Constant.FullDateTimeFormat2;
        assertEquals(com.dalsaren.humanos.managers.Utils.getDateString(java.sql.Timestamp.valueOf(day.atTime(12, 0)), format),
                text(form.getView(), R.id.tvChoiceEndDate));
        assertTrue(form.getView().findViewById(R.id.tvChoiceEndDate).isShown());

        // Choice 3 starts at 3 hours 30 minutes. Moving the end time to 17:30 through onTimeSet
        // makes the amount one full day.
        choose(form, R.id.lyt_leave_choice, "LeaveChoiceDialog", 3);
        waitFor(() -> text(form.getView(), R.id.tvAmountLeaveDay).equals("3 hour(s) 30 minute(s)"));
        form.getView().findViewById(R.id.tvToTime).performClick();
        waitFor(() -> form.getFragmentManager().findFragmentByTag("to_time") != null);
        form.onTimeSet((RadialTimePickerDialogFragment) form.getFragmentManager().findFragmentByTag("to_time"), 17, 30);
        waitFor(() -> text(form.getView(), R.id.tvAmountLeaveDay).equals("1 day(s)"));
    }

    @Test
    public void aNewLeaveOnADayWithoutAttendanceOpensTheFormOnThatDay() throws Exception {
        MainActivity main = leaveTab("somchai", "chai1234");
        Leave leave = new Leave(); // as the calendar sends it, for a day beyond the synced attendance
        leave.setStartDate(java.sql.Timestamp.valueOf(LocalDate.now().plusDays(30).atStartOfDay()));
        Activity form = Robolectric.buildActivity(LeaveDetailActivity.class,
                new Intent(main, LeaveDetailActivity.class).putExtra("LEAVE", leave)).setup().get();
        // The from-date text must match the app's own formatting of that start date.
        assertEquals(com.dalsaren.humanos.managers.Utils.getDate4Leave(leave.getStartDate()),
                text(form.getWindow().getDecorView(), R.id.tvFromDate));
    }

    @Test
    public void theFormRefusesAMissingTypeOrReasonAndStartsOutsideTheAllowedDays() throws Exception {
        JsonObject anan = new JsonObject();
        // A contact row for user 3, who started working 5 days ago; this sets the third limit
        // checked below.
        anan.addProperty("ContactID", 3);
        anan.addProperty("StartWorkingDate", LocalDate.now().minusDays(5) + "T00:00:00");
        server.putRow("CONTACT", anan);
        LeaveDetailFragment form = openForm(leaveTab("anan", "anan1234"));
        Activity screen = form.getActivity();

        // Saving the empty form flags both the reason field and the type field with an error.
        form.getView().findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) form.getView().findViewById(R.id.etReason)).getError());
        assertNotNull(((TextView) form.getView().findViewById(R.id.tvLeaveType)).getError());

        choose(form, R.id.lyt_leave_type, "LeaveTypeDialog", 0);
        choose(form, R.id.lyt_leave_choice, "LeaveChoiceDialog", 0);
        ((EditText) form.getView().findViewById(R.id.etReason)).setText("flu");
        String[] expected = {screen.getString(R.string.error_backward_leave_too_far, 30),
                screen.getString(R.string.error_forward_leave_too_far, 90),
                screen.getString(R.string.leave_requested_is_less_than_start_working_date)};
        // Worked cases: about 45 days back exceeds the 30-day backward limit, and about 100 days
        // ahead exceeds the 90-day forward limit. About 14 days back is within 30 days but before
        // the start 5 days ago. workday may shift each date by a few days without changing the
        // outcome.
        LocalDate[] days = {workday(-45), workday(100), workday(-14)};
        for (int i = 0; i < days.length; i++) {
            pickOnDate(form, days[i]);
            form.getView().findViewById(R.id.btnSave).performClick();
            assertEquals(expected[i], alert(screen));
            // Each alert is dismissed and gone before the next date, so alert reads the new one.
            dialog(screen, "AlertDialog").dismiss();
            waitFor(() -> dialog(screen, "AlertDialog") == null);
        }
        // All three refusals keep the form open and store nothing.
        assertFalse(screen.isFinishing());
        assertEquals(0, db().getLeaveDao().count());
    }

    @Test
    public void previewShowsMyWaitingLeaveAndEditAndDeleteChangeItOnTheServer() throws Exception {
        server.putRow("LEAVE", leave(1, 1, 1, workday(1)));
        MainActivity main = leaveTab("somchai", "chai1234");
        clickRow(tabList(main), 0);
        Activity preview = follow(main);
        // The wait on the amount line also marks the preview as loaded, because that line is
        // filled only after loading.
        waitFor(() -> text(preview.getWindow().getDecorView(), R.id.tvAmountLeaveDay).equals("1 day(s)"));
        assertEquals("Sick Leave", text(preview.getWindow().getDecorView(), R.id.tvLeaveType));

        // Edit starts the form with an intent; the test builds that activity itself and later
        // hands its result back to the preview.
        shadowOf(preview).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(preview).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(LeaveDetailActivity.class, edit).setup().get();
        EditText reason = form.findViewById(R.id.etReason);
        waitFor(() -> reason.getText().toString().equals("reason 1"));
        reason.setText("reason changed");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        // Delivering RESULT_OK makes the preview show the changed reason, which the server also
        // holds.
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("reason changed", text(preview.getWindow().getDecorView(), R.id.tvReason));
        assertEquals("reason changed", com.dalsaren.humanos.managers.HttpManager.getInstance().getService()
                .getLeave(1).execute().body().getData().getLeave().get(0).getReason());

        // Delete asks in ConfirmDialog. Confirming closes the preview and marks the local row
        // deleted, and the server no longer returns the leave.
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        waitFor(() -> dialog(preview, "ConfirmDialog") != null);
        dialog(preview, "ConfirmDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(preview::isFinishing);
        assertEquals("Y", db().getLeaveDao().load(1L).getIsDeleted());
        assertTrue(com.dalsaren.humanos.managers.HttpManager.getInstance().getService()
                .getLeave(1).execute().body().getData().getLeave().isEmpty());
    }

    @Test
    public void anApprovedLeaveCannotBeChangedButCanBeAskedToBeCancelledOnce() throws Exception {
        server.putRow("LEAVE", leave(1, 1, 2, workday(1)));
        MainActivity main = leaveTab("somchai", "chai1234");
        clickRow(tabList(main), 0);
        PreviewLeaveActivity preview = (PreviewLeaveActivity) follow(main);
        // An approved leave shows the cancel-request button once the preview has loaded.
        View button = preview.findViewById(R.id.btnRequestRejectLeave);
        waitFor(button::isShown);
        // Builds the options menu by hand into a RoboMenu from the container fragment, to check
        // that edit is hidden.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(preview);
        content(preview).onCreateOptionsMenu(menu, preview.getMenuInflater());
        assertFalse(menu.findItem(R.id.action_edit).isVisible());
        com.dalsaren.humanos.managers.ApiService service = com.dalsaren.humanos.managers.HttpManager.getInstance().getService();
        // The server itself refuses to delete an approved leave.
        assertTrue(service.deleteLeave(1).execute().body().getResultDao().getErrorCode()
                != com.dalsaren.humanos.constants.enumSyncErrorCode.SUCCESS);

        // The button asks for a reason in a dialog. After confirming, the alert that follows shows
        // the request has been answered.
        button.performClick();
        Fragment page = content(preview);
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("Reason of RequestLeaveReject") != null);
        View ask = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("Reason of RequestLeaveReject"))
                .getDialog().getWindow().getDecorView();
        ((EditText) ask.findViewById(R.id.etTextInfo)).setText("plans changed");
        ask.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("AlertDialog") != null);

        com.dalsaren.humanos.models.result.RequestLeaveRejectDataItem request = service.getRequestLeaveRejectItemOnline(1)
                .execute().body().getRequestLeaveRejectDataDao().getRequestLeaveRejectDataItem().get(0);
        assertEquals(1, request.getRequestLeaveRejectStatus());
        assertEquals("plans changed", request.getReason());
        // A second request for the same leave is refused, so a leave can be asked to be cancelled
        // only once.
        assertTrue(service.createRequestLeaveReject("{\"LeaveID\":1,\"Reason\":\"again\"}").execute().body()
                .getResultDao().getErrorCode() != com.dalsaren.humanos.constants.enumSyncErrorCode.SUCCESS);
    }

    @Test
    public void aWaitingCancelRequestStaysShownWithoutTheButtonWhenThePreviewResumes() throws Exception {
        server.putRow("LEAVE", leave(1, 1, 2, workday(1)));
        server.putRow("REQUEST_LEAVE_REJECT", cancelRequest(1, 1, "plans changed"));
        MainActivity main = leaveTab("somchai", "chai1234");
        clickRow(tabList(main), 0);
        // Built through a controller so the preview can be paused and resumed.
        ActivityController<PreviewLeaveActivity> preview = Robolectric.buildActivity(PreviewLeaveActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        View block = preview.get().findViewById(R.id.lyt_leave_reject_info);
        waitFor(block::isShown);
        settle();

        // After pause and resume, the request block keeps its reason and the button stays GONE.
        preview.pause().resume();
        assertTrue(block.isShown());
        assertEquals("plans changed", text(block, R.id.tvLeaveRejectReason));
        assertEquals(View.GONE, preview.get().findViewById(R.id.btnRequestRejectLeave).getVisibility());
    }

    @Test
    public void myLeaveIsListedWhenMyContactIsNotStoredHere() throws Exception {
        server.putRow("LEAVE", leave(1, 1, 1, workday(1)));
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        // Deletes contact 1 locally after sign-in, so the tab loads without it and must still list
        // leave 1.
        db().getContactDao().deleteByKey(1L);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.PAGE_LEAVE).select();
        waitFor(() -> tabList(main).getAdapter().getItemCount() > 0);
        assertEquals("reason 1", text(laidOut(tabList(main)).findViewHolderForAdapterPosition(0).itemView, R.id.tvTitle));
    }
}
