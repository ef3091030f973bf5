/*
 * Tests SyncManager.getChangedDataFromServer against the server run by ServerTestCase. Each test
 * signs in or sets a bad token, starts a sync, and waits for the first event. It then checks the
 * tables reached through the application's DaoSession and the version and sync time kept by
 * PreferenceManager.
 */
package com.dalsaren.humanos.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.ServerTestCase;
import com.dalsaren.humanos.constants.EventBusMessage.enumTopic;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.databases.MasLocation;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SyncManagerTest extends ServerTestCase {
    private DaoSession mSession;

    @Before
    public void openDb() {
        // The session comes from the current Robolectric application, so it is fetched again
        // before every test.
        mSession = ((MainApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /**
     * events is cleared first so the wait ends on an event from this sync, not from signIn.
     * waitFor returns on the first event of any topic, so each test checks the topic afterwards.
     */
    private void sync() throws InterruptedException {
        events.clear();
        SyncManager.getInstance().getChangedDataFromServer();
        waitFor(() -> !events.isEmpty());
    }

    @Test
    public void syncFillsTheLocalTablesFromTheServer() throws Exception {
        // The server version from the login data should become the local changed version after the
        // sync.
        long serverVersion = signIn("somchai", "chai1234").getLoginDataDao().getServerVersion();

        sync();

        assertTrue(posted(enumTopic.DATA_UPDATED));
        // The exact counts 3 and 15 tie this test to the rows the test server returns for this
        // user.
        assertEquals(3, mSession.getContactDao().count());
        assertTrue(mSession.getMasLocationDao().count() > 0);
        assertTrue(mSession.getMasLeaveTypeDao().count() > 0);
        assertTrue(mSession.getMasProjectDao().count() > 0);
        assertEquals(15, mSession.getTimeAttendanceDao().count());
        assertNotNull(mSession.getUserEnvironmentDao().load("ValidDistance"));
        assertEquals(serverVersion, PreferenceManager.getInstance().getLocalDBChangedVersion());
        assertNotNull(PreferenceManager.getInstance().getLastSyncTime());
    }

    @Test
    public void secondSyncBringsOnlyTheChangedRow() throws Exception {
        signIn("somchai", "chai1234");
        sync();
        MasLocation first = mSession.getMasLocationDao().loadAll().get(0);
        long contactId = mSession.getContactDao().loadAll().get(0).getContactId();
        // The contact is deleted only locally. If the second sync fetched all rows again, it would
        // come back.
        mSession.getContactDao().deleteByKey(contactId);
        // The session is cleared so the later loads do not return objects cached before the second
        // sync.
        mSession.clear();
        JsonObject row = new JsonObject();
        row.addProperty("LocationID", first.getLocationId());
        row.addProperty("LocationText", "Renamed site");
        // Only this location row changes on the server between the two syncs.
        server.putRow("MAS_LOCATION", row);

        sync();

        assertEquals("Renamed site", mSession.getMasLocationDao().load(first.getLocationId()).getLocationText());
        assertNull(mSession.getContactDao().load(contactId));
    }

    @Test
    public void syncWithAWrongTokenPostsHttpError401() throws Exception {
        PreferenceManager.getInstance().setToken("not-a-token");
        // The service is created again so that its requests carry the new token.
        HttpManager.getInstance().createService();

        sync();

        assertTrue(posted(enumTopic.HTTP_ERROR));
        // The first event's message holds the HTTP status code as text.
        assertEquals("401", events.get(0).getMessage());
    }

    @Test
    public void outdatedLocalDataIsEmptiedAndRewritten() throws Exception {
        signIn("somchai", "chai1234");
        mSession.getMasLocationDao().insert(new MasLocation(999L, "Stale", "Y", "0", "0", 1, "Y", "Y", null));
        // This local version is far above the server's, so the sync must treat local data as
        // outdated: empty the tables, refill them, and lower the stored version.
        PreferenceManager.getInstance().setLocalDBChangedVersion(1_000_000L);

        sync();

        assertTrue(posted(enumTopic.DATA_UPDATED));
        mSession.clear();
        assertNull(mSession.getMasLocationDao().load(999L));
        assertTrue(mSession.getMasLocationDao().count() > 0);
        assertTrue(PreferenceManager.getInstance().getLocalDBChangedVersion() < 1_000_000L);
    }
}
