/*
 * Robolectric tests of the profile screen, the change-password screen and the drawer header, run
 * as somchai against the ServerTestCase server. Tests sign in either through the login screen with
 * typeAndLogin or directly with signIn. They fill EditTexts through type, save from the menu or a
 * button, and then check the local ContactDao rows, the drawer header, the server's changed-data
 * feed or a later login. One test adds a USER_ENVIRONMENT row to the server before login to lock
 * the name fields.
 */
package com.dalsaren.humanos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.constants.enumContactType;
import com.dalsaren.humanos.databases.Contact;
import com.dalsaren.humanos.databases.ContactDetail;
import com.dalsaren.humanos.managers.DBUtils;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProfileTest extends ServerTestCase {

    /**
     * Triggers the profile item in main's drawer and returns what follow yields, which the tests
     * expect to be ViewProfileActivity.
     */
    private Activity openProfile(MainActivity main) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        return follow(main);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void editedNamesAndPhonesAreSavedOnTheServerAndShownInTheDrawerHeader() throws Exception {
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        // The local changed-data version from before the edit is later passed to getChangedData,
        // so the server's answer is read relative to this point.
        long before = PreferenceManager.getInstance().getLocalDBChangedVersion();
        Activity profile = openProfile(main);
        assertTrue(profile instanceof ViewProfileActivity);
        // These are somchai's seeded values, which confirm that the form loaded the stored contact
        // before editing.
        assertEquals("Somchai", ((EditText) profile.findViewById(R.id.etSecondaryName)).getText().toString());
        assertEquals("081-234-5678", ((EditText) profile.findViewById(R.id.etMobile)).getText().toString());

        type(profile, R.id.etSecondaryName, "Somsak");
        type(profile, R.id.etSecondaryLastName, "Rakdee");
        type(profile, R.id.etPrimaryName, "สมศักดิ์");
        type(profile, R.id.etNickName, "Sak");
        type(profile, R.id.etMobile, "081-000-0000");
        type(profile, R.id.etTelephone, "02-111-2222");
        type(profile, R.id.etTelOffice, "02-333-4444");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        waitFor(profile::isFinishing);

        Contact contact = db().getContactDao().load(1L);
        assertEquals("Somsak", contact.getFNameOption());
        assertEquals("สมศักดิ์", contact.getFName());
        // Each phone field lands in its own contact type: etMobile as Mobile, etTelephone as
        // Telephone and etTelOffice as Fax.
        assertEquals("081-000-0000", DBUtils.getContactDetails(contact, enumContactType.Mobile).get(0).getContactDesc());
        ContactDetail telephone = DBUtils.getContactDetails(contact, enumContactType.Telephone).get(0);
        assertEquals("02-111-2222", telephone.getContactDesc());
        assertTrue(telephone.getContactDetailId() > 6); // the id the server gave it
        assertEquals("02-333-4444", DBUtils.getContactDetails(contact, enumContactType.Fax).get(0).getContactDesc());
        // The header of the still-open main activity must show the new nickname as title and the
        // contact's locale-dependent full name.
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Sak", ((TextView) header.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(contact.getFullNameByLocale(), ((TextView) header.findViewById(R.id.tvName)).getText().toString());

        // The server's changed data since the earlier version is read through the app's own
        // service, and its text form must contain the three edited values.
        String changed = HttpManager.getInstance().getService()
                .getChangedData(before).execute().body().getData().getChangedData().toString();
        assertTrue(changed.contains("Somsak") && changed.contains("02-111-2222") && changed.contains("02-333-4444"));
    }

    @Test
    public void aSaveAnsweredAfterTheUserLeftIsStillStored() throws Exception {
        typeAndLogin(launch(), "somchai", "chai1234");
        // The profile screen is built directly, without the drawer, so the test can destroy it
        // while the save is still pending.
        ActivityController<ViewProfileActivity> controller = Robolectric.buildActivity(ViewProfileActivity.class).setup();
        type(controller.get(), R.id.etTelephone, "02-111-2222");
        shadowOf(controller.get()).clickMenuItem(R.id.action_save);
        // The activity is torn down right after the save is sent, and waiting for the Telephone
        // detail shows the reply is still written to the database.
        controller.pause().stop().destroy();

        waitFor(() -> !DBUtils.getContactDetails(db().getContactDao().load(1L), enumContactType.Telephone).isEmpty());
    }

    @Test
    public void withoutAStoredProfileNeitherSaveNorThePhotoPickerIsOffered() throws Exception {
        signIn("somchai", "chai1234"); // the synced tables, and so the profile, are not stored
        Activity profile = Robolectric.buildActivity(ViewProfileActivity.class).setup().get();
        // Tapping save with no stored contact must not finish or throw, and the photo area stays
        // disabled.
        shadowOf(profile).clickMenuItem(R.id.action_save);
        assertFalse(profile.findViewById(R.id.lyt_photo).isEnabled());
    }

    @Test
    public void namesAreLockedByTheSettingAndTheEmailRowOnlyShowsItsAlert() throws Exception {
        // The USER_ENVIRONMENT row is added before login, so the setting
        // SetNotEditablePersonalPayrollInfo = "Y" is present when the profile opens.
        JsonObject setting = new JsonObject();
        setting.addProperty("EnvKey", "SetNotEditablePersonalPayrollInfo");
        setting.addProperty("EnvValue", "Y");
        server.putRow("USER_ENVIRONMENT", setting);
        Activity profile = openProfile((MainActivity) typeAndLogin(launch(), "somchai", "chai1234"));

        // All four name fields are locked by the setting, while the nickname stays editable.
        for (int id : new int[]{R.id.etPrimaryName, R.id.etPrimaryLastName, R.id.etSecondaryName, R.id.etSecondaryLastName}) {
            assertFalse(profile.findViewById(id).isEnabled());
        }
        assertTrue(profile.findViewById(R.id.etNickName).isEnabled());
        TextView email = profile.findViewById(R.id.tvEMail);
        assertEquals("somchai@dalsaren.co.th", email.getText().toString());
        // Tapping the email only raises the disallow alert; its text is read from the dialog's
        // tvMessage.
        email.performClick();
        waitFor(() -> dialog(profile, "AlertDialog") != null);
        assertEquals(profile.getString(R.string.disallow_changed_email_text),
                ((TextView) dialog(profile, "AlertDialog").getDialog().findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void newPasswordIsNeededForTheNextSignInAndAnEmptyOneIsRefused() throws Exception {
        signIn("somchai", "chai1234");
        Activity form = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // An empty password sets an error on the field and keeps the form open.
        form.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.etPassword)).getError());
        assertFalse(form.isFinishing());

        type(form, R.id.etPassword, "newpass99");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);

        // Clearing preferences signs out, so the next launch shows the login screen again.
        PreferenceManager.getInstance().clearPreference();
        Activity login = typeAndLogin(launch(), "somchai", "chai1234");
        // With the old password, the login stays on LoginActivity; after another reset, the new
        // password reaches MainActivity.
        assertTrue(login instanceof LoginActivity);
        PreferenceManager.getInstance().clearPreference();
        assertTrue(typeAndLogin(launch(), "somchai", "newpass99") instanceof MainActivity);
    }
}
