/*
 * Checks sign-in, sign-out and session loss as a user meets them. Each test launches the app
 * through ServerTestCase's launch, types credentials with typeAndLogin, and asserts on the
 * resulting screen, on the token and user id held by PreferenceManager, and on the local tables
 * read through db(). The logout helper drives the drawer's logout item and its confirm dialog, and
 * two tests use it before checking the login screen or what the next sign-in shows.
 */
package com.dalsaren.humanos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.SyncManager;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends ServerTestCase {

    /**
     * The submit button is enabled only when both the user name and the password hold text;
     * filling just the name leaves it disabled.
     */
    @Test
    public void launcherShowsTheLoginFormWithLoginDisabledUntilBothFieldsAreFilled() throws Exception {
        Activity login = launch();

        assertTrue(login instanceof LoginActivity);
        View button = login.findViewById(R.id.btnSubmit);
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.etUserName)).setText("somchai");
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.etPassword)).setText("x");
        assertTrue(button.isEnabled());
    }

    /**
     * A wrong password keeps the login screen and shows an AlertDialog whose message has text. No
     * token is stored.
     */
    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysOnTheForm() throws Exception {
        Activity screen = typeAndLogin(launch(), "somchai", "wrong");

        assertTrue(screen instanceof LoginActivity);
        TextView message = dialog(screen, "AlertDialog").getDialog().findViewById(R.id.tvMessage);
        assertTrue(message.getText().length() > 0);
        assertNull(PreferenceManager.getInstance().getToken());
    }

    /**
     * A successful sign-in stores a token and fills the local tables, with three contacts and some
     * time attendance rows. The drawer header shows contact 1's nickname and full name for the
     * current locale, and a second launch goes to MainActivity directly because the session is
     * still held.
     */
    @Test
    public void seededUserSignsInToTheMainScreenAndASecondStartSkipsTheForm() throws Exception {
        Activity main = typeAndLogin(launch(), "somchai", "chai1234");

        assertTrue(main instanceof MainActivity);
        assertNotNull(PreferenceManager.getInstance().getToken());
        assertEquals(3, db().getContactDao().count());
        assertTrue(db().getTimeAttendanceDao().count() > 0);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(db().getContactDao().load(1L).getNickName(),
                ((TextView) header.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(db().getContactDao().load(1L).getFullNameByLocale(),
                ((TextView) header.findViewById(R.id.tvName)).getText().toString());

        assertTrue(launch() instanceof MainActivity);
    }

    /**
     * Clearing the preferences drops the session, so the next launch shows the login form again.
     * Signing in as a different user then stops on an AlertDialog, and only its positive button
     * moves on to MainActivity, with user id 2 stored.
     */
    @Test
    public void secondUserOnTheSameDeviceSignsInAfterConfirming() throws Exception {
        typeAndLogin(launch(), "somchai", "chai1234");
        PreferenceManager.getInstance().clearPreference();

        Activity login = typeAndLogin(launch(), "malee", "malee1234");
        assertTrue(login instanceof LoginActivity);
        dialog(login, "AlertDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertTrue(follow(login) instanceof MainActivity);
        assertEquals(2, PreferenceManager.getInstance().getUserId());
    }

    /**
     * The drawer's logout item opens a ConfirmDialog first, and only its positive button carries
     * the logout through.
     */
    private static void logout(MainActivity main) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        waitFor(() -> dialog(main, "ConfirmDialog") != null);
        dialog(main, "ConfirmDialog").getDialog().findViewById(R.id.btnPositive).performClick();
    }

    /**
     * After logout the main screen is finishing and the login screen follows it. The contact table
     * is empty, the token is cleared, and the user id is back to 0.
     */
    @Test
    public void logoutEmptiesTheTablesClosesTheMainScreenAndShowsTheLoginForm() throws Exception {
        typeAndLogin(launch(), "somchai", "chai1234");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> true);

        logout(controller.get());
        assertTrue(controller.get().isFinishing());
        controller.destroy(); // as Android does after finish(), with the calendar tab attached
        assertTrue(follow(controller.get()) instanceof LoginActivity);
        assertEquals(0, db().getContactDao().count());
        assertNull(PreferenceManager.getInstance().getToken());
        assertEquals(0, PreferenceManager.getInstance().getUserId());
    }

    /**
     * The next user's drawer is built from that user's own permissions, not left over from the
     * previous session: user 3 sees contacts but neither overtime nor expenses.
     */
    @Test
    public void theNextUserAfterLogoutGetsTheDrawerOfTheirOwnPermissions() throws Exception {
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        logout(main);
        // Signing in after another user meets the same confirm AlertDialog, and its positive
        // button leads on to the main screen.
        Activity login = typeAndLogin(follow(main), "anan", "anan1234");
        dialog(login, "AlertDialog").getDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Menu drawer = ((NavigationView) follow(login).findViewById(R.id.nav_view)).getMenu();
        assertTrue(drawer.findItem(R.id.nav_contact).isVisible());
        assertFalse(drawer.findItem(R.id.nav_my_over_time).isVisible());
        assertFalse(drawer.findItem(R.id.nav_expense).isVisible());
    }

    @Test
    public void expiredSessionGoesBackToTheLoginFormWithTheDataCleared() throws Exception {
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        server.reset(); // forgets every token

        // Asking the server for changes with a token it no longer knows sends the app back to the
        // login screen, with the local contacts and the stored token cleared.
        SyncManager.getInstance().getChangedDataFromServer();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertTrue(follow(main) instanceof LoginActivity);
        assertEquals(0, db().getContactDao().count());
        assertNull(PreferenceManager.getInstance().getToken());
    }
}
