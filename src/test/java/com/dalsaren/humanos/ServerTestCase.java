/*
 * Base class for Robolectric tests that drive the app against a local HrServer. Before each test
 * it builds the app's singletons afresh by nulling their static fields and registers itself on a
 * new default EventBus, so it records every EventBusMessage of that test. After each test it
 * unregisters. Helpers launch the splash screen and follow each activity it starts, fill in and
 * submit the login form, sign in directly through the API service, place the device, and pump the
 * main looper. Any step that sends a request must be followed by waitFor before its result is
 * checked.
 */
package com.dalsaren.humanos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dalsaren.humanos.activities.SplashActivity;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.managers.HttpManager;
import com.dalsaren.humanos.managers.LocaleUtils;
import com.dalsaren.humanos.managers.PermissionMgr;
import com.dalsaren.humanos.managers.PreferenceManager;
import com.dalsaren.humanos.managers.SyncManager;
import com.dalsaren.humanos.managers.Utils;
import com.dalsaren.humanos.models.result.ResultLoginDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.HrServer;

/** Starts the stand-in server once, resets it and the app's singletons and sets English before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    /**
     * This is static, so one server is shared by every test of the run. startServer calls reset()
     * on it before each test.
     */
    protected static HrServer server;
    /**
     * Filled by onEvent in posting order. JUnit creates a new test instance per test, so the list
     * starts empty each time.
     */
    protected final List<EventBusMessage> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // the app reads humanos.server (set by the pom) when it builds its service
            server = new HrServer(Uri.parse(System.getProperty("humanos.server")).getPort());
            server.start();
        }
        server.reset();
        // Nulling each static instance makes the next getInstance call start from a new object, so
        // an earlier test's user id, token or locale is not carried over.
        clearStatic(HttpManager.class, "instance");
        clearStatic(PreferenceManager.class, "instance");
        // The locale is set only after the PreferenceManager instance was cleared above; a value
        // set before the clear would be lost with the old object.
        PreferenceManager.getInstance().setLocale(Locale.US); // the tests read the English texts
        LocaleUtils.setLocale(Locale.US);
        clearStatic(SyncManager.class, "instance");
        PermissionMgr.clearContact();
        clearStatic(EventBus.class, "defaultInstance"); // screens of earlier tests are never stopped
        // This busy flag is a static field of SyncManager itself, not part of its instance, so
        // clearing the instance leaves it untouched and it has to be reset on its own.
        Field busy = SyncManager.class.getDeclaredField("mIsGettingChangedData");
        busy.setAccessible(true);
        busy.set(null, false);
        // Registered on the new default bus, after it was cleared, so every message of this test
        // reaches onEvent.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void onEvent(EventBusMessage message) {
        events.add(message);
    }

    protected boolean posted(EventBusMessage.enumTopic topic) {
        // True if any recorded message has the topic, regardless of how many there are or where
        // they fall.
        return events.stream().anyMatch(e -> e.getTopic() == topic);
    }

    /** Starts the launcher and follows the activities it opens, as Android would. */
    protected Activity launch() throws InterruptedException {
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    protected Activity follow(Activity activity) throws InterruptedException {
        // With an always-true condition, waitFor skips its loop and simply idles the main looper
        // once, so work queued by onCreate runs.
        waitFor(() -> true);
        Intent next;
        // getNextStartedActivity consumes each intent it returns. Each newly built activity
        // becomes the one whose starts are read next, and the loop ends when the latest activity
        // has started nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue; // a permission request
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            waitFor(() -> true);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent names its target only by class name, so the class is loaded by that name.
            // An unknown name fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected Activity typeAndLogin(Activity login, String user, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
        // Login ends in one of two ways: another activity starts, or an alert dialog appears under
        // the tag AlertDialog. peek leaves the intent in place for follow to consume.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || dialog(login, "AlertDialog") != null);
        return follow(login);
    }

    protected static DialogFragment dialog(Activity activity, String tag) {
        // Returns null when no fragment has the tag. The cast fails for an activity that is not an
        // AppCompatActivity.
        return (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected DaoSession db() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /** Signs in through the app's own ApiService and stores the token, as LoginFragment does. */
    protected ResultLoginDao signIn(String userName, String password) throws Exception {
        // execute() runs the call synchronously on the test thread, so no looper pumping is needed
        // for the reply.
        ResultLoginDao login = HttpManager.getInstance().getService()
                .preLogin(userName, password, "test-device", "Test", "1.50", "420").execute().body();
        // If the login fails, Retrofit's body() is null and this line throws a
        // NullPointerException.
        PreferenceManager.getInstance().setUserId(login.getLoginDataDao().getUserID());
        PreferenceManager.getInstance().setToken(login.getLoginDataDao().getToken());
        PreferenceManager.getInstance().setPreviousDeviceTimeZone(Utils.getTimeZoneOffsetInMinute());
        HttpManager.getInstance().createService();
        return login;
    }

    protected static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    protected static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Grants the location permission and gives the device its last known position. */
    protected static void placeDevice(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(latitude, longitude));
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive there). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 1000 rounds of one idle plus a 10 ms sleep, about 10 seconds, before
        // giving up. The sleep leaves time for network threads to post their replies to the main
        // looper.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop, so work posted alongside the change that made the
        // condition true also runs, even when the condition held from the start.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only because every field cleared here is static.
        field.set(null, null);
    }
}
