package pro.elridor.telegramestan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackEnd;

/**
 * Runs each test against a freshly seeded back-end stand-in on the port that R.string.uri names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    Application app;
    private HttpServer server;

    @Before
    public void startBackEnd() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = BackEnd.start(Uri.parse(app.getString(R.string.uri)).getPort());
    }

    @After
    public void stopBackEnd() {
        server.stop(0);
        closeWindows();
    }

    /**
     * Takes every window off the screen. A test's screens outlive it, and their clocks and slider
     * keep posting to the main thread; detached, they draw nothing while the next test sets up.
     */
    static void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /**
     * Runs the main looper, moving its clock on 20 ms at a time, until the condition holds, for at
     * most ten seconds of real time.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Main as the launcher starts it, once the latest list, both sections and the slider have loaded. */
    Main startMain() {
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Both sections and the slider load one after another on AsyncTask's serial executor: once
        // a task queued behind them has run, all that they post to the main thread is queued too.
        final AtomicBoolean loaded = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true));
        waitFor(() -> main.items.size() > 0 && loaded.get());
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The text of the newest custom toast, or null when none was shown. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View text = toast.getView().findViewById(R.id.txt_tick_notif);
        return (text != null ? "tick: " : "cross: ")
                + ((TextView) (text != null ? text : toast.getView().findViewById(R.id.txt_cross_notif))).getText();
    }
}
