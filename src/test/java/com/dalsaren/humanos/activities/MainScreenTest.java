/*
 * Exercises MainActivity and the screens reached from its drawer against the test server: the
 * drawer items each user's permissions show, the counters filled when the drawer opens, the
 * pull-to-refresh sync of the clock and calendar tabs, the about and contacts screens, and the
 * language setting. row builds server rows from alternating names and values, and notification
 * builds a NOTIFICATION row. drawer, counter, open and fragment reach into MainActivity's menu,
 * views and fragments. pull fires a SwipeRefreshLayout's listener as a drag does, and
 * chooseAndRestart, leaves and texts read the leave tab after a language change through
 * LeaveTest's helpers.
 */
package com.dalsaren.humanos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.fragments.CalendarFragment;
import com.dalsaren.humanos.fragments.LeaveListFragment;
import com.dalsaren.humanos.fragments.LeaveTest;
import com.dalsaren.humanos.fragments.MTHClockCheckFragment;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public class MainScreenTest extends ServerTestCase {
    /**
     * Date-time text in the form the seeded rows carry, with seconds and no fraction or zone: a
     * day, then T, then a time such as 09:05:00.
     */
    private static final DateTimeFormatter WIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Arguments alternate name and value. Numbers become JSON numbers and anything else its
     * String.valueOf text, so a null value is stored as the string "null". An odd count of
     * arguments throws ArrayIndexOutOfBoundsException, and a name that is not a String throws
     * ClassCastException.
     */
    private static JsonObject row(Object... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Number) row.addProperty((String) pairs[i], (Number) value);
            else row.addProperty((String) pairs[i], String.valueOf(value));
        }
        return row;
    }

    /**
     * PushTime is now minus id minutes, so a larger id is an older notification: id 1 is one
     * minute old, id 3 three minutes. IsDeleted is always "N", and the title and message carry the
     * id.
     */
    static JsonObject notification(long id, long userId, int type, int status, String key) {
        return row("NotificationID", id, "UserID", userId, "NotificationType", type, "NotificationStatus", status,
                "Title", "Title " + id, "Message", "Message " + id, "ContentPrimaryKey", key,
                "PushTime", LocalDateTime.now().minusMinutes(id).format(WIRE), "IsDeleted", "N");
    }

    private static Menu drawer(Activity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Each counted drawer item has an action view, and its tvCounter TextView holds the number
     * shown.
     */
    private static TextView counter(Activity main, int item) {
        return drawer(main).findItem(item).getActionView().findViewById(R.id.tvCounter);
    }

    private Activity open(Activity main, int item) throws InterruptedException {
        drawer(main).performIdentifierAction(item, 0);
        return follow(main);
    }

    /**
     * Returns the first fragment of the given type held by MainActivity's support fragment
     * manager. When there is none it throws an AssertionError naming the type, so a missing tab
     * fails the test at once.
     */
    private static <T extends Fragment> T fragment(Activity main, Class<T> type) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Pulls the list down, as a finger would: the layout's refresh listener runs. */
    private static void pull(Fragment fragment) throws Exception {
        // setRefreshing(true) only shows the spinner and does not call the OnRefreshListener, so
        // the listener is read from the private mListener field by reflection and called directly.
        // The wait then lasts until the fragment's refresh has ended.
        SwipeRefreshLayout layout = fragment.getView().findViewById(R.id.lytSwipeRefresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitFor(() -> !layout.isRefreshing());
    }

    /**
     * User 1's drawer shows profile, contacts, their own overtime and expenses, but no approval,
     * map or report items. The header photo must end up as a bitmap that was not created from the
     * unknown_avatar resource.
     */
    @Test
    public void drawerShowsTheItemsEachUsersPermissionGrants() throws Exception {
        Activity main = typeAndLogin(launch(), "somchai", "chai1234");
        Menu menu = drawer(main);
        assertTrue(menu.findItem(R.id.nav_profile).isVisible());
        assertTrue(menu.findItem(R.id.nav_contact).isVisible());
        assertTrue(menu.findItem(R.id.nav_my_over_time).isVisible());
        assertTrue(menu.findItem(R.id.nav_expense).isVisible());
        assertFalse(menu.findItem(R.id.nav_leave_approve).isVisible());
        assertFalse(menu.findItem(R.id.nav_approve_expense).isVisible());
        assertFalse(menu.findItem(R.id.nav_today_map).isVisible());

        assertFalse(menu.findItem(R.id.nav_today_report).isVisible());

        ImageView photo = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.image);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.unknown_avatar);
    }

    /**
     * Seeds rows seen by user 2: two LEAVE rows with status 1 for users 1 and 3 and a third with
     * status 2, one REQUEST_JOB row with status 1, user 2's own expense, and four notifications,
     * of which user 2 has two with status 1 and one with status 2.
     */
    @Test
    public void openingTheDrawerShowsWhatWaitsForThisApproverAndTheUnreadNotifications() throws Exception {
        server.putRow("LEAVE", row("LeaveID", 0, "UserID", 1, "LeaveStatus", 1));
        server.putRow("LEAVE", row("LeaveID", 0, "UserID", 3, "LeaveStatus", 1));
        server.putRow("LEAVE", row("LeaveID", 0, "UserID", 1, "LeaveStatus", 2));
        server.putRow("REQUEST_JOB", row("RequestJobID", 0, "UserID", 3, "RequestJobStatus", 1));
        server.putRow("EXPENSE", row("ExpenseID", 0, "UserID", 2, "ExpenseStatus", 1));
        server.putRow("NOTIFICATION", notification(1, 2, 10, 1, "0"));
        server.putRow("NOTIFICATION", notification(2, 2, 10, 1, "0"));
        server.putRow("NOTIFICATION", notification(3, 2, 10, 2, "0"));
        server.putRow("NOTIFICATION", notification(4, 1, 10, 1, "0"));
        Activity main = typeAndLogin(launch(), "malee", "malee1234");
        assertTrue(drawer(main).findItem(R.id.nav_leave_approve).isVisible());
        assertTrue(drawer(main).findItem(R.id.nav_approve_expense).isVisible());
        assertTrue(drawer(main).findItem(R.id.nav_today_report).isVisible());
        // The counters stay hidden until the drawer opens; opening it fills them.
        assertEquals(View.GONE, counter(main, R.id.nav_leave_approve).getVisibility());

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        waitFor(() -> counter(main, R.id.nav_leave_approve).getVisibility() == View.VISIBLE);

        // The leave counter counts the two status 1 rows and skips the status 2 one, and the
        // request job counter counts its single row. The expense counter stays hidden because the
        // only expense is user 2's own. The notification counter counts user 2's two status 1
        // notifications, not the status 2 one or user 1's.
        assertEquals("2", counter(main, R.id.nav_leave_approve).getText().toString());
        assertEquals("1", counter(main, R.id.nav_approve_request_job).getText().toString());
        assertEquals(View.GONE, counter(main, R.id.nav_approve_expense).getVisibility());
        assertEquals(View.GONE, counter(main, R.id.nav_over_time_approve).getVisibility());
        assertEquals("2", counter(main, R.id.nav_notification).getText().toString());
        assertEquals(NotificationListActivity.class, open(main, R.id.nav_notification).getClass());
    }

    /**
     * Pulling a tab syncs with the server. A new notification for user 1 raises the toolbar bell
     * count to 1, and a holiday added for today shows its name and the holiday panel on the
     * calendar tab.
     */
    @Test
    public void pullingTheClockAndCalendarTabsSyncsAndShowsWhatTheServerChanged() throws Exception {
        Activity main = typeAndLogin(launch(), "somchai", "chai1234");
        MTHClockCheckFragment clock = fragment(main, MTHClockCheckFragment.class);
        server.putRow("NOTIFICATION", notification(1, 1, 10, 1, "0"));
        pull(clock);
        TextView bell = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar_viewpager)).getMenu()
                .findItem(R.id.action_notif).getActionView().findViewById(R.id.tvNotificationCount);
        assertEquals("1", bell.getText().toString());

        CalendarFragment calendar = fragment(main, CalendarFragment.class);
        server.putRow("HOLIDAY", row("HolidayID", 20, "HolidayDate", LocalDate.now().atStartOfDay().format(WIRE), "HolidayDesc", "Company Day"));
        pull(calendar);
        assertEquals("Company Day", ((TextView) calendar.getView().findViewById(R.id.tvHolidayName)).getText().toString());
        assertEquals(View.VISIBLE, calendar.getView().findViewById(R.id.lyt_holiday).getVisibility());
    }

    /**
     * About shows the app version, and its rows start outside intents: a dial intent for the
     * support number, an intent whose data scheme is "line", and the website URL. The privacy
     * policy item starts its view intent straight from the main screen.
     */
    @Test
    public void aboutShowsTheVersionAndItsRowsCallDialOrOpenLineAndTheWebsite() throws Exception {
        Activity main = typeAndLogin(launch(), "somchai", "chai1234");
        Activity about = open(main, R.id.nav_about);
        assertTrue(((TextView) about.findViewById(R.id.tvVersionName)).getText().toString().contains("1.50"));

        about.findViewById(R.id.lyt_support_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Constant.SupportPhoneNo, dial.getDataString());
        about.findViewById(R.id.tvLine).performClick();
        assertEquals("line", shadowOf(about).getNextStartedActivity().getData().getScheme());
        about.findViewById(R.id.tvHostName).performClick();
        assertEquals(Constant.BaseWebsiteUrl, shadowOf(about).getNextStartedActivity().getDataString());

        drawer(main).performIdentifierAction(R.id.nav_privacy_policy, 0);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Constant.PrivacyPolicyURL, privacy.getDataString());
    }

    /**
     * Each row shows the full name for the current locale with the nickname in parentheses on the
     * first line and the mobile number on the second. Position 1 is expected to be contact 2.
     */
    @Test
    public void contactsListsEachSyncedContactWithNicknameAndMobile() throws Exception {
        Activity contacts = open(typeAndLogin(launch(), "somchai", "chai1234"), R.id.nav_contact);
        ListView list = contacts.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(db().getContactDao().load(2L).getFullNameByLocale() + " (Lee)",
                ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("089-876-5432", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
    }

    /** Chooses a language in Settings, then restarts: a new MainActivity on its leave tab. */
    private MainActivity chooseAndRestart(Activity main, int language) throws InterruptedException {
        Activity setting = open(main, R.id.nav_setting);
        setting.findViewById(R.id.lytLanguage).performClick();
        waitFor(() -> dialog(setting, "Dialog") != null);
        // Language rows are clicked through their lyt_parent; as the test's expectations show,
        // position 0 gives Thai and position 1 English.
        RecyclerView languages = dialog(setting, "Dialog").getView().findViewById(R.id.recyclerView);
        languages.findViewHolderForAdapterPosition(language).itemView.findViewById(R.id.lyt_parent).performClick();
        waitFor(() -> dialog(setting, "AlertDialog") != null);
        // The new MainActivity is built only after the AlertDialog has appeared. It is moved to
        // the leave tab, and the wait lasts until the leave list has rows, so texts can read the
        // first one.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) again.findViewById(R.id.tabs)).getTabAt(MainActivity.PAGE_LEAVE).select();
        waitFor(() -> leaves(again).getAdapter().getItemCount() > 0);
        return again;
    }

    /**
     * The leave tab's RecyclerView, passed through LeaveTest.laidOut before any of its holders are
     * read.
     */
    private static RecyclerView leaves(MainActivity main) {
        return LeaveTest.laidOut(fragment(main, LeaveListFragment.class).getView().findViewById(R.id.recyclerView));
    }

    /** The leave tab's label, the signed-in person's name in the drawer and the status of the first leave. */
    private static List<String> texts(MainActivity main) {
        return List.of(((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.PAGE_LEAVE).getText().toString(),
                ((TextView) main.findViewById(R.id.tvName)).getText().toString(),
                LeaveTest.text(leaves(main).findViewHolderForAdapterPosition(0).itemView, R.id.tvStatus));
    }

    /**
     * A leave is seeded for user 1 so the leave tab has a first row whose status text follows the
     * language. Each choice is checked by the tab label, the drawer name, that status, and the
     * locale stored in PreferenceManager.
     */
    @Test
    public void theChosenLanguageShowsItsOwnLabelsNamesAndStatusesAfterARestart() throws Exception {
        server.putRow("LEAVE", LeaveTest.leave(1, 1, 1, LeaveTest.workday(1)));
        Activity main = typeAndLogin(launch(), "somchai", "chai1234");
        // the tests start in English: Thai first, so that each choice changes the texts
        assertEquals(List.of("การลา", "สมชาย ใจดี", "รออนุมัติ"), texts(chooseAndRestart(main, 0)));
        assertEquals("th", PreferenceManager.getInstance().getLocale().getLanguage());
        // After English is chosen, the stored locale must equal Locale.US exactly, country
        // included.
        assertEquals(List.of("Leave", "Somchai Jaidee", "Wait"), texts(chooseAndRestart(main, 1)));
        assertEquals(Locale.US, PreferenceManager.getInstance().getLocale());
    }
}
