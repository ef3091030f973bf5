/*
 * Tests the certificate request flow end to end against the local server. It covers listing by
 * type and status tabs, the approver's list, creating a request, the form's checks, editing,
 * deleting, the detail screen's mode by owner, status and next approver, approving, rejecting,
 * downloading an approved document, opening from a notification, and an approval that completes
 * after its screen is gone. putRequest seeds server rows, and results are read back through the
 * app's API service with blocking calls. Screens are built with Robolectric and driven through
 * their views. Private helpers lay out lists, find dialogs shown by the content fragment, and pump
 * the main looper.
 */
package com.dalsaren.humanos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.constants.enumFragmentMode;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.item.RequestDocumentItem;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CertificateTest extends ServerTestCase {
    /**
     * These are codes shared by server rows and RequestDocumentItem. REJECTED and VISA are both 3
     * but belong to different fields: the request status and the document type.
     */
    private static final int WAIT = 1, APPROVED = 2, REJECTED = 3, VISA = 3, SALARY = 6;

    @Test
    public void ownerListsHisRequestsByTypeAndStatusAndOpensThemFromARowOrTheButton() throws Exception {
        // User 1 gets two requests and user 3 gets one, so the owner's list is expected to hold
        // two rows, with salary request 2 listed before visa request 1.
        putRequest(1, 1, VISA, WAIT);
        putRequest(2, 1, SALARY, APPROVED);
        putRequest(3, 3, VISA, WAIT);
        Activity main = typeAndLogin(launch(), "somchai", "chai1234");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_request_certificate, 0);
        Activity list = follow(main);

        assertTrue(list instanceof CertificateListActivity);
        assertEquals(List.of("Salary certificate", "Certificate for visa"), rowTexts(list, R.id.tvTitle));
        TabLayout types = list.findViewById(R.id.tabLayoutType);
        assertEquals("Certificate for visa", types.getTabAt(1).getText().toString());
        types.getTabAt(1).select();
        // Selecting a tab reloads the list from the server, so each check waits for the row count
        // to change before reading the rows.
        waitFor(() -> rowTexts(list, R.id.tvTitle).size() == 1);
        assertEquals(List.of("Wait"), rowTexts(list, R.id.tvStatus));
        ((TabLayout) list.findViewById(R.id.tabLayoutStatus)).getTabAt(2).select();
        waitFor(() -> rowTexts(list, R.id.tvTitle).isEmpty());
        // With type tab 4 and status tab 2 selected, one row is left. The click below shows it is
        // request 2, the approved salary request.
        types.getTabAt(4).select();
        waitFor(() -> rowTexts(list, R.id.tvTitle).size() == 1);

        row(list, 0).performClick();
        // getNextStartedActivity consumes the intent, so the second read below sees only the one
        // started by the add button.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(CertificateDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.<RequestDocumentItem>getParcelableExtra("EXTRA_OBJ").getRequestDocId());
        list.findViewById(R.id.fabAdd).performClick();
        opened = shadowOf(list).getNextStartedActivity();
        // The mode travels as the int value of enumFragmentMode under EXTRA_FRAGMENT_MODE.
        assertEquals(enumFragmentMode.Create.getValue(), opened.getIntExtra("EXTRA_FRAGMENT_MODE", -1));
    }

    @Test
    public void approverListsTheRequestsWaitingForHerWithTheRequestersNames() throws Exception {
        // putRequest always sets next approver 2, so the approver account sees both rows. Their
        // titles are the requesters' names rather than the document type, with user 3's request
        // first.
        putRequest(1, 1, VISA, WAIT);
        putRequest(2, 3, SALARY, WAIT);
        Activity main = typeAndLogin(launch(), "malee", "malee1234");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_approve_certificate, 0);
        Activity list = follow(main);

        assertEquals(List.of("อนันต์ ทองคำ", "สมชาย ใจดี"), rowTexts(list, R.id.tvTitle));
        // The add button is hidden on the approver's list.
        assertFalse(list.findViewById(R.id.fabAdd).isShown());
    }

    @Test
    public void employeeRequestsAVisaCertificateThroughTheForm() throws Exception {
        // Signs in through the API only, with no screens, and then opens the detail screen
        // directly with no item, in create mode.
        signIn("somchai", "chai1234");
        Activity detail = detail(null, enumFragmentMode.Create);

        detail.findViewById(R.id.tvDocType).performClick();
        // The document-type picker is a dialog of the content fragment, where row 0 is the visa
        // type. The language picker below is a dialog of the activity itself, and its row 1 is
        // saved as language 2.
        pick(childDialog(detail, "Selection Dialog"), 0);
        assertEquals("Certificate for visa", text(detail, R.id.tvDocType));
        detail.findViewById(R.id.tvLanguage).performClick();
        waitFor(() -> dialog(detail, "Selection Language") != null);
        pick(dialog(detail, "Selection Language"), 1);
        ((EditText) detail.findViewById(R.id.etCountry)).setText("Japan");
        detail.findViewById(R.id.tvTravelStart).performClick();
        // The date is not tapped on the picker; setDate calls the form's listener directly, so
        // travel runs from day 10 to day 20 of January.
        setDate(detail, "FLAG_TAG_PICKER_START_TRAVEL", 10);
        detail.findViewById(R.id.tvTravelEnd).performClick();
        setDate(detail, "FLAG_TAG_PICKER_END_TRAVEL", 20);
        ((EditText) detail.findViewById(R.id.etRequestNote)).setText("For my trip");
        detail.findViewById(R.id.btnSave).performClick();
        // Waits for the result dialog, which only appears after the save request's reply has been
        // handled.
        childDialog(detail, "AlertDialog");

        RequestDocumentItem saved = myRequests().get(0);
        assertEquals(VISA, (int) saved.getDocumentType());
        assertEquals(2, (int) saved.getRequestDocLanguage());
        assertEquals("Japan", saved.getCountry());
        assertEquals("For my trip", saved.getRequestNote());
        assertEquals(WAIT, (int) saved.getRequestStatus());
        assertEquals(2L, (long) saved.getNextApproverId());
        Calendar start = Calendar.getInstance();
        // The stored travel start is converted with utcToLocal before its day is read, so the day
        // set on the form reads back as 10.
        start.setTime(Utils.utcToLocal(saved.getTravelStart()));
        assertEquals(10, start.get(Calendar.DAY_OF_MONTH));
        // Confirming the success dialog is what closes the detail screen.
        childDialog(detail, "AlertDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRequestWithoutTypeOrNoteIsRefusedWithTheFormsMessage() throws Exception {
        signIn("somchai", "chai1234");
        Activity detail = detail(null, enumFragmentMode.Create);

        detail.findViewById(R.id.btnSave).performClick();
        // Both missing fields are reported in one message, the type first and the note second,
        // joined by a newline.
        assertEquals(detail.getString(R.string.error_message_required_document_type) + "\n"
                + detail.getString(R.string.error_message_required_note), dialogMessage(detail));
        childDialog(detail, "AlertDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        // The first dialog has to be gone before saving again; otherwise childDialog would return
        // the old one and its message.
        waitFor(() -> child(detail, "AlertDialog") == null);
        ((EditText) detail.findViewById(R.id.etRequestNote)).setText("A note");
        detail.findViewById(R.id.btnSave).performClick();
        assertEquals(detail.getString(R.string.error_message_required_document_type), dialogMessage(detail));
        // Nothing reaches the server while the document type is missing.
        assertTrue(myRequests().isEmpty());
    }

    @Test
    public void ownerEditsAndThenDeletesHisWaitingRequest() throws Exception {
        putRequest(1, 1, VISA, WAIT);
        signIn("somchai", "chai1234");

        // Opening his own waiting request in preview mode allows both editing and deleting.
        Activity detail = openFirstRow(enumFragmentMode.Preview);
        assertTrue(menu(detail, R.id.action_delete).isVisible());
        ((EditText) detail.findViewById(R.id.etRequestNote)).setText("Changed note");
        detail.findViewById(R.id.btnSave).performClick();
        childDialog(detail, "AlertDialog");
        assertEquals("Changed note", myRequests().get(0).getRequestNote());
        // The edit updates the existing request instead of adding a second one.
        assertEquals(1, myRequests().size());

        Activity again = openFirstRow(enumFragmentMode.Preview);
        ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Deletion goes through a confirm dialog tagged ConfirmDialog before the request is sent,
        // then ends with the result dialog.
        childDialog(again, "ConfirmDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        childDialog(again, "AlertDialog");
        assertTrue(myRequests().isEmpty());
    }

    @Test
    public void theModeFollowsTheOwnerTheStatusAndTheNextApprover() throws Exception {
        // The login goes through the screens so the local contacts, read below for the approver's
        // name, are present. The detail screen then decides its mode by the stored user id, which
        // is changed below without logging in again.
        typeAndLogin(launch(), "malee", "malee1234");
        RequestDocumentItem waiting = item(1, 1, WAIT);
        RequestDocumentItem approved = item(2, 1, APPROVED);

        Activity approve = detail(waiting, enumFragmentMode.Approve);
        assertTrue(approve.findViewById(R.id.lyt_approve_action).isShown());
        assertFalse(approve.findViewById(R.id.etRequestNote).isEnabled());
        // An approved request hides the approve actions even from its next approver.
        assertFalse(detail(approved, enumFragmentMode.Approve).findViewById(R.id.lyt_approve_action).isShown());

        // User 3 is neither the owner nor the next approver, so the approve actions stay hidden.
        PreferenceManager.getInstance().setUserId(3);
        assertFalse(detail(waiting, enumFragmentMode.Approve).findViewById(R.id.lyt_approve_action).isShown());

        // As user 1, the owner: a waiting request can be edited and saved. An approved one is
        // read-only and names its approver.
        PreferenceManager.getInstance().setUserId(1);
        Activity own = detail(waiting, enumFragmentMode.Preview);
        assertTrue(own.findViewById(R.id.lyt_save_button).isShown());
        assertTrue(own.findViewById(R.id.etRequestNote).isEnabled());
        assertFalse(own.findViewById(R.id.lyt_approval).isShown());
        Activity ownApproved = detail(approved, enumFragmentMode.Preview);
        assertFalse(ownApproved.findViewById(R.id.lyt_save_button).isShown());
        assertFalse(ownApproved.findViewById(R.id.etRequestNote).isEnabled());
        // item gives approved requests approver 2, so the approver field shows contact 2's name
        // from the local database.
        assertEquals(db().getContactDao().load(2L).getFullNameByLocale(), text(ownApproved, R.id.tvApprover));
    }

    @Test
    public void nextApproverApprovesOneAndRejectsAnotherAndTheOwnerSeesTheStatus() throws Exception {
        putRequest(1, 1, VISA, WAIT);
        putRequest(2, 1, SALARY, WAIT);
        Activity main = typeAndLogin(launch(), "malee", "malee1234");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_approve_certificate, 0);
        Activity list = follow(main);

        // Each decision opens a row in the detail screen, writes the note "Looks fine" and presses
        // the given button, then waits until the screen finishes.
        decide(list, 0, R.id.btnApprove);
        decide(list, 1, R.id.btnReject);

        // Signing in as the owner switches the API service's user, so myRequests returns his
        // requests.
        signIn("somchai", "chai1234");
        List<RequestDocumentItem> mine = myRequests();
        assertEquals(2L, (long) mine.get(0).getApproveUserId());
        // Approving turns on the download flag and records approver 2 and the note.
        assertEquals("Y", mine.get(0).getIsAllowDownloadFile());
        assertEquals("Looks fine", mine.get(0).getApproveNote());
        Activity ownList = listActivity(enumFragmentMode.Preview);
        waitFor(() -> rowTexts(ownList, R.id.tvStatus).size() == 2);
        // The owner's list shows the statuses in the same order in which the two rows were
        // decided.
        assertEquals(List.of("Approved", "Rejected"), rowTexts(ownList, R.id.tvStatus));
    }

    @Test
    public void ownerDownloadsTheApprovedDocumentAfterAllowingStorage() throws Exception {
        typeAndLogin(launch(), "malee", "malee1234");
        putRequest(1, 1, VISA, WAIT);
        JsonObject decision = new JsonObject();
        decision.addProperty("RequestDocID", 1);
        // Approved through the API while signed in as the approver; the request body carries only
        // the id. Signing in afterwards as the owner lets the download be tried from his side.
        HttpManager.getInstance().getService().approveRequestDocument(decision.toString()).execute();
        signIn("somchai", "chai1234");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Activity detail = openFirstRow(enumFragmentMode.Preview);
        assertTrue(detail.findViewById(R.id.lyt_download_th).isShown());
        detail.findViewById(R.id.lyt_download_th).performClick();
        childDialog(detail, "ConfirmDownloadFile").getDialog().findViewById(R.id.btnPositive).performClick();
        // The download asks for WRITE_EXTERNAL_STORAGE. The test grants it and feeds the result
        // back itself. A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        String[] asked = shadowOf(detail).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode, asked, new int[]{0});

        // A toast marks the end of the download; only then is the written file read.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        File file = new File(detail.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "RequestDocument_1_TH.txt");
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("สมชาย ใจดี"));
    }

    @Test
    public void aRequestDocumentNotificationOpensTheRequestForTheApprover() throws Exception {
        typeAndLogin(launch(), "malee", "malee1234");
        putRequest(1, 1, VISA, WAIT);
        Notification notification = new Notification();
        notification.setNotificationType(17);
        notification.setContentPrimaryKey("1");
        // The notification carries the request id as its content key, stored as text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_NOTIFICATION_ITEM, notification);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // MainActivity reacts to the notification extra by starting the detail screen, so the test
        // waits for that start before following it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Activity detail = follow(main);
        assertTrue(detail instanceof CertificateDetailActivity);
        // The screen loaded the request from the server by id: "note 1" is the note putRequest
        // gave request 1.
        assertEquals("note 1", text(detail, R.id.etRequestNote));
        assertTrue(detail.findViewById(R.id.lyt_approve_action).isShown());
    }

    @Test
    public void anApprovalAnsweredAfterTheApproverLeftIsStillMade() throws Exception {
        putRequest(1, 1, VISA, WAIT);
        typeAndLogin(launch(), "malee", "malee1234");
        // The controller is kept so the activity can be taken through its lifecycle to destroy
        // right after the click.
        ActivityController<CertificateDetailActivity> detail = Robolectric.buildActivity(CertificateDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateDetailActivity.class)
                        .putExtra("EXTRA_OBJ", item(1, 1, WAIT)).putExtra("EXTRA_FRAGMENT_MODE", enumFragmentMode.Approve.getValue())).setup();
        detail.get().findViewById(R.id.btnApprove).performClick();
        // The screen is paused, stopped and destroyed before the approval's reply can arrive.
        detail.pause().stop().destroy();

        // Polls the server directly until the request reads as approved, which shows the call
        // completed even though its screen was gone.
        waitFor(() -> status(1) == APPROVED);
        Thread.sleep(300); // the reply follows on the main looper
        // Idling once more delivers the late reply to the destroyed screen inside the test, where
        // an exception would fail it.
        waitFor(() -> true);
    }

    private static int status(long id) {
        try {
            // A blocking call through execute(); the status of the first item in the reply is
            // returned.
            return HttpManager.getInstance().getService().getRequestDocument(id).execute().body()
                    .getRequestDocumentDataDao().getRequestDocumentItemsList().get(0).getRequestStatus();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Every seeded row has next approver 2, language 1, the download not allowed, and the note
     * "note " followed by the id. The notification test reads that note back.
     */
    private void putRequest(long id, long userId, int type, int status) {
        JsonObject row = new JsonObject();
        row.addProperty("RequestDocumentID", id);
        row.addProperty("UserID", userId);
        row.addProperty("DocumentType", type);
        row.addProperty("RequestStatus", status);
        row.addProperty("RequestDocLanguage", 1);
        row.addProperty("RequestNote", "note " + id);
        row.addProperty("OnDate", "2026-12-01T09:00:00");
        row.addProperty("NextApproverID", 2);
        row.addProperty("IsAllowDownloadFile", "N");
        server.putRow("REQUEST_DOCUMENT", row);
    }

    /**
     * Builds the item handed straight to the detail screen without going through the server. Only
     * approved items get approver 2.
     */
    private static RequestDocumentItem item(long id, long userId, int status) {
        RequestDocumentItem item = new RequestDocumentItem();
        item.setRequestDocId(id);
        item.setUserId(userId);
        item.setDocumentType(VISA);
        item.setRequestStatus(status);
        item.setRequestDocLanguage(1);
        item.setOnDate(new Date());
        item.setNextApproverId(2L);
        item.setIsAllowDownloadFile("N");
        if (status == APPROVED) {
            item.setApproveUserId(2L);
        }
        return item;
    }

    private List<RequestDocumentItem> myRequests() throws Exception {
        // Reads the signed-in user's requests straight from the server with a blocking call.
        return HttpManager.getInstance().getService().getMyRequestDocumentList(0, 0).execute().body()
                .getRequestDocumentDataDao().getRequestDocumentItemsList();
    }

    private void decide(Activity list, int position, int button) throws Exception {
        // The approver's list loads asynchronously, so rows are read only after at least one is
        // shown.
        waitFor(() -> !rowTexts(list, R.id.tvTitle).isEmpty());
        row(list, position).performClick();
        Activity detail = follow(list);
        ((EditText) detail.findViewById(R.id.etApprovalNote)).setText("Looks fine");
        detail.findViewById(button).performClick();
        // The decision is done when the detail screen finishes after handling the server's reply.
        waitFor(detail::isFinishing);
    }

    private Activity openFirstRow(enumFragmentMode mode) throws Exception {
        // Builds a fresh list screen in the given mode, then waits for its first row before
        // opening it.
        Activity list = listActivity(mode);
        waitFor(() -> !rowTexts(list, R.id.tvTitle).isEmpty());
        row(list, 0).performClick();
        return follow(list);
    }

    private Activity listActivity(enumFragmentMode mode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificateListActivity.class)
                .putExtra("EXTRA_FRAGMENT_MODE", mode.getValue());
        Activity list = Robolectric.buildActivity(CertificateListActivity.class, intent).setup().get();
        // One idle of the main looper lets the work queued during setup run.
        waitFor(() -> true);
        return list;
    }

    private Activity detail(RequestDocumentItem item, enumFragmentMode mode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificateDetailActivity.class)
                .putExtra("EXTRA_OBJ", item).putExtra("EXTRA_FRAGMENT_MODE", mode.getValue());
        Activity detail = Robolectric.buildActivity(CertificateDetailActivity.class, intent).setup().get();
        waitFor(() -> true);
        return detail;
    }

    private static Fragment content(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Dialogs shown by the content fragment live in its child fragment manager, not the
     * activity's, so the base class's dialog() would not find them.
     */
    private static DialogFragment child(Activity activity, String tag) {
        return (DialogFragment) content(activity).getChildFragmentManager().findFragmentByTag(tag);
    }

    private static DialogFragment childDialog(Activity activity, String tag) throws InterruptedException {
        // Waits until both the fragment and its Dialog exist, because the fragment is added before
        // its dialog is created.
        waitFor(() -> child(activity, tag) != null && child(activity, tag).getDialog() != null);
        return child(activity, tag);
    }

    private static String dialogMessage(Activity activity) throws InterruptedException {
        return ((TextView) childDialog(activity, "AlertDialog").getDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    private static void pick(DialogFragment selection, int position) throws Exception {
        waitFor(() -> selection.getDialog() != null);
        // The row's lyt_parent view is clicked, as a user tap on that row would be.
        item(selection.getDialog().findViewById(R.id.recyclerView), position).findViewById(R.id.lyt_parent).performClick();
    }

    private static void setDate(Activity detail, String tag, int day) throws Exception {
        waitFor(() -> true);
        // The picker is only looked up to be passed along. The date is set by calling the content
        // fragment's OnDateSetListener with the fixed year, month 0 (January in Calendar
        // numbering) and the given day.
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment) childDialog(detail, tag);
        ((CalendarDatePickerDialogFragment.OnDateSetListener) content(detail)).onDateSet(picker, 2027, 0, day);
    }

    private static MenuItem menu(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static View row(Activity list, int position) {
        return item(list.findViewById(R.id.recyclerView), position).findViewById(R.id.lyt_parent);
    }

    private static View item(RecyclerView rows, int position) {
        // The list is laid out at 1080 by 1920 before each lookup so holders exist for the visible
        // positions. A position below that area has no holder, so the lookup returns null and the
        // next line throws.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowTexts(Activity list, int id) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        // Every adapter position is read, so all rows must fit within the 1920-pixel-high layout.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) item(rows, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
