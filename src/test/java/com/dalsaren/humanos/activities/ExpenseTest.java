/*
 * Drives the expense screens end to end under Robolectric against the test server that
 * ServerTestCase provides. Tests seed EXPENSE rows with putExpense, sign in as an employee or as
 * the approver, and act on ExpenseListActivity and ExpenseDetailActivity through their views. list
 * builds a list screen and waits until its load ends, row lays the RecyclerView out so a holder
 * exists for a position, and open clicks that row and returns the detail screen that follow
 * yields. Results are checked on screen and by reading the stored expense back through fetch or a
 * raw HTTP call. Each test signs in before it builds or opens an expense screen.
 */
package com.dalsaren.humanos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.constants.enumExpenseStatus;
import com.dalsaren.humanos.constants.enumNotificationType;
import com.dalsaren.humanos.databases.Expense;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ExpenseTest extends ServerTestCase {

    /**
     * The approver flag travels to the screen as EXTRA_IS_APPROVED: false gives the user's own
     * expenses, true the approver's list of other users' expenses. The wait holds until the
     * adapter is attached and the swipe layout has stopped refreshing, so item counts read
     * afterwards come from the finished load and not from an empty first frame.
     */
    private Activity list(boolean approver) throws InterruptedException {
        Intent intent = new Intent().putExtra("EXTRA_IS_APPROVED", approver);
        Activity list = Robolectric.buildActivity(ExpenseListActivity.class, intent).setup().get();
        waitFor(() -> recycler(list).getAdapter() != null
                && !((SwipeRefreshLayout) list.findViewById(R.id.lytSwipeRefresh)).isRefreshing());
        return list;
    }

    private static RecyclerView recycler(Activity list) {
        return list.findViewById(R.id.recyclerView);
    }

    /**
     * A RecyclerView under Robolectric has no view holders until it is measured and laid out, so
     * it first gets a fixed 480 by 2000 pixel frame. findViewHolderForAdapterPosition returns null
     * for a position outside that frame, and reading itemView then throws a NullPointerException.
     */
    private static View row(Activity list, int position) {
        RecyclerView view = recycler(list);
        view.measure(0, 0);
        view.layout(0, 0, 480, 2000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The click goes to the row's lyt_parent layout, and the result is the activity that follow
     * obtains from the list after that click.
     */
    private Activity open(Activity list, int position) throws InterruptedException {
        row(list, position).findViewById(R.id.lyt_parent).performClick();
        return follow(list);
    }

    /**
     * Writes one EXPENSE row straight into the test server with a fixed ExpenseTypeID of 1, so a
     * test can start from a known set of expenses without going through the form; status takes an
     * enumExpenseStatus value.
     */
    private static void putExpense(long id, long userId, LocalDate day, int status, double amount) {
        JsonObject row = new JsonObject();
        row.addProperty("ExpenseID", id);
        row.addProperty("UserID", userId);
        row.addProperty("ExpenseTypeID", 1);
        // LocalDateTime.toString drops zero seconds, so nine o'clock prints as T09:00; the
        // appended ":00" turns it into T09:00:00, the full hour, minute and second form.
        row.addProperty("OnDate", day.atTime(9, 0) + ":00");
        row.addProperty("Amount", amount);
        row.addProperty("ExpenseStatus", status);
        server.putRow("EXPENSE", row);
    }

    /**
     * Reads one expense through the app's own HTTP service and returns the first entry of the
     * response's expense list; a missing body or an empty list makes it throw, which fails the
     * calling test.
     */
    private static Expense fetch(long id) throws Exception {
        return HttpManager.getInstance().getService().getExpense(id).execute().body().getData().getExpenses().get(0);
    }

    /**
     * Follows a new expense through its whole life: the employee opens the list from the drawer,
     * fills the form with a type, an amount, a note and a cropped receipt photo, and saves it; it
     * shows as waiting, and the approver opens it from the approver list and approves it.
     */
    @Test
    public void employeeAddsAnExpenseFromTheDrawerAndTheApproverApprovesIt() throws Exception {
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_expense, 0);
        Activity list = follow(main);
        assertTrue(list instanceof ExpenseListActivity);
        list.findViewById(R.id.fab).performClick();
        Activity form = follow(list);
        ((Spinner) form.findViewById(R.id.spExpenseType)).setSelection(1);
        ((EditText) form.findViewById(R.id.etAmount)).setText("350.5");
        ((EditText) form.findViewById(R.id.etNote)).setText("Taxi to the client");
        // The shadow content resolver serves a five-byte stream for this URI, so the receipt size
        // the server stores can be checked exactly.
        Uri photo = Uri.parse("content://media/external/images/7");
        shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5}));
        // Tapping the receipt image starts a picker, whose result is fed back by hand with the
        // URI. The form then starts the cropper, whose own result code and intent are fed back in
        // turn, so the photo takes the same two-step path as on a device.
        form.findViewById(R.id.ivReceipt).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(form).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        // A plain OkHttp call with the signed-in token reads the server's raw JSON for expense 1,
        // where ReceiptSize must be 5 after the five-byte stream.
        String stored = new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "Expense/1")
                .header("Authorization", "Bearer " + PreferenceManager.getInstance().getToken()).build()).execute().body().string();
        assertTrue(stored.contains("\"ReceiptSize\":5"));

        Activity mine = list(false);
        assertEquals(1, recycler(mine).getAdapter().getItemCount());
        // Spinner position 1 is expected to show as "Meals" on the list row, and the new expense
        // is expected to start as Waiting.
        assertEquals("Meals", ((TextView) row(mine, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(enumExpenseStatus.Waiting.getName(), ((TextView) row(mine, 0).findViewById(R.id.tvStatus)).getText().toString());

        signIn("malee", "malee1234");
        Activity review = open(list(true), 0);
        // On the approver's detail screen the amount reads exactly as typed, and the lytAction bar
        // holding the approve and reject buttons is visible for this other user's waiting expense.
        assertEquals("350.5", ((EditText) review.findViewById(R.id.etAmount)).getText().toString());
        assertEquals(View.VISIBLE, review.findViewById(R.id.lytAction).getVisibility());
        review.findViewById(R.id.btnApprove).performClick();
        waitFor(review::isFinishing);

        // Approval is checked on the stored record: the status changes, the employee's note
        // survives the approver's save, and an approve time is set.
        Expense approved = fetch(1);
        assertEquals(enumExpenseStatus.Approved.getValue(), approved.getExpenseStatus());
        assertEquals("Taxi to the client", approved.getNote());
        assertNotNull(approved.getApproveTime());
    }

    /**
     * The form is built directly and a day 40 days back is chosen from the calendar picker opened
     * by tvDate, and that day, not today, must be the one stored.
     */
    @Test
    public void aNewExpenseIsSavedForTheEarlierDayPickedOnItsDate() throws Exception {
        signIn("somchai", "chai1234");
        Activity form = Robolectric.buildActivity(ExpenseDetailActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etAmount)).setText("80");
        LocalDate earlier = LocalDate.now().minusDays(40);
        form.findViewById(R.id.tvDate).performClick();
        waitFor(() -> dialog(form, "DatePicker") != null);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment) dialog(form, "DatePicker");
        // The picker counts months from zero, as java.util.Calendar does, so getMonthValue is
        // reduced by one: a date in March, month value 3, is passed as 2.
        picker.onDayOfMonthSelected(earlier.getYear(), earlier.getMonthValue() - 1, earlier.getDayOfMonth());
        picker.getDialog().findViewById(R.id.done_button).performClick();
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);

        // Only the yyyy-MM-dd part is compared, so the time of day the form stores plays no part.
        assertEquals(earlier.toString(), Utils.getDateString(fetch(1).getOnDate(), "yyyy-MM-dd"));
    }

    /**
     * Seeds four rows: user 1 has a waiting and an approved expense this month and a rejected one
     * last month, and user 3 has a waiting one this month. User 1's list must show only their own
     * rows for the month and tab in view.
     */
    @Test
    public void listShowsTheChosenMonthAndStatusTab() throws Exception {
        LocalDate today = LocalDate.now();
        putExpense(1, 1, today.withDayOfMonth(1), enumExpenseStatus.Waiting.getValue(), 100);
        putExpense(2, 1, today.withDayOfMonth(1), enumExpenseStatus.Approved.getValue(), 200);
        putExpense(3, 1, today.withDayOfMonth(1).minusMonths(1), enumExpenseStatus.Rejected.getValue(), 300);
        putExpense(4, 3, today.withDayOfMonth(1), enumExpenseStatus.Waiting.getValue(), 400); // anan's
        signIn("somchai", "chai1234");
        Activity list = list(false);
        // Two rows: user 3's expense and last month's rejected one are both left out.
        assertEquals(2, recycler(list).getAdapter().getItemCount());

        TabLayout tabs = list.findViewById(R.id.tabLayoutExpenseStatus);
        // The tab at index 2 narrows the list to the approved expense, as the status text
        // confirms; the count is read without a wait, unlike after the month change below.
        tabs.getTabAt(2).select();
        assertEquals(1, recycler(list).getAdapter().getItemCount());
        assertEquals(enumExpenseStatus.Approved.getName(), ((TextView) row(list, 0).findViewById(R.id.tvStatus)).getText().toString());

        // Back on tab 0 and one month earlier, the list reloads for the previous month, so the
        // test waits for the count to become 1 and then finds the rejected expense there.
        tabs.getTabAt(0).select();
        list.findViewById(R.id.ivPrevious).performClick();
        waitFor(() -> recycler(list).getAdapter().getItemCount() == 1);
        assertEquals(enumExpenseStatus.Rejected.getName(), ((TextView) row(list, 0).findViewById(R.id.tvStatus)).getText().toString());
    }

    /**
     * The owner's rights depend on status: a waiting expense can be saved with a new amount and
     * then deleted after a confirm dialog, while an approved one opens with save and delete hidden
     * and the amount field disabled.
     */
    @Test
    public void ownWaitingExpenseIsEditedThenDeletedAndAnApprovedOneIsReadOnly() throws Exception {
        putExpense(1, 1, LocalDate.now(), enumExpenseStatus.Waiting.getValue(), 100);
        putExpense(2, 1, LocalDate.now(), enumExpenseStatus.Approved.getValue(), 200);
        signIn("somchai", "chai1234");

        // Row 0 of the owner's list is expected to be the waiting expense 1, the one fetch(1) then
        // reads back.
        Activity form = open(list(false), 0);
        ((EditText) form.findViewById(R.id.etAmount)).setText("120");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        assertEquals(120.0, fetch(1).getAmount(), 0.001);

        Activity again = open(list(false), 0);
        // The saved amount comes back as a double, so 120 shows as "120.0".
        assertEquals("120.0", ((EditText) again.findViewById(R.id.etAmount)).getText().toString());
        again.findViewById(R.id.btnDelete).performClick();
        waitFor(() -> dialog(again, "ConfirmDialog") != null);
        dialog(again, "ConfirmDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(again::isFinishing);

        // Only the approved expense is left, so row 0 now opens it.
        Activity left = list(false);
        assertEquals(1, recycler(left).getAdapter().getItemCount());
        Activity approved = open(left, 0);
        assertEquals(View.GONE, approved.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.btnDelete).getVisibility());
        assertFalse(approved.findViewById(R.id.etAmount).isEnabled());
    }

    /**
     * Seeds three expenses, one each for users 1, 3 and 2. Signed in as user 2, the approver list
     * holds the other two, and the waiting expense 7 is then opened from an ExpenseRequest
     * notification and rejected.
     */
    @Test
    public void approverOpensTheRequestFromItsNotificationAndRejectsIt() throws Exception {
        putExpense(7, 1, LocalDate.now(), enumExpenseStatus.Waiting.getValue(), 80);
        putExpense(8, 3, LocalDate.now(), enumExpenseStatus.Approved.getValue(), 90);
        putExpense(9, 2, LocalDate.now(), enumExpenseStatus.Waiting.getValue(), 99); // her own
        signIn("malee", "malee1234");
        assertEquals(2, recycler(list(true)).getAdapter().getItemCount()); // of somchai and anan, whom she approves
        // A plain Activity is the context handed to Utils.openExpense, and the screen it starts is
        // read from that activity's shadow.
        Activity main = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Notification notification = new Notification();
        notification.setNotificationType(enumNotificationType.ExpenseRequest.getValue());
        // The notification's content key is the expense id as text, here 7, the waiting expense
        // seeded for user 1.
        notification.setContentPrimaryKey("7");

        Utils.openExpense(main, notification);
        // The test waits until a started activity is queued instead of checking at once, then
        // follows it to the detail screen.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity review = follow(main);
        assertTrue(review instanceof ExpenseDetailActivity);
        assertEquals(enumExpenseStatus.Waiting.getName(), ((TextView) review.findViewById(R.id.tvStatus)).getText().toString());
        review.findViewById(R.id.btnReject).performClick();
        waitFor(review::isFinishing);
        assertEquals(enumExpenseStatus.Rejected.getValue(), fetch(7).getExpenseStatus());
    }
}
