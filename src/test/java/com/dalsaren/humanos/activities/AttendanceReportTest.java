/*
 * Drives the attendance report after a login through the screens. The first test puts clock times
 * for today on the server, opens the report from the navigation drawer and taps download on the
 * current month. It then checks the view intent offered for the card and the card's content in the
 * app's downloads folder. The second test detaches and reattaches the report fragment and checks
 * that the month list is built again on the new view.
 */
package com.dalsaren.humanos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaren.humanos.R;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.databases.TimeAttendance;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;

public class AttendanceReportTest extends ServerTestCase {

    @Test
    public void monthlyTimeCardIsMadeFromTheClockTimesSavedToDownloadsAndOpened() throws Exception {
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        LocalDate today = LocalDate.now();
        // Finds today's record among those synced at login. A server row with that record's id
        // gets clock-in 08:25 and clock-out 17:41.
        for (TimeAttendance day : db().getTimeAttendanceDao().loadAll()) {
            if (day.getOnDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) {
                JsonObject clocked = new JsonObject();
                clocked.addProperty("TimeAttendanceID", day.getTimeAttendanceId());
                // LocalDateTime.toString leaves out seconds when they are zero, printing T08:25,
                // so :00 is appended to give full HH:mm:ss times.
                clocked.addProperty("ClockInTime", today.atTime(8, 25) + ":00");
                clocked.addProperty("ClockOutTime", today.atTime(17, 41) + ":00");
                server.putRow("TIME_ATTENDANCE", clocked);
            }
        }
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_attendance_report, 0);
        Activity report = follow(main);
        assertTrue(report instanceof AttendanceReportActivity);
        RecyclerView months = report.findViewById(R.id.recyclerView);
        // There is one row per month from January up to the current month, so in May the list has
        // 5 rows.
        assertEquals(today.getMonthValue(), months.getAdapter().getItemCount());

        // The list is laid out so that row holders exist for findViewHolderForAdapterPosition. The
        // current month sits at position month minus one.
        months.measure(0, 0);
        months.layout(0, 0, 480, 4000);
        months.findViewHolderForAdapterPosition(today.getMonthValue() - 1).itemView.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);

        // The report starts a chooser, and the intent that actually views the card travels inside
        // it as EXTRA_INTENT, with a content URI from the app's file provider.
        Intent chooser = shadowOf(report).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.humanos.mayekawa.provider", view.getData().getAuthority());
        assertEquals("text/plain", view.getType());
        File file = new File(report.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                String.format("TimeCard_somchai_%d-%02d.txt", today.getYear(), today.getMonthValue()));
        String card = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Today's line shows the shift 08:30-17:30 followed by the clock-in and clock-out put
        // above, separated by tabs.
        assertTrue(card.contains(today + " ") && card.contains("08:30-17:30\t08:25\t17:41"));
        // Worked example: on the 3rd of a 30-day month, min(10, 30) - max(-4, 1) + 2 = 10 - 1 + 2
        // = 11 lines, which is days 1 to 10 plus the header.
        assertEquals(Math.min(today.getDayOfMonth() + 7, today.lengthOfMonth()) - Math.max(today.getDayOfMonth() - 7, 1) + 2,
                card.split("\n").length); // the header and each day of the shift rows in this month
    }

    @Test
    public void theMonthsAreListedAgainWhenTheScreensViewIsMadeAgain() throws Exception {
        MainActivity main = (MainActivity) typeAndLogin(launch(), "somchai", "chai1234");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_attendance_report, 0);
        FragmentManager fragments = ((AppCompatActivity) follow(main)).getSupportFragmentManager();
        Fragment report = fragments.findFragmentById(R.id.container);
        fragments.beginTransaction().detach(report).commitNow(); // as when another screen is shown over it
        fragments.beginTransaction().attach(report).commitNow(); // and back
        // getView returns the view created on the new attach. A full count and a layout manager
        // show that the list was set up again rather than left empty.
        RecyclerView months = report.getView().findViewById(R.id.recyclerView);
        assertEquals(LocalDate.now().getMonthValue(), months.getAdapter().getItemCount());
        assertNotNull(months.getLayoutManager());
    }
}
