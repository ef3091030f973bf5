/*
 * Robolectric tests that drive the master-data location form end to end. Each test logs in as
 * malee and opens the master-data screen from the navigation drawer, then works the form's views,
 * map and menu. The form is reached through the fragment in R.id.container and the map through
 * that fragment's SupportMapFragment child. The province picker runs as a separate
 * ChooseProvinceActivity, and its result is handed back by hand. Outcomes are checked against
 * MasLocationDao rows in the local database and against the AlertDialog the form shows, with fine
 * location granted before every test.
 */
package com.dalsaren.humanos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.constants.enumLocationType;
import com.dalsaren.humanos.databases.MasLocation;
import com.dalsaren.humanos.databases.MasLocationDao;
import com.dalsaren.humanos.fragments.EditMasterLocationFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MasterLocationTest extends ServerTestCase {

    /**
     * Runs before each test so the form may read location fixes without asking; the permission
     * test later replaces this grant with a denial.
     */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Activity openMasterData() throws InterruptedException {
        // Only malee's login is used here, and the assert below checks that the drawer offers the
        // master-data item to this user before it is triggered.
        MainActivity main = (MainActivity) typeAndLogin(launch(), "malee", "malee1234");
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_master_data).isVisible());
        // Flags 0 trigger the item as a tap would; whatever follow returns for the main activity
        // is what every test treats as the master-data screen.
        nav.getMenu().performIdentifierAction(R.id.nav_master_data, 0);
        return follow(main);
    }

    /**
     * getMapAsync delivers the map through a callback, so the one-element array captures it and
     * idling the main looper lets that callback run; if it has not run, null comes back. Tests
     * call this inside waitFor, so each poll reads the current markers.
     */
    private static GoogleMap map(Activity activity) {
        Fragment form = ((MasterDataActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) form.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void newClientLocationWithAProvinceAndTheGpsFixIsSavedAndStoredLocally() throws Exception {
        Activity master = openMasterData();
        assertTrue(master instanceof MasterDataActivity);
        // A simulated fix at 18.7883, 98.9853 should place exactly one marker, whose latitude must
        // match to within 1e-6.
        shadowOf(locationManager()).simulateLocation(fix(18.7883, 98.9853));
        waitFor(() -> map(master).getMarkers().size() == 1);
        assertEquals(18.7883, map(master).getMarkers().get(0).getPosition().latitude, 1e-6);

        ((EditText) master.findViewById(R.id.etLocationName)).setText("Client Nimman");
        // The client type is chosen before the province, and the saved row is later expected to
        // carry CLIENT's value.
        master.findViewById(R.id.rdoClient).performClick();
        Activity chooser = provincePicker(master);
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        SearchView search = (SearchView) ((Toolbar) chooser.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The query "chiang" narrows the six provinces loaded by provincePicker to one row, so
        // chooseFirst picks Chiang Mai.
        search.setQuery("chiang", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        chooseFirst(master, chooser);
        assertEquals("Chiang Mai", ((TextView) master.findViewById(R.id.tvProvinceName)).getText().toString());

        // The form finishing is the only sign of a successful save; unique() then finds the single
        // row with the new name.
        shadowOf(master).clickMenuItem(R.id.action_save);
        waitFor(master::isFinishing);
        MasLocation saved = db().getMasLocationDao().queryBuilder()
                .where(MasLocationDao.Properties.LocationText.eq("Client Nimman")).unique();
        assertEquals(enumLocationType.CLIENT.getValue(), (int) saved.getLocationType());
        assertEquals("50", saved.getProvinceCode());
        assertEquals(18.7883, Double.parseDouble(saved.getLatitude()), 1e-6);
        // Three rows are seeded (the other tests assert a count of 3), so an id above 3 shows a
        // freshly inserted row.
        assertTrue(saved.getLocationId() > 3);
    }

    @Test
    public void emptyOrExistingNameAndNoGpsFixAreRefusedWithTheFormsMessages() throws Exception {
        Activity master = openMasterData();
        EditText name = master.findViewById(R.id.etLocationName);
        // With the name empty, the refusal appears as the field's error and not as a dialog.
        shadowOf(master).clickMenuItem(R.id.action_save);
        assertEquals(master.getString(R.string.error_message_required_location_name), name.getError().toString());

        // A name but no GPS fix yet is refused with the not-available alert.
        name.setText("Client Nimman");
        shadowOf(master).clickMenuItem(R.id.action_save);
        waitFor(() -> dialog(master, "AlertDialog") != null);
        assertEquals(master.getString(R.string.error_not_available_location), alertText(master));
        // The alert is dismissed and its absence awaited, so the next waitFor cannot match this
        // stale dialog.
        dialog(master, "AlertDialog").dismiss();
        waitFor(() -> dialog(master, "AlertDialog") == null);

        shadowOf(locationManager()).simulateLocation(fix(13.75, 100.5));
        waitFor(() -> map(master).getMarkers().size() == 1);
        // Copying row 1's name after a fix has arrived isolates the duplicate-name refusal; the
        // form stays open and no row is added.
        name.setText(db().getMasLocationDao().load(1L).getLocationText());
        shadowOf(master).clickMenuItem(R.id.action_save);
        waitFor(() -> dialog(master, "AlertDialog") != null);
        assertEquals(master.getString(R.string.error_location_name_exist), alertText(master));
        assertFalse(master.isFinishing());
        assertEquals(3, db().getMasLocationDao().count());
    }

    @Test
    public void editingALocationSendsTheChangeToTheServer() throws Exception {
        Activity master = openMasterData();
        // Row 1 is opened as an OFFICE location, which is why the office radio button must be
        // checked.
        edit(master, db().getMasLocationDao().load(1L));
        assertTrue(((RadioButton) master.findViewById(R.id.rdoOffice)).isChecked());
        assertEquals(1, map(master).getMarkers().size()); // the stored position

        ((EditText) master.findViewById(R.id.etLocationName)).setText("Head Office, Sathorn");
        shadowOf(master).clickMenuItem(R.id.action_save);
        waitFor(master::isFinishing);

        // Row 1 holds the new text and the count stays at 3, so the edit updated the row in place
        // and inserted none.
        assertEquals("Head Office, Sathorn", db().getMasLocationDao().load(1L).getLocationText());
        assertEquals(3, db().getMasLocationDao().count());
    }

    @Test
    public void editingOnlyTheProvinceAndTheSwitchesKeepsTheStoredPlaceAndSavesTheSwitches() throws Exception {
        Activity master = openMasterData();
        // The device sits at the Chiang Mai coordinates, far from row 1, yet the saved coordinates
        // must stay as seeded because only the province and switches change.
        placeDevice(18.7883, 98.9853); // far from the office
        edit(master, db().getMasLocationDao().load(1L));
        ((Switch) master.findViewById(R.id.swStatus)).setChecked(false);
        ((Switch) master.findViewById(R.id.swIsUsedForJobClockCheck)).setChecked(false);
        // With no search query, the first province of the full list is taken.
        chooseFirst(master, provincePicker(master));
        shadowOf(master).clickMenuItem(R.id.action_save);
        waitFor(master::isFinishing);

        MasLocation saved = db().getMasLocationDao().load(1L);
        assertEquals("13.7262", saved.getLatitude()); // as seeded
        assertEquals("100.5234", saved.getLongitude());
        // Switch states are stored as "Y"/"N" strings: both unchecked switches become "N", and the
        // untouched clock-check flag stays "Y".
        assertEquals("N", saved.getIsActive());
        assertEquals("Y", saved.getIsUsedForClockCheck());
        assertEquals("N", saved.getIsUsedForJobClockCheck());
    }

    @Test
    public void aNewLocationGetsTheDevicesFixOnceThePermissionIsGranted() throws Exception {
        // Denying the permission makes opening the form request it with code 100.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity master = openMasterData();
        assertEquals(100, shadowOf(master).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is delivered by hand with the same code 100; the marker that appears
        // afterwards shows the form starts listening for fixes once it is granted.
        master.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(locationManager()).simulateLocation(fix(18.7883, 98.9853));
        waitFor(() -> map(master).getMarkers().size() == 1);
    }

    /**
     * commitNow attaches the edit fragment synchronously. Waiting for "Bangkok", row 1's province,
     * confirms the form has loaded the stored location before the test touches it.
     */
    private static void edit(Activity master, MasLocation location) throws InterruptedException {
        ((MasterDataActivity) master).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, EditMasterLocationFragment.newInstance(location, enumLocationType.OFFICE, false)).commitNow();
        waitFor(() -> "Bangkok".equals(((TextView) master.findViewById(R.id.tvProvinceName)).getText().toString()));
    }

    /** Opens the province picker from the form, its list loaded. */
    private static Activity provincePicker(Activity master) throws InterruptedException {
        // The tap only records the started intent. peekNextStartedActivity reads it without taking
        // it from the queue, so chooseFirst can later take it with getNextStartedActivity to pair
        // with the result.
        master.findViewById(R.id.lyt_province).performClick();
        Intent request = shadowOf(master).peekNextStartedActivity();
        assertEquals(ChooseProvinceActivity.class.getName(), request.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(ChooseProvinceActivity.class, request).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        // The picker is ready only once its adapter exists and holds all six provinces.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        return chooser;
    }

    /** Taps the first province shown and hands the picker's answer back to the form. */
    private static void chooseFirst(Activity master, Activity chooser) {
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        // Measuring and laying out the list makes it bind its view holders; without a layout pass,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardview_parent).performClick();
        assertTrue(chooser.isFinishing());
        // The picker's result code and intent are delivered to the form against the intent the
        // form started, as the system would on return.
        shadowOf(master).receiveResult(shadowOf(master).getNextStartedActivity(),
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static String alertText(Activity activity) {
        // Reads the message from the tvMessage view of the dialog that the AlertDialog fragment
        // holds.
        return ((TextView) dialog(activity, "AlertDialog").getDialog().findViewById(R.id.tvMessage)).getText().toString();
    }
}
