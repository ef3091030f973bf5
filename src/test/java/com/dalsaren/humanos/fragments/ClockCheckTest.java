/*
 * Robolectric tests that drive the clock-check tab of MainActivity against the test server from
 * ServerTestCase, checking on-screen text, colours and the local database rows that each clock
 * action writes. Each test sets server rows or settings, places the device with a GPS fix, signs
 * in through openTab, and then clicks the tab's buttons. Server changes reach the app only through
 * refresh(), which waits for DATA_UPDATED and then ticks the tab's one-second timer so the screen
 * catches up. Activities the tab starts for a result are answered by hand: started() pulls them
 * from the shadow queue, and chooseLocation, takePhoto or receiveResult send the answer back.
 * mMain must be set by openTab, or by signing in directly, before any view helper runs.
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
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.activities.ChooseProjectActivity;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.activities.SelectLocationActivity;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.databases.Job;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.Utils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ClockCheckTest extends ServerTestCase {
    private static final double[] HEAD_OFFICE = {13.7265, 100.5236}; // about 40 m from the seeded Head Office
    private static final double[] WAREHOUSE = {13.6684, 100.6046};
    private static final double[] CHIANG_MAI = {18.7883, 98.9853}; // far from every seeded location
    /**
     * A local date-time with no zone, the form the server rows take for clock and valid times.
     */
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * The signed-in activity; set by openTab, or directly in a test that skips it, and read by
     * every screen helper.
     */
    private MainActivity mMain;

    // --- device, server data and screen helpers ---

    private void moveDevice(double[] at) throws InterruptedException {
        // Sets the last known GPS fix and also simulates a new fix, so both a fresh lookup and a
        // running listener see the new place.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(at[0], at[1]));
        shadowOf(locationManager()).simulateLocation(fix(at[0], at[1]));
        waitFor(() -> true);
    }

    private void env(String key, String value) {
        // Adds one USER_ENVIRONMENT row of EnvKey and EnvValue; tests call this before signing in,
        // so the setting is already on the server then.
        JsonObject row = new JsonObject();
        row.addProperty("EnvKey", key);
        row.addProperty("EnvValue", value);
        server.putRow("USER_ENVIRONMENT", row);
    }

    private MainActivity openTab(double[] at) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache"); // it keeps an earlier test's files directory
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        placeDevice(at[0], at[1]);
        // Signs in with the seeded user; the result is cast because the sign-in returns the
        // activity it lands on.
        mMain = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        // Waits until the label no longer reads "locating", meaning the lookup has settled on a
        // nearest location or on "no nearby location".
        waitFor(() -> !text(R.id.tvNearestLocationName).equals(mMain.getString(R.string.locating)));
        return mMain;
    }

    private MTHClockCheckFragment tab() {
        // Takes the first MTHClockCheckFragment attached to the activity; get() throws
        // NoSuchElementException if the tab is not attached.
        return (MTHClockCheckFragment) mMain.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MTHClockCheckFragment).findFirst().get();
    }

    private View view(int id) {
        return tab().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int background(int id) {
        // Reads the solid colour of a view's background; the cast fails if the background is
        // anything other than a ColorDrawable.
        return ((ColorDrawable) view(id).getBackground()).getColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(mMain, id);
    }

    private TimeAttendance today() {
        // Clears db() before the lookup, so polls inside waitFor read the stored row again rather
        // than an object kept from an earlier read.
        db().clear();
        return DBUtils.getTimeAttendance(Calendar.getInstance());
    }

    /** The timer of the tab ticks once a second. */
    private void tick() {
        // idleFor moves the main looper's clock forward one second and runs every post that falls
        // due, which includes one pass of the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void refresh() throws InterruptedException {
        // Clears the recorded events first, so posted() can only match a DATA_UPDATED sent by this
        // refresh.
        events.clear();
        tab().onRefresh();
        waitFor(() -> posted(EventBusMessage.enumTopic.DATA_UPDATED));
        // A tick after the sync lets the timer redraw the button and indicator from the new data.
        tick();
    }

    /** Today's valid clock-in and clock-out times, minutes from now, changed on the server and synced. */
    private void shift(int inMinutes, int outMinutes) throws InterruptedException {
        // Example: shift(60, 120) sets the valid clock-in one hour ahead and the valid clock-out
        // two hours ahead, so clocking in now is on time. shift(-60, 120) sets the valid clock-in
        // an hour ago, so clocking in now is late.
        JsonObject row = new JsonObject();
        row.addProperty("TimeAttendanceID", today().getTimeAttendanceId());
        row.addProperty("ValidClockInTime", LocalDateTime.now().plusMinutes(inMinutes).format(LOCAL));
        row.addProperty("ValidClockOutTime", LocalDateTime.now().plusMinutes(outMinutes).format(LOCAL));
        server.putRow("TIME_ATTENDANCE", row);
        refresh();
    }

    private void confirm() throws InterruptedException {
        // Finds the dialog by its tag, clicks its positive button, then waits until the dialog is
        // gone so the next step does not find the old one.
        waitFor(() -> dialog(mMain, "ConfirmDialog") != null);
        dialog(mMain, "ConfirmDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> dialog(mMain, "ConfirmDialog") == null);
    }

    private void clockAndConfirm(int button) throws InterruptedException {
        // Clicks the button, then confirms; every clock action in these tests goes through the
        // ConfirmDialog unless a photo is needed.
        view(button).performClick();
        confirm();
    }

    /** The first start for a result, not yet answered, that matches (the sign-in's own starts are skipped). */
    private IntentForResult started(java.util.function.Predicate<Intent> which) {
        IntentForResult next;
        // Each call to getNextStartedActivityForResult removes one start from the queue, so starts
        // that do not match are dropped for good.
        do {
            next = shadowOf(mMain).getNextStartedActivityForResult();
        } while (next != null && !which.test(next.intent));
        // Null when no pending start matches.
        return next;
    }

    private static boolean opens(Intent intent, Class<?> activity) {
        // Only explicit intents match; an implicit intent such as the camera's has no component.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName());
    }

    private DialogFragment childDialog(String tag) {
        // Looks in the tab's child manager, where the tab shows its own dialogs, rather than in
        // the activity's manager that dialog() searches.
        return (DialogFragment) tab().getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Opens SelectLocationActivity from the tab or its confirm, and returns it for choosing. */
    private SelectLocationActivity locationPicker() throws InterruptedException {
        waitFor(() -> true);
        // Builds and sets up the picker with the intent the tab started; if no such start is
        // queued, started() returns null and .intent throws.
        return Robolectric.buildActivity(SelectLocationActivity.class, started(i -> opens(i, SelectLocationActivity.class)).intent).setup().get();
    }

    private void returnResult(Activity picked) throws InterruptedException {
        // The picker must already have called finish with its result; otherwise there would be
        // nothing to deliver.
        assertTrue(picked.isFinishing());
        // Passing the picker's own intent lets the shadow match the pending request, so the tab's
        // result handler gets the picker's code and data.
        shadowOf(mMain).receiveResult(picked.getIntent(), shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        waitFor(() -> true);
    }

    private void chooseLocation(SelectLocationActivity picker, String name) throws InterruptedException {
        ListView list = picker.findViewById(R.id.listView);
        // The scan has no bound, so the name must be in the list; items are compared with equals
        // against the location name.
        int position = 0;
        while (!list.getAdapter().getItem(position).equals(name)) position++;
        // Clicks the row's view, using the row's position as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        returnResult(picker);
    }

    /** Answers the camera intent the tab started with a photo, as the camera app would. */
    private void takePhoto() throws Exception {
        IntentForResult camera = started(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
        assertNotNull(camera);
        // A 40 by 30 bitmap, compressed as JPEG at quality 90, stands in for the photo the camera
        // app would write.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Writes the JPEG as image_picker_temp.jpg in the files directory before the result
        // arrives, so a file exists at that name when the tab reads the photo.
        try (FileOutputStream out = new FileOutputStream(new File(mMain.getFilesDir(), "image_picker_temp.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty because the camera app writes the photo to a file instead of
        // returning it in the intent.
        shadowOf(mMain).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    // --- 1. See the clock ---

    @Test
    public void tabShowsTheTimeTheShiftAndTheNearestLocation() throws Exception {
        openTab(HEAD_OFFICE);

        // The date and time are taken after sign-in, so the hour, day name and date match what the
        // tab is showing now.
        Date now = new Date();
        assertEquals(Utils.getDateString(now, "HH"), text(R.id.tvClockHour));
        assertEquals(Utils.getDateString(now, Constant.FullDayNameFormat), text(R.id.tvDayName));
        assertEquals(Utils.getDateString(now, Constant.FullDateFormatDMY), text(R.id.tvFullDate));
        assertEquals("Head Office, Silom", text(R.id.tvNearestLocationName));
        // The location type reads GPS because the nearest location came from the device's fix and
        // was not chosen by hand.
        assertEquals("GPS", text(R.id.tvLocationType));
        assertEquals(mMain.getString(R.string.clock_in), text(R.id.btnClockCheck));
        assertTrue(view(R.id.btnClockCheck).isEnabled());
        assertNull(dialog(mMain, "Dialog")); // the server's app version is not newer

        shift(60, 120); // clocking in now is on time: green
        assertEquals(color(R.color.new_green), background(R.id.lineIndicator));
        shift(-60, 120); // late: red
        assertEquals(color(R.color.red), background(R.id.lineIndicator));
    }

    /** Resets the server from the seed file with one text in it replaced. */
    private void seedWith(String text, String replacement) throws Exception {
        // Reads the seed path from the humanos.seed property, writes a temporary copy with the
        // replacement, and points the property at it for a single reset.
        Path seed = Files.createTempFile("seed", ".json");
        String seedFile = System.getProperty("humanos.seed");
        // String.replace changes every match; if the text is not found, the copy is the same as
        // the seed.
        Files.write(seed, new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)
                .replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        System.setProperty("humanos.seed", seed.toString());
        try {
            server.reset();
        } finally {
            // Restored in finally, so later tests reset from the unchanged seed even if the reset
            // throws.
            System.setProperty("humanos.seed", seedFile);
        }
    }

    @Test
    public void aNewerAppVersionOnTheServerShowsTheUpgradeDialog() throws Exception {
        // Raising the server's AndroidAppVer from 1.50 to 1.60 makes the server version newer than
        // the app's, which brings up the upgrade dialog.
        seedWith("\"AndroidAppVer\": \"1.50\"", "\"AndroidAppVer\": \"1.60\"");
        openTab(HEAD_OFFICE);
        waitFor(() -> dialog(mMain, "Dialog") != null);
        assertTrue(dialog(mMain, "Dialog") instanceof NotifyUpgradeVersionDialog);
    }

    @Test
    public void withNoShiftTodayTheErrorIsShownOnceAndNotEverySecond() throws Exception {
        seedWith("\"DaysBefore\": 7", "\"DaysBefore\": -1"); // shifts from tomorrow on
        // Signs in directly rather than through openTab, which would wait for a location label
        // that a tab without a shift may never set.
        placeDevice(HEAD_OFFICE[0], HEAD_OFFICE[1]);
        mMain = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        // Counts the AlertDialog fragments on screen after sign-in, before any timer tick.
        long shown = mMain.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AlertDialog).count();
        assertTrue(shown > 0);
        tick();
        tick();
        // After two more ticks the count is unchanged, so the timer does not stack a new error
        // dialog each second.
        assertEquals(shown, mMain.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AlertDialog).count());
    }

    // --- 2. One button ---

    @Test
    public void oneButtonClocksInOnTimeThenOutEarly() throws Exception {
        openTab(HEAD_OFFICE);
        shift(60, 120);

        clockAndConfirm(R.id.btnClockCheck);
        // Waits until the clock-in is stored, since the clock action finishes after the dialog
        // closes.
        waitFor(() -> today().getClockInTime() != null);
        TimeAttendance in = today();
        assertEquals(1, (int) in.getClockInStatus()); // Normal
        // Only the low three bits of the attendance status are compared; 1 is on time here, 2 late
        // and 4 early in the tests below.
        assertEquals(1, in.getAttendanceStatus() & 7); // OnTime
        assertEquals(1L, (long) in.getClockInLocationId());
        assertEquals(1, (int) in.getClockInLocationIdentifyType()); // GPS
        // HEAD_OFFICE is about 40 m from the seeded location, so a distance between 20 and 60 m
        // shows it came from the device's fix.
        assertTrue(in.getClockInDistance() > 20 && in.getClockInDistance() < 60);

        moveDevice(HEAD_OFFICE); // the next fix finds the location again
        tick();
        assertEquals(mMain.getString(R.string.clock_out), text(R.id.btnClockCheck));
        // Red because clocking out now, one hour before the valid clock-out time, would be early.
        assertEquals(color(R.color.red), background(R.id.lineIndicator)); // before the valid clock-out time

        clockAndConfirm(R.id.btnClockCheck);
        waitFor(() -> today().getClockOutTime() != null);
        assertEquals(2, (int) today().getClockOutStatus()); // Early
        assertEquals(4, today().getAttendanceStatus() & 7);
        tick();
        // After both stamps the button reads "thank" and is disabled, so no third action can be
        // taken that day.
        assertEquals(mMain.getString(R.string.thank), text(R.id.btnClockCheck));
        assertFalse(view(R.id.btnClockCheck).isEnabled());
    }

    @Test
    public void lateClockInIsStampedLate() throws Exception {
        openTab(HEAD_OFFICE);
        shift(-60, 120);

        clockAndConfirm(R.id.btnClockCheck);
        waitFor(() -> today().getClockInTime() != null);
        assertEquals(2, (int) today().getClockInStatus()); // Late
        assertEquals(2, today().getAttendanceStatus() & 7);
    }

    @Test
    public void clockingWhatTheServerAlreadyHasAnswersSevenAndTheTabResyncs() throws Exception {
        openTab(HEAD_OFFICE);
        JsonObject row = new JsonObject(); // clocked in on another device
        // Stamps a clock-in on the server only, so the local row still has no clock-in when the
        // button is clicked.
        row.addProperty("TimeAttendanceID", today().getTimeAttendanceId());
        row.addProperty("ClockInTime", LocalDateTime.now().minusMinutes(5).format(LOCAL));
        server.putRow("TIME_ATTENDANCE", row);

        // Cleared before the click, so only the DATA_UPDATED from the resync after the click can
        // end the wait.
        events.clear();
        clockAndConfirm(R.id.btnClockCheck);
        waitFor(() -> posted(EventBusMessage.enumTopic.DATA_UPDATED));
        tick();

        assertNotNull(today().getClockInTime());
        // After the resync the local row has the server's clock-in, and the button has moved on to
        // clock out.
        assertEquals(mMain.getString(R.string.clock_out), text(R.id.btnClockCheck));
    }

    // --- 3. Two buttons ---

    @Test
    public void twoButtonsCheckAJobInAndOutWithItsCodeAndDescription() throws Exception {
        env("UseTwoButtonsForClockCheck", "Y");
        openTab(HEAD_OFFICE);
        tick();
        assertEquals(View.GONE, view(R.id.btnClockCheck).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lyt_2_button_clock_check).getVisibility());
        // Clock out is greyed out until a job has been checked in.
        assertEquals(color(R.color.grey_disable), background(R.id.btnClockOut));

        clockAndConfirm(R.id.btnClockIn); // no job code yet
        // The missing job code is reported in an AlertDialog shown from the tab's child manager.
        waitFor(() -> childDialog("AlertDialog") != null);
        assertEquals(mMain.getString(R.string.error_message_required_job_code),
                ((TextView) childDialog("AlertDialog").getDialog().findViewById(R.id.tvMessage)).getText().toString());

        view(R.id.ivSearchJobCode).performClick(); // the code from the project list
        IntentForResult started = started(i -> opens(i, ChooseProjectActivity.class));
        ChooseProjectActivity projects = Robolectric.buildActivity(ChooseProjectActivity.class, started.intent).setup().get();
        ((Spinner) projects.findViewById(R.id.spinner_years)).setSelection(1); // all years
        waitFor(() -> true);
        RecyclerView list = projects.findViewById(R.id.recyclerView);
        // Measuring and laying out the RecyclerView makes it create its row views; without this
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // Hands the project chooser's result back to the tab, as returnResult does for the
        // location picker.
        shadowOf(mMain).receiveResult(started.intent, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
        waitFor(() -> true);
        // The first stored project is the one picked above, and its name becomes the job code.
        String code = DBUtils.getProjects().get(0).getProjectName();
        assertEquals(code, text(R.id.tvJobCode));

        view(R.id.lytJobDesc).performClick(); // the description through the dialog
        waitFor(() -> childDialog("JobInfoDialog") != null);
        ((EditText) childDialog("JobInfoDialog").getDialog().findViewById(R.id.etTextInfo)).setText("Install the switches");
        childDialog("JobInfoDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> true);
        assertEquals("Install the switches", text(R.id.tvJobDesc));

        clockAndConfirm(R.id.btnClockIn);
        // Waits for the job row, which is written after the confirm.
        waitFor(() -> db().getJobDao().count() == 1);
        Job job = db().getJobDao().loadAll().get(0);
        assertEquals(code, job.getJobCode());
        assertEquals("Install the switches", job.getJobDetail());
        assertNotNull(job.getCheckInTime());
        assertEquals(1L, (long) job.getCheckInLocationId());
        // The colours swap once a job is checked in: clock out turns green and clock in turns
        // grey.
        waitFor(() -> background(R.id.btnClockOut) == color(R.color.new_green));
        assertEquals(color(R.color.grey_disable), background(R.id.btnClockIn));
        assertEquals(View.VISIBLE, view(R.id.lytAttendanceJob).getVisibility());
        assertEquals(1, ((RecyclerView) view(R.id.recyclerViewAttendanceJob)).getAdapter().getItemCount());

        clockAndConfirm(R.id.btnClockOut);
        // Clears db() on each poll, so the job's check-out time is read again instead of taken
        // from the copy loaded before.
        waitFor(() -> { db().clear(); return db().getJobDao().loadAll().get(0).getCheckOutTime() != null; });
        // Job status 3 marks the job as finished.
        assertEquals(3, db().getJobDao().loadAll().get(0).getJobStatus()); // Success
        waitFor(() -> background(R.id.btnClockIn) == color(R.color.new_green));
        refresh(); // the server clocked the day with the job
        assertNotNull(today().getClockInTime());
        assertNotNull(today().getClockOutTime());
    }

    @Test
    public void twoButtonsWithAPhotoNeededStampTheAttendanceAndUploadThePhoto() throws Exception {
        env("UseTwoButtonsForClockCheck", "Y");
        env("NeedImageAttendanceCase", "1"); // in distance
        openTab(HEAD_OFFICE);

        // With a photo needed for an in-distance clock, the click opens the camera rather than a
        // ConfirmDialog.
        view(R.id.btnClockIn).performClick();
        takePhoto();
        waitFor(() -> today().getClockInTime() != null);
        assertEquals(1L, (long) today().getClockInLocationId());

        // Refreshes up to 50 times until the photo row appears, since the upload finishes at some
        // point after the clock-in.
        for (int i = 0; i < 50 && db().getAttendancePhotoDao().count() == 0; i++) refresh(); // after the upload
        assertEquals(today().getTimeAttendanceId(), db().getAttendancePhotoDao().loadAll().get(0).getTimeAttendanceID());
    }

    // --- 4. Location by hand ---

    @Test
    public void withNoLocationNearbyTheConfirmOpensTheListAndTheChosenOneIsUsed() throws Exception {
        openTab(CHIANG_MAI);
        assertEquals(mMain.getString(R.string.no_nearby_location), text(R.id.tvNearestLocationName));

        // The confirm asks whether to pick a location by hand, and accepting it opens the picker.
        clockAndConfirm(R.id.btnClockCheck); // "no nearby location: choose one?"
        SelectLocationActivity picker = locationPicker();
        // The picker lists as many locations as DBUtils.getLocations returns for these arguments.
        assertEquals(DBUtils.getLocations(com.dalsaren.humanos.constants.enumLocationType.NA, true, true, false).size(),
                ((ListView) picker.findViewById(R.id.listView)).getAdapter().getCount());
        chooseLocation(picker, "Warehouse, Bang Na");
        assertEquals("Warehouse, Bang Na", text(R.id.tvNearestLocationName));
        assertEquals("Manual", text(R.id.tvLocationType));

        clockAndConfirm(R.id.btnClockCheck);
        waitFor(() -> today().getClockInTime() != null);
        // Identify type 3 is a location chosen by hand, where 1 was GPS.
        assertEquals(3, (int) today().getClockInLocationIdentifyType()); // Manual
        assertEquals(2L, (long) today().getClockInLocationId());
        // The distance is measured from the Chiang Mai fix to the chosen Bang Na location,
        // hundreds of kilometres apart.
        assertTrue(today().getClockInDistance() > 500_000); // computed from the device's fix
    }

    @Test
    public void overDistanceNeedsAPhotoWhereInDistanceDoesNot() throws Exception {
        env("NeedImageAttendanceCase", "2"); // over distance only
        openTab(HEAD_OFFICE);
        view(R.id.btnClockCheck).performClick();
        waitFor(() -> dialog(mMain, "ConfirmDialog") != null); // in distance: no camera
        // Dismissed rather than confirmed, so this in-distance check stamps nothing.
        dialog(mMain, "ConfirmDialog").dismiss();

        view(R.id.lytIdentifyLocation).performClick();
        chooseLocation(locationPicker(), "Warehouse, Bang Na"); // about 12 km away
        view(R.id.btnClockCheck).performClick();
        takePhoto();
        waitFor(() -> today().getClockInTime() != null);

        refresh();
        waitFor(() -> db().getAttendancePhotoDao().count() == 1);
        // Clock sub type 1 marks the photo as taken for an over-distance clock.
        assertEquals(1, db().getAttendancePhotoDao().loadAll().get(0).getClockSubType()); // over distance

        moveDevice(HEAD_OFFICE); // in distance again: the clock-out sends no photo
        tick();
        clockAndConfirm(R.id.btnClockCheck);
        waitFor(() -> today().getClockOutTime() != null);
        refresh();
        // The photo count is still one after clocking out, so the in-distance clock-out added no
        // photo.
        assertEquals(1, db().getAttendancePhotoDao().count());
    }

    @Test
    public void overDistanceIsRefusedWhenTheSettingDoesNotAllowIt() throws Exception {
        // Setting CheckInOverDistanceBehavior to 3 makes the app refuse an over-distance clock-in.
        env("CheckInOverDistanceBehavior", "3");
        openTab(HEAD_OFFICE);
        view(R.id.lytIdentifyLocation).performClick();
        chooseLocation(locationPicker(), "Warehouse, Bang Na");

        clockAndConfirm(R.id.btnClockCheck);
        waitFor(() -> dialog(mMain, "AlertDialog") != null);
        // No clock-in is stored after the refusal.
        assertNull(today().getClockInTime());
    }

    @Test
    public void aNewLocationMadeInThePickerIsSavedAndChosen() throws Exception {
        openTab(CHIANG_MAI);
        view(R.id.lytIdentifyLocation).performClick();
        SelectLocationActivity picker = locationPicker();
        // Add opens the form for a new location inside the picker.
        picker.findViewById(R.id.btnAdd).performClick();
        waitFor(() -> true);
        ((EditText) picker.findViewById(R.id.etLocationName)).setText("Chiang Mai branch");
        // Saving through the menu stores the location and finishes the picker with it as the
        // result.
        shadowOf(picker).clickMenuItem(R.id.action_save);
        waitFor(picker::isFinishing);
        returnResult(picker);

        List<MasLocation> saved = db().getMasLocationDao().queryBuilder().where(
                com.dalsaren.humanos.databases.MasLocationDao.Properties.LocationText.eq("Chiang Mai branch")).list();
        assertEquals(1, saved.size());
        // The new location takes its latitude from the device's Chiang Mai fix.
        assertEquals(CHIANG_MAI[0], Double.parseDouble(saved.get(0).getLatitude()), 1e-6);
        assertEquals("Chiang Mai branch", text(R.id.tvNearestLocationName));
        // The sticky EventBus message has been removed, so the tab has consumed it.
        assertNull(EventBus.getDefault().getStickyEvent(EventBusMessage.class)); // consumed by the tab
    }

    // --- 5. Rescan ---

    @Test
    public void rescanFindsTheNewNearestLocation() throws Exception {
        openTab(HEAD_OFFICE);
        // Moving the device alone does not change the label, because scanning stops once a
        // location has been found.
        moveDevice(WAREHOUSE);
        assertEquals("Head Office, Silom", text(R.id.tvNearestLocationName)); // found once, no more scanning

        // Rescan starts a new lookup from the current fix, which is now at the warehouse.
        view(R.id.ivScanningLocation).performClick();
        waitFor(() -> true);
        assertEquals("Warehouse, Bang Na", text(R.id.tvNearestLocationName));
        assertEquals("GPS", text(R.id.tvLocationType));
    }
}
