/*
 * Runs the app's first screens under Robolectric with native graphics, against an HrServer that
 * listens on the port of the humanos.server URL. The splash activity is built, and follow replaces
 * it with each activity it starts, in turn. If a user is given, the login fields are filled,
 * submitted and followed in the same way. The visible text is then printed as an indented tree and
 * a 1080×1920 PNG is saved. The server is stopped in a finally block, so a failing view lookup
 * still shuts it down.
 */
package com.dalsaren.humanos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaren.humanos.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.HrServer;

/**
 * The start command (see README): runs the stand-in server and the launcher activity in Robolectric, signs in when
 * -Dstart.user and -Dstart.password are given, prints what the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uri.getPort gives -1 when the URL has no port.
        HrServer server = new HrServer(Uri.parse(System.getProperty("humanos.server")).getPort());
        server.start();
        try {
            // setup() takes the activity through create, start and resume before follow looks for
            // activities it launched.
            Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
            String user = System.getProperty("start.user", "");
            if (!user.isEmpty()) {
                ((EditText) screen.findViewById(R.id.etUserName)).setText(user);
                ((EditText) screen.findViewById(R.id.etPassword)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.btnSubmit).performClick();
                // The loop polls for up to 500 × 20 ms, about 10 s. peekNextStartedActivity leaves
                // the intent queued, so follow can still read it.
                for (int i = 0; i < 500 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                screen = follow(screen);
            }
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            print(screen.getWindow().getDecorView(), "");
            // The screenshot path defaults to target/screen.png when start.screenshot is not set.
            save(screen, System.getProperty("start.screenshot", "target/screen.png"));
        } finally {
            server.stop();
        }
    }

    /** Opens the activities that the current one starts, as Android would. */
    private static Activity follow(Activity activity) throws Exception {
        // Idling first runs posted tasks, which may start the next activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // getNextStartedActivity takes the intent off the queue. The loop ends once the current
        // activity has started nothing more, and each newly built activity becomes the one read
        // next.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // The skipped intent has no component, so continue reads the next one from the same
            // activity.
            if (next.getComponent() == null) continue; // a permission request
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName(),
                    true, StartApp.class.getClassLoader()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            // The loop idles the main looper 50 times with 20 ms pauses, about 1 s, so work from
            // other threads can post back before the next intent is read.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        return activity;
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // The TextView check also matches EditText and Button, so typed text and button labels are
        // printed. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds one space of indent.
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measure and layout give the decor view a fixed 1080×1920 size before it is drawn into
        // the ARGB_8888 bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
