/*
 * Runs the notification screens end to end under Robolectric against the base class's test server.
 * Each test puts JSON rows on the server, signs in so they sync into the local database, and then
 * drives the app. It covers the list activity's status pages and type tabs, the message screens,
 * swipe-to-trash with undo, the menu deletes and the urgent popup. The helpers open the list
 * through the toolbar bell, find a pager page's fragment by its tag, and lay out the RecyclerView
 * so that view holders exist. To read what the server holds rather than the local copy, a test
 * wipes the local notifications and syncs them all again.
 */
package com.dalsaren.humanos.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.activities.ApprovedUnusualClockCheckActivity;
import com.dalsaren.humanos.activities.CompanyMessageActivity;
import com.dalsaren.humanos.activities.InnerMessageActivity;
import com.dalsaren.humanos.activities.MainActivity;
import com.dalsaren.humanos.activities.NotificationListActivity;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.databases.Notification;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.SyncManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class NotificationTest extends ServerTestCase {
    /**
     * NotificationType values put on the rows; the tests show that INNER opens
     * InnerMessageActivity, NORMAL_MESSAGE opens CompanyMessageActivity, UNUSUAL_CLOCK opens
     * ApprovedUnusualClockCheckActivity and an unread URGENT row pops a dialog.
     */
    private static final int LEAVE_REQUEST = 1, URGENT = 9, NORMAL_MESSAGE = 8, INNER = 10, UNUSUAL_CLOCK = 11;
    /**
     * NotificationStatus values; the tests expect a row to end as READ on the server once it is
     * opened, dismissed or tapped.
     */
    private static final int UNREAD = 1, READ = 2;

    /**
     * Builds one server row under the field names the sync reads. UserID 1 makes it the signed-in
     * user's, since a row with UserID 2 is left out of the list. Title and message derive from the
     * id, so id 2 gives "Message 2".
     */
    private static JsonObject notification(long id, int type, int status, String key, LocalDateTime pushTime) {
        JsonObject row = new JsonObject();
        row.addProperty("NotificationID", id);
        row.addProperty("UserID", 1);
        row.addProperty("FromUserID", 2);
        row.addProperty("NotificationType", type);
        row.addProperty("NotificationStatus", status);
        row.addProperty("Title", "Title " + id);
        row.addProperty("Message", "Message " + id);
        row.addProperty("ContentPrimaryKey", key);
        // Pushed time is local time to the second with a literal T and no zone.
        row.addProperty("PushTime", pushTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        row.addProperty("IsDeleted", "N");
        return row;
    }

    private static JsonObject notification(long id, int type, int status) {
        // Key "0" and a push time id minutes ago, so a larger id is older: id 1 is one minute old
        // and id 3 three minutes. The position assertions rely on the lists putting the newest row
        // first.
        return notification(id, type, status, "0", LocalDateTime.now().minusMinutes(id));
    }

    /** Signs somchai in and opens the notifications with the clock tab's bell. */
    private NotificationListActivity openList() throws InterruptedException {
        // The cast holds only if signing in lands on MainActivity.
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        ((Toolbar) main.findViewById(R.id.toolbar_viewpager)).getMenu().findItem(R.id.action_notif).getActionView().performClick();
        // follow hands back the activity the bell click started; the cast fails if the click opens
        // any other screen.
        return (NotificationListActivity) follow(main);
    }

    /**
     * Pages 0, 1 and 2 are the all, unread and read lists; the fragment is null if the pager has
     * not created that page.
     */
    private static NotificationListFragment tab(Activity list, int position) throws InterruptedException {
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // A wait whose condition is already true, used to let queued work run before the page is
        // looked up.
        waitFor(() -> true);
        // The tag is the form the pager adapter gives its pages: the pager's view id and the page
        // position.
        return (NotificationListFragment) ((AppCompatActivity) list).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** The next screen started, past the permission requests. */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        // Skips started intents without a component, such as the permission requests; returns null
        // when none with a component is left.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }

    private static RecyclerView rows(NotificationListFragment tab) {
        RecyclerView view = tab.getView().findViewById(R.id.recyclerView);
        // Without a measure and layout the RecyclerView binds no view holders, so
        // findViewHolderForAdapterPosition would return null. It runs again on every call so that
        // changes to the data show.
        view.measure(0, 0);
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static void tap(NotificationListFragment tab, int position) {
        // The click goes to lyt_parent, the row view the assertions treat as clickable; a row
        // outside the 1920-pixel layout has no holder and this throws.
        rows(tab).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent).performClick();
    }

    /** Forgets the local rows and syncs them all again, so the server's own state shows. */
    private Notification fromServer(long id) throws InterruptedException {
        // Emptying the table and setting the changed version to 0 makes the sync bring every row
        // back, not just newer changes.
        db().getNotificationDao().deleteAll();
        PreferenceManager.getInstance().setLocalDBChangedVersion(0);
        // Cleared before the sync starts, so that a DATA_UPDATED posted by an earlier sync cannot
        // end the wait.
        events.clear();
        SyncManager.getInstance().getChangedDataFromServer();
        waitFor(() -> posted(EventBusMessage.enumTopic.DATA_UPDATED));
        return db().getNotificationDao().load(id);
    }

    @Test
    public void theBellOpensTheSyncedNotificationsWithOneTabPerStatus() throws Exception {
        server.putRow("NOTIFICATION", notification(1, INNER, UNREAD));
        server.putRow("NOTIFICATION", notification(2, INNER, READ));
        server.putRow("NOTIFICATION", notification(3, INNER, UNREAD));
        JsonObject others = notification(4, INNER, UNREAD);
        others.addProperty("UserID", 2);
        server.putRow("NOTIFICATION", others);

        NotificationListActivity list = openList();

        // Ids 1 and 3 are unread and id 2 is read, so the pages count 3, 2 and 1; the row of
        // UserID 2 is not counted.
        assertEquals(3, rows(tab(list, 0)).getAdapter().getItemCount());
        assertEquals(2, rows(tab(list, 1)).getAdapter().getItemCount());
        assertEquals(1, rows(tab(list, 2)).getAdapter().getItemCount());
        View row = rows(tab(list, 2)).findViewHolderForAdapterPosition(0).itemView;
        // The title shows the sender's name (contact 2, the FromUserID) in the current locale, not
        // the row's "Title 2".
        assertEquals(db().getContactDao().load(2L).getFNameByLocale(), ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Message 2", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void theAllPageKeepsItsRowsAfterSwitchingPagesAndItsTypeTabsFilterThem() throws Exception {
        server.putRow("NOTIFICATION", notification(1, LEAVE_REQUEST, UNREAD));
        server.putRow("NOTIFICATION", notification(2, INNER, READ));
        server.putRow("NOTIFICATION", notification(3, LEAVE_REQUEST, READ));
        NotificationListActivity list = openList();
        // Visiting the other pages first, then detaching and reattaching, rebuilds the all page's
        // view; it must still list all three rows.
        tab(list, 1);
        tab(list, 2);
        NotificationListFragment all = tab(list, 0);
        assertEquals(3, rows(all).getAdapter().getItemCount());
        FragmentManager pages = list.getSupportFragmentManager();
        pages.beginTransaction().detach(all).commitNow(); // as a pager does with a page out of its reach
        pages.beginTransaction().attach(all).commitNow();
        assertEquals(3, rows(all).getAdapter().getItemCount());

        TabLayout types = all.getView().findViewById(R.id.lytTabNotificationType);
        // Type tab 1 narrows the list to the two LEAVE_REQUEST rows, ids 1 and 3. Id 3 is older,
        // so it sits at position 1.
        assertEquals(7, types.getTabCount());
        types.getTabAt(1).select();
        assertEquals(2, rows(all).getAdapter().getItemCount());
        assertEquals("Message 3", ((TextView) rows(all).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void tappingMarksTheNotificationReadOnTheServerAndOpensTheScreenOfItsType() throws Exception {
        server.putRow("NOTIFICATION", notification(1, INNER, UNREAD));
        // Ids 2 and 3 carry content keys 5 and 12. With newest first, taps at positions 0, 1 and 2
        // hit ids 1, 2 and 3 in turn.
        server.putRow("NOTIFICATION", notification(2, NORMAL_MESSAGE, UNREAD, "5", LocalDateTime.now().minusMinutes(2)));
        server.putRow("NOTIFICATION", notification(3, UNUSUAL_CLOCK, UNREAD, "12", LocalDateTime.now().minusMinutes(3)));
        NotificationListActivity list = openList();
        NotificationListFragment all = tab(list, 0);

        tap(all, 0);
        Intent inner = shadowOf(list).getNextStartedActivity();
        assertEquals(InnerMessageActivity.class.getName(), inner.getComponent().getClassName());
        tap(all, 1);
        assertEquals(CompanyMessageActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        tap(all, 2);
        Intent clock = shadowOf(list).getNextStartedActivity();
        assertEquals(ApprovedUnusualClockCheckActivity.class.getName(), clock.getComponent().getClassName());
        // The clock screen gets the row's content key as a string extra.
        assertEquals("12", clock.getStringExtra("EXTRA_OBJ_ID"));
        // Waits until the last tap has stamped a read time locally, before fromServer wipes the
        // table.
        waitFor(() -> db().getNotificationDao().load(3L).getReadTime() != null);

        // Each fromServer call re-syncs from an empty table, so every id is checked against the
        // server's state.
        for (long id = 1; id <= 3; id++) {
            assertEquals(READ, fromServer(id).getNotificationStatus());
        }
    }

    @Test
    public void messagesShowTheNotificationOrTheCompanyMessageFromTheServer() throws Exception {
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        Notification item = new Notification();
        item.setNotificationType(INNER);
        item.setTitle("Meeting");
        item.setMessage("Room 4 at ten");
        // The inner message screen shows the passed Notification's own title and message, with no
        // server call.
        Activity inner = Robolectric.buildActivity(InnerMessageActivity.class,
                new Intent(main, InnerMessageActivity.class).putExtra(InnerMessageActivity.EXTRA_OBJ, item)).setup().get();
        assertEquals("Meeting", ((TextView) inner.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Room 4 at ten", ((TextView) inner.findViewById(R.id.tvMessage)).getText().toString());

        JsonObject message = new JsonObject();
        message.addProperty("CompanyMessageID", 5);
        message.addProperty("Title", "Holiday schedule");
        message.addProperty("Message", "The office closes on Friday.");
        server.putRow("COMPANY_MESSAGE", message);
        item.setNotificationType(NORMAL_MESSAGE);
        // The company message screen looks up COMPANY_MESSAGE 5 by the content key; its text
        // arrives later, hence the wait.
        item.setContentPrimaryKey("5");
        Activity company = Robolectric.buildActivity(CompanyMessageActivity.class,
                new Intent(main, CompanyMessageActivity.class).putExtra(CompanyMessageActivity.EXTRA_OBJ, item)).setup().get();
        TextView message5 = company.findViewById(R.id.tvMessage);
        waitFor(() -> message5.getText().toString().equals("The office closes on Friday."));
        assertEquals("Holiday schedule", ((TextView) company.findViewById(R.id.tvTitle)).getText().toString());

        // Key 99 has no row on the server, and an AlertDialog is expected instead.
        item.setContentPrimaryKey("99");
        Activity missing = Robolectric.buildActivity(CompanyMessageActivity.class,
                new Intent(main, CompanyMessageActivity.class).putExtra(CompanyMessageActivity.EXTRA_OBJ, item)).setup().get();
        waitFor(() -> dialog(missing, "AlertDialog") != null);
    }

    @Test
    public void mainScreenStartedWithANotificationOpensItsScreen() throws Exception {
        server.putRow("NOTIFICATION", notification(1, INNER, UNREAD));
        typeAndLogin(launch(), "somchai", "chai1234");
        // Loaded after sign-in, so the extra is a synced row.
        Notification item = db().getNotificationDao().load(1L);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_NOTIFICATION_ITEM, item)).setup().get();

        // Skips the permission requests that MainActivity starts, to reach the screen for the
        // notification's type.
        Intent next = nextScreen(main);
        assertEquals(InnerMessageActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> db().getNotificationDao().load(1L).getNotificationStatus() == READ);
        assertEquals(READ, fromServer(1).getNotificationStatus());
    }

    @Test
    public void aSwipeTrashesWithUndoAndAfterTheUndoTimeTheServerDeletesIt() throws Exception {
        server.putRow("NOTIFICATION", notification(1, INNER, UNREAD));
        server.putRow("NOTIFICATION", notification(2, INNER, UNREAD));
        NotificationListActivity list = openList();
        NotificationListFragment all = tab(list, 0);
        // Reads ItemTouchHelper's private mCallback field, so that onSwiped can be called directly
        // instead of dragging a row; the fragment's itemTouchHelper field is reachable because the
        // test shares its package.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(all.itemTouchHelper);

        // Swiping row 0 (id 1) hides it at once and marks it deleted locally while the undo
        // snackbar shows.
        swipe.onSwiped(rows(all).findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        waitFor(() -> list.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(1, rows(all).getAdapter().getItemCount());
        assertEquals("Y", db().getNotificationDao().load(1L).getIsDeleted());
        // Undo puts the row back in the list and clears its local deleted flag.
        list.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> true);
        assertEquals(2, rows(all).getAdapter().getItemCount());
        assertEquals("N", db().getNotificationDao().load(1L).getIsDeleted());

        // After the undo the order is again id 1, id 2, so position 1 is id 2.
        swipe.onSwiped(rows(all).findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        waitFor(() -> list.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        // Moves the main looper on five seconds so the snackbar times out without undo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> list.findViewById(com.google.android.material.R.id.snackbar_action) == null);
        // The wait ends once id 2 has a read time stamped locally.
        waitFor(() -> db().getNotificationDao().load(2L).getReadTime() != null);

        // Id 1 was undone before it reached the server. fromServer has just reloaded every row, so
        // the local id 2 now shows the server's deleted flag.
        assertEquals("N", fromServer(1).getIsDeleted());
        assertEquals("Y", db().getNotificationDao().load(2L).getIsDeleted());
    }

    @Test
    public void theMenuDeletesPreviousMonthsOrAllOnTheServerThenSyncs() throws Exception {
        server.putRow("NOTIFICATION", notification(1, INNER, UNREAD));
        // Day 28 exists in every month, so withDayOfMonth cannot throw; the row is dated in the
        // previous month.
        server.putRow("NOTIFICATION", notification(2, LEAVE_REQUEST, READ, "3", LocalDateTime.now().minusMonths(1).withDayOfMonth(28)));
        NotificationListActivity list = openList();
        NotificationListFragment all = tab(list, 0);

        // Removes only the previous month's row; id 1 from this month stays.
        shadowOf(list).clickMenuItem(R.id.delete_previous);
        waitFor(() -> "Y".equals(db().getNotificationDao().load(2L).getIsDeleted()));
        assertEquals(1, rows(all).getAdapter().getItemCount());
        assertEquals("N", db().getNotificationDao().load(1L).getIsDeleted());

        shadowOf(list).clickMenuItem(R.id.delete_all);
        waitFor(() -> "Y".equals(db().getNotificationDao().load(1L).getIsDeleted()));
        // With every row deleted, the empty text shows.
        assertEquals(0, rows(all).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void anUnreadUrgentMessagePopsUpOnTheClockTabAfterASync() throws Exception {
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        // No popup before the urgent row exists.
        assertNull(dialog(main, "Dialog"));
        server.putRow("NOTIFICATION", notification(1, URGENT, UNREAD));

        SyncManager.getInstance().getChangedDataFromServer();
        waitFor(() -> dialog(main, "Dialog") != null);

        // The root view of the dialog's message reaches the popup's whole view tree, which
        // includes its button.
        View popup = dialog(main, "Dialog").getDialog().findViewById(R.id.tvMessage).getRootView();
        assertTrue(dialog(main, "Dialog") instanceof UrgentMessageAlertDialog);
        assertEquals("Message 1", ((TextView) popup.findViewById(R.id.tvMessage)).getText().toString());
        // The positive button dismisses the popup and marks the row read on the server.
        popup.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> dialog(main, "Dialog") == null);
        assertEquals(READ, fromServer(1).getNotificationStatus());
    }
}
