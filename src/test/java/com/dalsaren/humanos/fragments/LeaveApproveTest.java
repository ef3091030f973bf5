/*
 * Drives the approver's screens against the test server from ServerTestCase. Tests seed rows with
 * server.putRow and sign in, then open a list through the drawer, a notification or a directly
 * built activity. They act through views, menus and dialogs, and check the outcome on the server
 * through the app's HttpManager service, and in some cases through the employee's own leave tab.
 * Row builders and view helpers come from LeaveTest. Counters kept in PreferenceManager are
 * compared only after SyncManager has pulled changes, so they follow the server. Two tests destroy
 * an activity before its calls answer, wait for the HTTP client to go idle, and then check the
 * server.
 */
package com.dalsaren.humanos.fragments;

import static com.dalsaren.humanos.fragments.LeaveTest.cancelRequest;
import static com.dalsaren.humanos.fragments.LeaveTest.clickRow;
import static com.dalsaren.humanos.fragments.LeaveTest.content;
import static com.dalsaren.humanos.fragments.LeaveTest.laidOut;
import static com.dalsaren.humanos.fragments.LeaveTest.leave;
import static com.dalsaren.humanos.fragments.LeaveTest.text;
import static com.dalsaren.humanos.fragments.LeaveTest.workday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.activities.ApproveRequestLeaveRejectListActivity;
import com.dalsaren.humanos.activities.LeaveApproveActivity;
import com.dalsaren.humanos.activities.LeaveListApproveActivity;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.activities.NotificationListActivity;
import com.dalsaren.humanos.activities.PreviewLeaveActivity;
import com.dalsaren.humanos.databases.Leave;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.models.result.RequestLeaveRejectDataDao;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The approver's leave jobs: approve or reject one or many, cancel requests, notifications. */
public class LeaveApproveTest extends ServerTestCase {

