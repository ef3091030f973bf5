/*
 * Robolectric UI tests that drive job requests end to end against the test server that
 * ServerTestCase provides. Each test seeds REQUEST_JOB rows with putRequest and signs in through
 * the login form. It then reaches a list through the navigation drawer, the clock-tab fab or a
 * notification, and follows a row or button into RequestJobActivity. Results are checked twice: on
 * screen, through rows() as "note|status" strings, and on the server, through fetch() over the
 * app's own HTTP service. Pickers are bypassed: tests call the form fragment's callbacks directly
 * or hand a built picker's result back to the form.
 */
package com.dalsaren.humanos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.constants.enumNotificationType;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.fragments.RequestJobFragment;
import com.dalsaren.humanos.fragments.RequestJobListFragment;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.item.RequestJobDataItem;
import com.dalsaren.humanos.models.result.result.ResultRequestJobOnlineDao;
import com.dalsaren.humanos.views.adapters.RequestJobListAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RequestJobTest extends ServerTestCase {

    /**
     * Seeds two user-1 rows for today, one user-1 row a month earlier and one row for user 3. The
     * list is expected to show only user 1's rows for the current month, in seeding order, with
     * status 1 as "Wait" and status 2 as "Approved".
     */
    @Test
    public void myRequestsFollowTheMonthAndStatusTabsAndARowOpensTheRequest() throws Exception {
        putRequest(1, 1, "today waiting", 0);
        putRequest(1, 2, "today approved", 0);
        putRequest(1, 1, "last month", -1);
        putRequest(3, 1, "someone else", 0);
        Activity list = drawer(signInAs("somchai", "chai1234"), R.id.nav_request_job);

        // Asserted without waiting, because drawer() has already waited until the list reported
        // loaded.
        assertEquals(List.of("today waiting|Wait", "today approved|Approved"), rows(list));
        // Tab 2 keeps only approved rows, and tab 0 brings both back before the month arrows are
        // tried.
        tab(list, 2);
        assertEquals(List.of("today approved|Approved"), rows(list));
        tab(list, 0);
        list.findViewById(R.id.ivPrevious).performClick();
        // Changing month reloads asynchronously, so the test polls until the earlier month's
        // single row replaces today's two.
        waitFor(() -> rows(list).equals(List.of("last month|Wait")));
        list.findViewById(R.id.ivNext).performClick();
        waitFor(() -> rows(list).size() == 2);

        row(list, 0).performClick();
        Activity detail = follow(list);
        assertTrue(detail instanceof RequestJobActivity);
        assertEquals("today waiting", text(detail, R.id.etNote));
        // The seeded row holds only CheckInLocationID 1, so the form has to resolve that id to the
        // location's name.
        assertEquals("Head Office, Silom", text(detail, R.id.tvLocationForClockInValue));
    }

    /**
     * The form comes from the clock tab's fab, so it is a new request; after saving, the server
     * row and the requester's list are both checked.
     */
    @Test
    public void requestFromTheClockTabFabIsSavedAndListedAsWaiting() throws Exception {
        MainActivity main = signInAs("somchai", "chai1234");
        Activity form = newRequestForm(main);
        fill(form);
        // Approval buttons stay hidden on the requester's own new request.
        assertEquals(View.GONE, form.findViewById(R.id.lyt_button_approve_request_job).getVisibility());
        assertEquals("Warehouse, Bang Na", text(form, R.id.tvLocationForClockOutValue));
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);

        RequestJobDataItem saved = fetch(1);
        assertEquals(1, saved.getUserId());
        // somchai is saved as user 1, with user 2, the account malee signs in with elsewhere, set
        // as the next approver.
        assertEquals(2, saved.getNextApproverID());
        assertEquals("JOB-7", saved.getJobCode());
        // Id 2 is the location picked as "Warehouse, Bang Na" in fill().
        assertEquals(2, saved.getCheckOutLocationId());
        // The stored time is read back through the app's own converter, so the assertion does not
        // depend on how the server stores it.
        assertEquals("09:15", Utils.getTimeFullHourWithConvertUtcToLocal(saved.getCheckInTime(), "HH:mm"));
        // Reopening the drawer from the same main activity must list the new request as waiting.
        assertEquals(List.of("Forgot to clock|Wait"), rows(drawer(main, R.id.nav_request_job)));
    }

    @Test
    public void theOnDateMovesOnlyToTheJobsDayOrTheNextAndIsSaved() throws Exception {
        Activity form = newRequestForm(signInAs("somchai", "chai1234"));
        fill(form);
        LocalDate today = LocalDate.now();
        assumeTrue(today.plusDays(1).getYear() == today.getYear()); // the form compares days of the year
        // Two days ahead of today, the new job's day, is refused with an alert.
        pickDate(form, today.plusDays(2));
        assertNotNull(dialog(form, "AlertDialog"));
        // One day ahead is accepted and is the date the save must carry.
        pickDate(form, today.plusDays(1));
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);

        assertEquals(today.plusDays(1).toString(),
                Utils.getTimeFullHourWithConvertUtcToLocal(fetch(1).getOnDate(), "yyyy-MM-dd"));
    }

    /**
     * For an existing request the allowed range is measured from the request's own day, which
     * putRequest set to today.
     */
    @Test
    public void anExistingRequestsDateMovesOnlyToItsOwnDayOrTheNextAndIsSaved() throws Exception {
        putRequest(1, 1, "move me", 0);
        Activity list = drawer(signInAs("somchai", "chai1234"), R.id.nav_request_job);
        row(list, 0).performClick();
        Activity form = follow(list);
        LocalDate today = LocalDate.now();
        assumeTrue(today.plusDays(2).getYear() == today.getYear()); // the form compares days of the year
        // The next day is allowed, so no alert may appear.
        pickDate(form, today.plusDays(1));
        assertNull(dialog(form, "AlertDialog"));
        // Two days ahead is refused; the saved date below must still be the earlier accepted pick,
        // today plus one.
        pickDate(form, today.plusDays(2));
        assertNotNull(dialog(form, "AlertDialog"));
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);

        assertEquals(today.plusDays(1).toString(),
                Utils.getTimeFullHourWithConvertUtcToLocal(fetch(1).getOnDate(), "yyyy-MM-dd"));
    }

    @Test
    public void aClockInPickedAfterTheClockOutMovesTheClockOutToAnHourAfterIt() throws Exception {
        Activity form = newRequestForm(signInAs("somchai", "chai1234"));
        fill(form); // 09:15 to 18:00
        // fill() leaves 18:00 as clock-out; picking 19:00 for clock-in passes it, so clock-out is
        // pushed to 19:00 plus one hour.
        pickTime(form, R.id.lyt_clock_in_time, "FRAG_TAG_CLOCK_IN_TIME_PICKER", 19, 0);
        assertEquals("20:00", text(form, R.id.tvToTime));
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        // The pushed clock-out time is what reaches the server, not only what the form shows.
        assertEquals("20:00", Utils.getTimeFullHourWithConvertUtcToLocal(fetch(1).getCheckOutTime(), "HH:mm"));
    }

    /**
     * Only job code, note and clock-in location are filled, so job detail and clock-in time are
     * missing.
     */
    @Test
    public void aMissingRequiredFieldIsRefusedWithTheFormsMessage() throws Exception {
        Activity form = newRequestForm(signInAs("somchai", "chai1234"));
        ((EditText) form.findViewById(R.id.etJobCode)).setText("JOB-7");
        ((EditText) form.findViewById(R.id.etNote)).setText("Forgot to clock");
        pickLocation(form, R.id.lyt_clock_in_location, "Head Office, Silom");

        form.findViewById(R.id.btnSave).performClick();
        // The form's alert lives in the form fragment's child manager, so formDialog is used
        // rather than dialog.
        waitFor(() -> formDialog(form, "AlertDialog") != null);
        String message = ((TextView) formDialog(form, "AlertDialog").getDialog().findViewById(R.id.tvMessage)).getText().toString();
        assertTrue(message.contains(form.getString(R.string.error_message_required_job_detail)));
        assertTrue(message.contains(form.getString(R.string.error_message_required_clock_in_time)));
        // The filled job code must not be reported, so the message lists only what is really
        // missing.
        assertFalse(message.contains(form.getString(R.string.error_message_required_job_code)));
        assertFalse(form.isFinishing());
        // Nothing was sent, so request id 1 does not exist yet on the server.
        assertNull(fetch(1));
    }

    /**
     * Row 0 is waiting (status 1), and row 1 is decided as rejected (status 3).
     */
    @Test
    public void ownerEditsAndThenDeletesAWaitingRequestButCannotChangeADecidedOne() throws Exception {
        putRequest(1, 1, "first note", 0);
        putRequest(1, 3, "rejected one", 0);
        Activity list = drawer(signInAs("somchai", "chai1234"), R.id.nav_request_job);

        row(list, 1).performClick();
        Activity decided = follow(list);
        // A decided request opens read-only, with neither save nor delete in the toolbar menu.
        assertFalse(decided.findViewById(R.id.etNote).isEnabled());
        assertFalse(menu(decided).findItem(R.id.action_save).isVisible());
        assertFalse(menu(decided).findItem(R.id.action_delete).isVisible());

        row(list, 0).performClick();
        Activity form = follow(list);
        assertEquals(View.GONE, form.findViewById(R.id.lyt_button_approve_request_job).getVisibility());
        ((EditText) form.findViewById(R.id.etNote)).setText("second note");
        // Editing keeps the request waiting; the status check below guards against a save
        // resetting it.
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        assertEquals("second note", fetch(1).getRequestNote());
        assertEquals(1, fetch(1).getRequestJobStatus());

        ((RequestJobListFragment) fragment(list)).onRefresh();
        // onRefresh reloads the list so the edited note appears before the row is opened again.
        waitFor(() -> rows(list).contains("second note|Wait"));
        row(list, 0).performClick();
        Activity again = follow(list);
        assertTrue(menu(again).findItem(R.id.action_delete).isVisible());
        shadowOf(again).clickMenuItem(R.id.action_delete);
        waitFor(() -> dialog(again, "ConfirmDialog") != null);
        // Deleting needs the confirm dialog's positive button; afterwards fetch returns null
        // because the server no longer has the row.
        dialog(again, "ConfirmDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(again::isFinishing);
        assertNull(fetch(1));
    }

    /**
     * Row 1 is user 1's request, which malee (user 2) approves; row 2 is her own and must not
     * appear in her approval list.
     */
    @Test
    public void approverApprovesOneWithANoteAndTheRequesterSeesTheNewStatus() throws Exception {
        putRequest(1, 1, "please approve", 0);
        putRequest(2, 1, "her own", 0);
        Activity list = drawer(signInAs("malee", "malee1234"), R.id.nav_approve_request_job);
        assertEquals(List.of("please approve|Wait"), rows(list));

        row(list, 0).performClick();
        Activity detail = follow(list);
        assertFalse(detail.findViewById(R.id.etNote).isEnabled());
        // For the approver the request fields are read-only, the save bar is hidden and the
        // approve bar is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.lyt_save_button).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lyt_button_approve_request_job).getVisibility());
        ((EditText) detail.findViewById(R.id.etApproveNote)).setText("ok, go");
        detail.findViewById(R.id.btnApproveReqJob).performClick();
        waitFor(detail::isFinishing);
        // ApproveBy records malee's user id, 2.
        assertEquals(2, fetch(1).getApproveBy());

        signIn("somchai", "chai1234");
        // The requester's list is started directly with this permission extra rather than through
        // the drawer.
        Activity mine = Robolectric.buildActivity(RequestJobListActivity.class,
                new Intent().putExtra("EXTRA_OBJ_PERMISSION", 5)).setup().get();
        waitFor(() -> rows(mine).equals(List.of("please approve|Approved")));
        row(mine, 0).performClick();
        // The approver's note must travel to the requester's view of the same request.
        assertEquals("ok, go", text(follow(mine), R.id.etApproveNote));
    }

    @Test
    public void theApprovalsAnswerAfterTheApproverLeftTheRequestIsIgnored() throws Exception {
        putRequest(1, 1, "please approve", 0);
        Activity list = drawer(signInAs("malee", "malee1234"), R.id.nav_approve_request_job);
        row(list, 0).performClick();
        // The controller is kept so that the activity's life cycle can be ended before the approve
        // call answers.
        ActivityController<RequestJobActivity> detail =
                Robolectric.buildActivity(RequestJobActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        detail.get().findViewById(R.id.btnApproveReqJob).performClick();
        detail.pause().stop().destroy(); // the answer has not arrived yet
        // Polls the server for up to about a second, 100 times 10 ms, until the approval is
        // recorded, so the answer is known to be on its way.
        for (int i = 0; i < 100 && fetch(1).getRequestJobStatus() != 2; i++) Thread.sleep(10);
        for (int i = 0; i < 30; i++) { // the answer reaches the left screen
            waitFor(() -> true);
            Thread.sleep(10);
        }
        // The test passes if the late answer reaching the destroyed screen throws nothing and the
        // stored status stays approved.
        assertEquals(2, fetch(1).getRequestJobStatus());
    }

    /**
     * Rows 0 and 2 are user 1's and row 1 is user 3's; the long press starts selection and the tap
     * adds row 2, leaving row 1 out.
     */
    @Test
    public void approverLongPressesManyRowsAndRejectsThemAllAtOnce() throws Exception {
        putRequest(1, 1, "one", 0);
        putRequest(3, 1, "two", 0);
        putRequest(1, 1, "three", 0);
        Activity list = drawer(signInAs("malee", "malee1234"), R.id.nav_approve_request_job);

        longPress(list, 0);
        tap(list, 2);
        assertTrue(row(list, 0).isActivated());
        assertFalse(row(list, 1).isActivated());
        // The toolbar's approval action opens the "Confirm Approve" dialog, whose negative button
        // rejects every selected row.
        shadowOf(list).clickMenuItem(R.id.action_approval);
        waitFor(() -> listDialog(list) != null);
        listDialog(list).getDialog().findViewById(R.id.btnNegative).performClick();
        // Afterwards the list shows just the rejected rows, so row 1, still waiting, drops out.
        waitFor(() -> rows(list).equals(List.of("one|Rejected", "three|Rejected")));

        assertEquals(3, fetch(1).getRequestJobStatus());
        assertEquals(1, fetch(2).getRequestJobStatus());
        assertEquals(3, fetch(3).getRequestJobStatus());
        // The status tabs switch to position 3, the tab whose rows are shown as "Rejected".
        assertEquals(3, ((TabLayout) list.findViewById(R.id.tabLayoutSelectStatus)).getSelectedTabPosition());
    }

    /**
     * Two long presses select both rows; onRefresh then rebinds them while they stay selected
     * before the batch approval is sent.
     */
    @Test
    public void approverLongPressesTwoRowsAndApprovesThemAtOnceWithoutAnError() throws Exception {
        putRequest(1, 1, "one", 0);
        putRequest(1, 1, "two", 0);
        Activity list = drawer(signInAs("malee", "malee1234"), R.id.nav_approve_request_job);

        longPress(list, 0);
        longPress(list, 1);
        ((RequestJobListFragment) fragment(list)).onRefresh(); // the selected rows are bound again
        // Waits for the latest dialog, shown while reloading, to close before the rows are laid
        // out again.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        rows(list);
        shadowOf(list).clickMenuItem(R.id.action_approval);
        waitFor(() -> listDialog(list) != null);
        listDialog(list).getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> rows(list).equals(List.of("one|Approved", "two|Approved")));
        // A successful batch approval must leave no error alert in the list fragment.
        assertNull(formDialog(list, "AlertDialog"));
    }

    /**
     * Both notifications point at content key "1", the id of the single seeded request.
     */
    @Test
    public void notificationsOpenTheRequestForTheApproverOrTheRequester() throws Exception {
        putRequest(1, 1, "from a push", 0);
        signInAs("malee", "malee1234");
        // As approver malee gets the request opened with the approve bar visible.
        Activity approver = openNotification(enumNotificationType.RequestJob);
        assertTrue(approver instanceof RequestJobActivity);
        assertEquals("from a push", text(approver, R.id.etNote));
        assertEquals(View.VISIBLE, approver.findViewById(R.id.lyt_button_approve_request_job).getVisibility());

        signIn("somchai", "chai1234");
        // The requester's notification opens the same request with the save bar and without the
        // approval note section.
        Activity requester = openNotification(enumNotificationType.ApproveRequestJob);
        assertEquals(View.VISIBLE, requester.findViewById(R.id.lyt_save_button).getVisibility());
        assertEquals(View.GONE, requester.findViewById(R.id.lyt_approval_note).getVisibility());
    }

    // helpers

    private MainActivity signInAs(String user, String password) throws Exception {
        // typeAndLogin returns the activity that follows login; the cast expects it to be
        // MainActivity.
        return (MainActivity) typeAndLogin(launch(), user, password);
    }

    private Activity drawer(MainActivity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Selecting the drawer item starts the list activity, which follow returns.
        Activity list = follow(main);
        // A list counts as loaded once it shows the empty view or has at least one item, so
        // callers can read rows without polling.
        waitFor(() -> loaded(list));
        return list;
    }

    private Activity newRequestForm(MainActivity main) throws Exception {
        // The fab on the clock tab opens a blank request form.
        main.fab.performClick();
        Activity form = follow(main);
        assertTrue(form instanceof RequestJobActivity);
        return form;
    }

    /**
     * Fills every field the form requires: job 09:15 at "Head Office, Silom" to 18:00 at
     * "Warehouse, Bang Na".
     */
    private void fill(Activity form) throws Exception {
        ((EditText) form.findViewById(R.id.etJobCode)).setText("JOB-7");
        ((EditText) form.findViewById(R.id.etJobDesc)).setText("Fix the router");
        ((EditText) form.findViewById(R.id.etNote)).setText("Forgot to clock");
        pickLocation(form, R.id.lyt_clock_in_location, "Head Office, Silom");
        pickTime(form, R.id.lyt_clock_in_time, "FRAG_TAG_CLOCK_IN_TIME_PICKER", 9, 15);
        pickLocation(form, R.id.lyt_clock_out_location, "Warehouse, Bang Na");
        pickTime(form, R.id.lyt_clock_out_time, "FRAG_TAG_CLOCK_OUT_TIME_PICKER", 18, 0);
    }

    private Activity openNotification(enumNotificationType type) throws Exception {
        Notification notification = new Notification();
        notification.setNotificationType(type.getValue());
        // Content key "1" is the request id the opened screen loads.
        notification.setContentPrimaryKey("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_NOTIFICATION_ITEM, notification)).setup().get();
        // MainActivity starts the target screen from the notification extra asynchronously, so the
        // test waits until a started intent is queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return follow(main);
    }

    /** A request on today's date, moved by the given months. */
    private void putRequest(int user, int status, String note, int months) {
        // Midnight today, shifted by whole months; plusMonths clamps the day, so on the 31st of a
        // month a shift of -1 lands on the last day of a shorter previous month.
        LocalDateTime day = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS).plusMonths(months);
        // The pattern has no zone, so the server receives plain local date-times.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        JsonObject row = new JsonObject();
        row.addProperty("UserID", user);
        row.addProperty("RequestJobStatus", status);
        row.addProperty("RequestNote", note);
        // Job code and detail are derived from the note, so rows are told apart by note alone.
        row.addProperty("JobCode", "J-" + note);
        row.addProperty("JobDetail", "detail " + note);
        row.addProperty("OnDate", day.format(format));
        row.addProperty("CheckInLocationID", 1);
        // Check-in is 09:00 on the same day; no clock-out is set.
        row.addProperty("CheckInTime", day.plusHours(9).format(format));
        server.putRow("REQUEST_JOB", row);
    }

    /** The request as the server holds it now, read through the app's service; null once deleted. */
    private static RequestJobDataItem fetch(long id) throws Exception {
        // execute() runs the call synchronously on the test thread, so the answer reflects the
        // server's state at that moment.
        ResultRequestJobOnlineDao result = HttpManager.getInstance().getService().getRequestJob(id).execute().body();
        // Any error code other than SUCCESS is read as "no such request", which is how the tests
        // detect a missing or deleted row.
        return result.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS ? result.getData().getRequestJobDataItem() : null;
    }

    private static Menu menu(Activity activity) throws InterruptedException {
        // A no-op wait lets queued main-thread work run, so menu visibility changes are applied
        // before the menu is read.
        waitFor(() -> true);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static Fragment fragment(Activity activity) {
        // The list and form screens both host their fragment in R.id.container.
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static boolean loaded(Activity list) {
        return list.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE || recycler(list).getAdapter().getItemCount() > 0;
    }

    private static RecyclerView recycler(Activity list) {
        return list.findViewById(R.id.recyclerView);
    }

    private static View row(Activity list, int position) {
        // The view holder exists only after a layout pass, so callers run rows() or a layout
        // first.
        return recycler(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent);
    }

    /** Each shown row as "note|status". */
    private static List<String> rows(Activity list) {
        RecyclerView recycler = recycler(list);
        // A fixed 480×2000 layout binds every row at once; rows() therefore expects all items to
        // fit, because off-screen positions have no holder.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        // tvLeaveReason holds the request note in these rows.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View child = recycler.findViewHolderForAdapterPosition(i).itemView;
            texts.add(((TextView) child.findViewById(R.id.tvLeaveReason)).getText() + "|"
                    + ((TextView) child.findViewById(R.id.tvStatus)).getText());
        }
        return texts;
    }

    private static void tab(Activity list, int position) {
        ((TabLayout) list.findViewById(R.id.tabLayoutSelectStatus)).getTabAt(position).select();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DialogFragment formDialog(Activity form, String tag) {
        return (DialogFragment) fragment(form).getChildFragmentManager().findFragmentByTag(tag);
    }

    private static DialogFragment listDialog(Activity list) {
        // Batch approval dialogs are shown under the tag "Confirm Approve" in the list fragment's
        // child manager.
        return (DialogFragment) fragment(list).getChildFragmentManager().findFragmentByTag("Confirm Approve");
    }

    /** Opens the location list, picks one row and hands the result back as Android would. */
    private void pickLocation(Activity form, int layout, String name) throws Exception {
        form.findViewById(layout).performClick();
        // Taking the started intent also removes it from the queue, so each pick sees its own
        // request intent.
        Intent request = shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(SelectLocationActivity.class, request).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        // The name must be in the picker's list, because the scan only stops on a match.
        int position = 0;
        while (!name.equals(list.getItemAtPosition(position))) position++;
        list.performItemClick(null, position, position);
        assertTrue(picker.isFinishing());
        // receiveResult passes the picker's result code and data to the form as if the started
        // activity had returned.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the time picker and sets the time as its done button would. */
    private void pickTime(Activity form, int layout, String tag, int hour, int minute) throws Exception {
        form.findViewById(layout).performClick();
        // Clicking the time row shows the radial picker under the caller's tag.
        waitFor(() -> dialog(form, tag) != null);
        ((RequestJobFragment) fragment(form)).onTimeSet((RadialTimePickerDialogFragment) dialog(form, tag), hour, minute);
        dialog(form, tag).dismiss();
    }

    private void pickDate(Activity form, LocalDate day) throws Exception {
        form.findViewById(R.id.lyt_on_date).performClick();
        waitFor(() -> dialog(form, "TAG_REQUEST_JOB_DATE_PICKER") != null);
        // The picker callback takes zero-based months, so a March date is passed as month 2.
        DialogFragment picker = dialog(form, "TAG_REQUEST_JOB_DATE_PICKER");
        ((RequestJobFragment) fragment(form)).onDateSet((CalendarDatePickerDialogFragment) picker,
                day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.dismiss();
        // Lets any alert the date check raises be shown before the caller looks for it.
        waitFor(() -> true);
    }

    private void longPress(Activity list, int position) throws Exception {
        View view = recycler(list).findViewHolderForAdapterPosition(position).itemView;
        // Touches 5 px inside the row's top-left corner, so the event lands on that row.
        float x = view.getLeft() + 5, y = view.getTop() + 5;
        long down = SystemClock.uptimeMillis();
        recycler(list).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper past the long-press timeout, plus a 100 ms margin, fires the
        // long press before the finger lifts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        long up = SystemClock.uptimeMillis();
        recycler(list).dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        // Relaying out the list rebinds the rows so their activated state shows the new selection.
        rows(list);
    }

    private void tap(Activity list, int position) {
        View view = recycler(list).findViewHolderForAdapterPosition(position).itemView;
        float x = view.getLeft() + 5, y = view.getTop() + 5;
        long down = SystemClock.uptimeMillis();
        recycler(list).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting after 50 ms, well inside the long-press timeout, makes this a tap, which while
        // selecting toggles the row.
        recycler(list).dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        rows(list);
    }

    @Test
    public void aSelectedRowStaysSelectedOnceWhileTheListScrollsPastDecidedRowsAndReloads() throws Exception {
        // Thirty waiting rows r0..r29; only the last, r29, is approved (status 2), so the list is
        // longer than one 600 px screen.
        for (int i = 0; i < 30; i++) putRequest(1, i == 29 ? 2 : 1, "r" + i, 0);
        Activity list = drawer(signInAs("malee", "malee1234"), R.id.nav_approve_request_job);
        RecyclerView recycler = recycler(list);
        RequestJobListAdapter adapter = (RequestJobListAdapter) recycler.getAdapter();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 600);
        // Selection key 0 is the key the assertions tie to r0.
        adapter.getTracker().select(0L);
        recycler.layout(0, 0, 480, 600);

        recycler.scrollBy(0, 100000); // down to the approved row
        // Scrolling to the far end binds the approved row; the selection must still hold r0
        // exactly once.
        assertEquals(List.of("r0"), selectedNotes(adapter));
        recycler.scrollBy(0, -100000); // the selected row is bound again
        assertEquals(List.of("r0"), selectedNotes(adapter));
        ((RequestJobListFragment) fragment(list)).onRefresh();
        // After the refresh reloads the data, the wait lets the progress dialog close before the
        // rows are laid out again.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        recycler.layout(0, 0, 480, 600);
        assertEquals(List.of("r0"), selectedNotes(adapter));
    }

    private static List<String> selectedNotes(RequestJobListAdapter adapter) {
        List<String> notes = new ArrayList<>();
        // Notes are kept in the adapter's order, and duplicates are kept too, so a row selected
        // twice would show up in the list.
        for (RequestJobDataItem item : adapter.getItemSelected()) notes.add(item.getRequestNote());
        return notes;
    }
}