    /**
     * Signs in through the login screen, fires a drawer menu item as if tapped, and follows the
     * activity it starts. It then waits until that activity's list has at least one row, so
     * callers seed rows before using it.
     */
    private Activity drawer(String user, String password, int item) throws InterruptedException {
        MainActivity main = (MainActivity) typeAndLogin(launch(), user, password);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Activity list = follow(main);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Syncs until the approver's counter (read from PreferenceManager) is the expected one. */
    private static void waitForCounter(java.util.function.IntSupplier counter, int expected) throws InterruptedException {
        // Every check first pulls changes from the server, so the counter is compared after a sync
        // and not against a value held from before the test's action.
        waitFor(() -> {
            com.dalsaren.humanos.managers.SyncManager.getInstance().getChangedDataFromServer();
            return counter.getAsInt() == expected;
        });
    }

    /**
     * Blocking Retrofit call that fetches a cancel request together with its leave straight from
     * the server, not from the local database.
     */
    private static RequestLeaveRejectDataDao request(long leaveId) throws Exception {
        return HttpManager.getInstance().getService().getRequestLeaveRejectItemOnline(leaveId).execute().body()
                .getRequestLeaveRejectDataDao();
    }

    private static void longPress(RecyclerView rows, int position) {
        View item = laidOut(rows).findViewHolderForAdapterPosition(position).itemView;
        // Touch point 10 px inside the row's top-left corner, so both events land on the same row.
        float x = item.getLeft() + 10, y = item.getTop() + 10;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper past the long-press timeout lets the pending long-press
        // callback run while the finger is still down; the UP event then ends the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lays the list out again so later lookups by position see the rows as they are after the
        // press.
        laidOut(rows);
    }

    /** The employee's own leave tab, signed in again as him. */
    private String employeesStatus() throws Exception {
        // Switches the session to the employee account and builds a fresh MainActivity, so the
        // leave tab loads that account's leaves instead of reusing the approver's screen.
        signIn("somchai", "chai1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.PAGE_LEAVE).select();
        RecyclerView list = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LeaveListFragment).findFirst().get().getView().findViewById(R.id.recyclerView);
        // Reads the status text of the first row only once the tab has loaded some rows.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return text(laidOut(list).findViewHolderForAdapterPosition(0).itemView, R.id.tvStatus);
    }

    @Test
    public void theApproverApprovesALeaveWithANoteAndTheEmployeeSeesItApproved() throws Exception {
        // Two waiting leaves with status 1, from users 1 and 3, so both the approver's list and
        // the waiting counter should read 2.
        server.putRow("LEAVE", leave(1, 1, 1, workday(1)));
        server.putRow("LEAVE", leave(2, 3, 1, workday(1)));
        Activity list = drawer("malee", "malee1234", R.id.nav_leave_approve);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        PreferenceManager prefs = PreferenceManager.getInstance();
        waitForCounter(prefs::getLeaveWaitForApprove, 2);

        // Row 0 is leave 1, as the server check below confirms; tapping it opens the approval
        // screen.
        clickRow(rows, 0);
        Activity approve = follow(list);
        assertTrue(approve instanceof LeaveApproveActivity);
        RecyclerView stats = approve.findViewById(R.id.recyclerView);
        // The approval screen's own list is expected to hold 3 rows once it has loaded.
        waitFor(() -> stats.getAdapter() != null && stats.getAdapter().getItemCount() == 3);
        ((EditText) approve.findViewById(R.id.etNote)).setText("enjoy");
        approve.findViewById(R.id.btnApprove).performClick();
        // The test takes the screen finishing as the end of the approve call, so the server can be
        // read right after.
        waitFor(approve::isFinishing);

        // Read back from the server, leave 1 should have status 2, approver id 2 and the typed
        // note. After a sync the waiting counter drops from 2 to 1, because leave 2 is still
        // waiting.
        Leave approved = HttpManager.getInstance().getService().getLeave(1).execute().body().getData().getLeave().get(0);
        assertEquals(2, approved.getLeaveStatus());
        assertEquals(Long.valueOf(2), approved.getApproveUserId());
        assertEquals("enjoy", approved.getNote());
        waitForCounter(prefs::getLeaveWaitForApprove, 1);
        assertEquals("Approved", employeesStatus());
    }

    @Test
    public void longPressSelectsLeavesAndTheActionDialogRejectsThemAll() throws Exception {
        // Two waiting leaves on different working days.
        server.putRow("LEAVE", leave(1, 1, 1, workday(1)));
        server.putRow("LEAVE", leave(2, 3, 1, workday(2)));
        Activity list = drawer("malee", "malee1234", R.id.nav_leave_approve);
        RecyclerView rows = list.findViewById(R.id.recyclerView);

        // Long-pressing both rows selects them. The approval action then asks in a dialog tagged
        // Confirm Approve, and its negative button rejects every selected leave.
        longPress(rows, 0);
        longPress(rows, 1);
        shadowOf(list).clickMenuItem(R.id.action_approval);
        waitFor(() -> content(list).getChildFragmentManager().findFragmentByTag("Confirm Approve") != null);
        ((DialogFragment) content(list).getChildFragmentManager().findFragmentByTag("Confirm Approve"))
                .getDialog().findViewById(R.id.btnNegative).performClick();
        // After the rejection the list should switch to tab position 3 and show both leaves, the
        // first marked Rejected; the employee's own tab then shows the same.
        waitFor(() -> ((TabLayout) list.findViewById(R.id.tabLayoutLeaveStatus)).getSelectedTabPosition() == 3
                && rows.getAdapter().getItemCount() == 2
                && text(laidOut(rows).findViewHolderForAdapterPosition(0).itemView, R.id.tvStatus).equals("Rejected"));
        assertEquals("Rejected", employeesStatus());
    }

    @Test
    public void anApprovedCancelRequestCancelsTheLeaveAndARejectedOneKeepsIt() throws Exception {
        // Leave 1 belongs to user 1 and leave 2 to user 3, both with status 2. Each has a waiting
        // cancel request whose reason ends with its id, so each screen can be matched to its row.
        for (long id = 1; id <= 2; id++) {
            server.putRow("LEAVE", leave(id, id == 1 ? 1 : 3, 2, workday(1)));
            server.putRow("REQUEST_LEAVE_REJECT", cancelRequest(id, id == 1 ? 1 : 3, "plans changed " + id));
        }
        Activity list = drawer("malee", "malee1234", R.id.nav_approve_request_leave_reject);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        waitForCounter(PreferenceManager.getInstance()::getRequestLeaveRejectWaitForApprove, 2);

        // Row 0 gets the approve button and row 1 the reject button. Each round waits for the
        // success dialog before the next row is tapped.
        int[] buttons = {R.id.btnApproveReqLeave, R.id.btnRejectReqLeave};
        for (int i = 0; i < 2; i++) {
            clickRow(rows, i);
            Activity approve = follow(list);
            // The approval screen shows the request's reason, so round i expects plans changed
            // i+1.
            assertEquals("plans changed " + (i + 1), ((EditText) approve.findViewById(R.id.etReqRejectReason)).getText().toString());
            approve.findViewById(buttons[i]).performClick();
            waitFor(() -> content(approve).getChildFragmentManager().findFragmentByTag("SuccessDialog") != null);
        }
        // The approved request (status 2) marks its leave deleted, and the rejected one (status 3)
        // keeps its leave. The two decisions together take the waiting counter from 2 to 0.
        assertEquals(2, request(1).getRequestLeaveRejectDataItem().get(0).getRequestLeaveRejectStatus());
        assertEquals("Y", request(1).getLeaveDataItem().get(0).getIsDeleted());
        assertEquals(3, request(2).getRequestLeaveRejectDataItem().get(0).getRequestLeaveRejectStatus());
        assertEquals("N", request(2).getLeaveDataItem().get(0).getIsDeleted());
        waitForCounter(PreferenceManager.getInstance()::getRequestLeaveRejectWaitForApprove, 0);
    }

    /** Runs the main looper until every call of the app's service has answered and its callback has run. */
    private static void answersArrive() throws InterruptedException {
        waitFor(() -> HttpManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
    }

    private static void clickDialogButton(Activity activity, String tag, int button) throws InterruptedException {
        waitFor(() -> content(activity).getChildFragmentManager().findFragmentByTag(tag) != null);
        ((DialogFragment) content(activity).getChildFragmentManager().findFragmentByTag(tag))
                .getDialog().findViewById(button).performClick();
    }

    @Test
    public void withAnExpiredSessionTheApproverListsCloseTheirLoadingDialogAndSurviveBeingLeft() throws Exception {
        // The session is stored locally first, so the screens start as signed in while the server
        // no longer knows the session.
        signIn("malee", "malee1234");
        server.reset(); // forgets every sign-in, so each call answers 401
        // This first list is torn down before its failing call answers; the test only needs the
        // app to survive the late callback.
        ActivityController<ApproveRequestLeaveRejectListActivity> left =
                Robolectric.buildActivity(ApproveRequestLeaveRejectListActivity.class).create().start().resume();
        left.pause().stop().destroy();
        answersArrive();

        Activity requests = Robolectric.buildActivity(ApproveRequestLeaveRejectListActivity.class).setup().get();
        answersArrive();
        // A list whose load fails should show an alert and leave no progress dialog showing.
        assertNotNull(content(requests).getChildFragmentManager().findFragmentByTag("AlertDialog"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        // With nothing loaded and nothing selected, confirming approval should warn with
        // msg_warning_select_item.
        Activity leaves = Robolectric.buildActivity(LeaveListApproveActivity.class).setup().get();
        answersArrive();
        shadowOf(leaves).clickMenuItem(R.id.action_approval);
        clickDialogButton(leaves, "Confirm Approve", R.id.btnPositive);
        waitFor(() -> content(leaves).getChildFragmentManager().findFragmentByTag("AlertDialog") != null);
        assertEquals(leaves.getString(R.string.msg_warning_select_item), text(((DialogFragment) content(leaves)
                .getChildFragmentManager().findFragmentByTag("AlertDialog")).getDialog().getWindow().getDecorView(), R.id.tvMessage));
    }

    @Test
    public void anApproverWhoLeavesBeforeTheDecisionIsAnsweredKeepsTheDecision() throws Exception {
        // One waiting leave. The approver selects it, confirms, and destroys the list before the
        // approve call answers.
        server.putRow("LEAVE", leave(1, 1, 1, workday(1)));
        typeAndLogin(launch(), "malee", "malee1234");
        ActivityController<LeaveListApproveActivity> list = Robolectric.buildActivity(LeaveListApproveActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        longPress(rows, 0);
        shadowOf(list.get()).clickMenuItem(R.id.action_approval);
        clickDialogButton(list.get(), "Confirm Approve", R.id.btnPositive);
        list.pause().stop().destroy();
        answersArrive();
        // The server still records the approval (status 2) although no screen was left to handle
        // the answer.
        assertEquals(2, HttpManager.getInstance().getService().getLeave(1).execute().body().getData().getLeave().get(0).getLeaveStatus());

        // Second half: leave 2 is already approved and has a waiting cancel request. Its approval
        // screen is built from the intent the list started, so it can be destroyed right after the
        // tap.
        server.putRow("LEAVE", leave(2, 1, 2, workday(2)));
        server.putRow("REQUEST_LEAVE_REJECT", cancelRequest(2, 1, "plans changed"));
        Activity requests = Robolectric.buildActivity(ApproveRequestLeaveRejectListActivity.class).setup().get();
        RecyclerView requestRows = requests.findViewById(R.id.recyclerView);
        waitFor(() -> requestRows.getAdapter().getItemCount() == 1);
        clickRow(requestRows, 0);
        ActivityController<LeaveApproveActivity> approve = Robolectric.buildActivity(LeaveApproveActivity.class,
                shadowOf(requests).getNextStartedActivity()).setup();
        answersArrive();
        approve.get().findViewById(R.id.btnApproveReqLeave).performClick();
        approve.pause().stop().destroy();
        answersArrive();
        // The cancel request ends approved (status 2) although the screen was gone before the
        // answer.
        assertEquals(2, request(2).getRequestLeaveRejectDataItem().get(0).getRequestLeaveRejectStatus());
    }

    private Activity openNotification(int type, long key) throws InterruptedException {
        // A notification carrying only a type and the key of its content, as MainActivity receives
        // it in its intent extra.
        Notification item = new Notification();
        item.setNotificationType(type);
        item.setContentPrimaryKey(String.valueOf(key));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_NOTIFICATION_ITEM, item);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One-element array so the lambda can keep the intent it finds.
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Drains every queued start and keeps the last one with an explicit component; starts
            // without a component are skipped.
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) opened[0] = next;
            }
            return opened[0] != null;
        });
        try {
            // Builds the named activity with that same intent, so the test gets a live screen; an
            // unknown class name fails the test as an AssertionError.
            return Robolectric.buildActivity(Class.forName(opened[0].getComponent().getClassName())
                    .asSubclass(Activity.class), opened[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** somchai signs in and asks for a leave with a picture (the app's service); malee opens it from her notifications. */
    private Activity approverOpensTheNotifiedLeave() throws Exception {
        typeAndLogin(launch(), "somchai", "chai1234");
        // An 8 by 8 black PNG made in memory serves as the attachment.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Creates leave 0 for user 1 through the service as a multipart upload: the picture as
        // part file, and the leave row's JSON text as plain text.
        HttpManager.getInstance().getService().createLeave(
                MultipartBody.Part.createFormData("file", "attached.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())),
                RequestBody.create(MediaType.parse("text/plain"), leave(0, 1, 1, workday(1)).toString())).execute();
        signIn("malee", "malee1234");
        AppCompatActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds the list on the first page.
        RecyclerView rows = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")
                .getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        clickRow(rows, 0);
        // Waits until the tap has queued an activity start before following it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return follow(list);
    }

    @Test
    public void aLeaveRequestIsInTheApproversNotificationsAndOpensItsApproval() throws Exception {
        Activity approve = approverOpensTheNotifiedLeave();
        assertTrue(approve instanceof LeaveApproveActivity);
        // The leave from the notification reaches the approval screen with reason 0, as it was
        // created above.
        assertEquals("reason 0", ((Leave) approve.getIntent().getParcelableExtra("LEAVE")).getReason());
    }

    @Test
    public void theApproversLeaveScreenLoadsTheAttachedPicture() throws Exception {
        ImageView picture = approverOpensTheNotifiedLeave().findViewById(R.id.imvLeaveAttnFile);
        // The picture counts as loaded once the image view holds a bitmap that was not made from
        // the loading placeholder.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_loading);
    }

    @Test
    public void leaveNotificationsOpenThePreviewForTheOwnerAndTheApprovalForTheApprover() throws Exception {
        // Sets up the employee's approved leave 1 with a cancel request already decided (status
        // 2), and a waiting leave 2 from user 3 for the approver.
        server.putRow("LEAVE", leave(1, 1, 2, workday(1)));
        server.putRow("LEAVE", leave(2, 3, 1, workday(1)));
        JsonObject request = new JsonObject();
        request.addProperty("LeaveID", 1);
        request.addProperty("UserID", 1);
        request.addProperty("RequestLeaveRejectStatus", 2);
        server.putRow("REQUEST_LEAVE_REJECT", request);
        typeAndLogin(launch(), "somchai", "chai1234");

        // Notifications of types 2 and 14 that point at leave 1 should open the preview for its
        // owner; the second should also carry the cancel request.
        Activity preview = openNotification(2, 1);
        assertTrue(preview instanceof PreviewLeaveActivity);
        assertEquals(1L, ((Leave) preview.getIntent().getParcelableExtra("LEAVE")).getLeaveId());
        preview = openNotification(14, 1);
        assertTrue(preview instanceof PreviewLeaveActivity);
        assertNotNull(preview.getIntent().getParcelableExtra("REQUEST_LEAVE_REJECT"));

        signIn("malee", "malee1234");
        // The same entry point, signed in as the approver with type 1 and key 2, should open the
        // approval screen for leave 2 instead.
        Activity approve = openNotification(1, 2);
        assertTrue(approve instanceof LeaveApproveActivity);
        assertEquals(2L, ((Leave) approve.getIntent().getParcelableExtra("LEAVE")).getLeaveId());
    }

    @Test
    public void aLeaveOfAnEmployeeNotStoredHereShowsItsOwnTextsInARowThatShowedAnother() throws Exception {
        // Leave 1 from user 3 and leave 2 from user 1; the first tab's first row shows leave 1.
        server.putRow("LEAVE", leave(1, 3, 2, workday(1)));
        server.putRow("LEAVE", leave(2, 1, 1, workday(1)));
        Activity list = drawer("malee", "malee1234", R.id.nav_leave_approve);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals("reason 1", text(laidOut(rows).findViewHolderForAdapterPosition(0).itemView, R.id.tvLeaveReason));
        // Deletes the local contact with key 1 before the next tab is bound.
        db().getContactDao().deleteByKey(1L);

        ((TabLayout) list.findViewById(R.id.tabLayoutLeaveStatus)).getTabAt(1).select();
        // Tab 1 holds only leave 2. The row at position 0, which showed leave 1, must now show
        // reason 2 and not keep the earlier text.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("reason 2", text(laidOut(rows).findViewHolderForAdapterPosition(0).itemView, R.id.tvLeaveReason));
    }
}
