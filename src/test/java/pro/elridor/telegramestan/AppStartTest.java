/*
 * Checks what the app sets up at launch, with no back end running. It covers the shared font, the
 * base URL and a 14-character hash preference that a second onCreate keeps. It also checks the
 * home screen's first state: the drawer closed, the list a MyListView, a screen-view hit logged
 * under Tracker and one log line under Pushe.
 */
package pro.elridor.telegramestan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void closeWindows() {
        // Main's screens keep posting to the main thread after the test; taking their windows down
        // stops them drawing while the next test sets up.
        AppCase.closeWindows();
    }

    @Test
    public void appStartsOnTheHomeScreen() {
        AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        assertNotNull(AnalyticsApplication.ghasemFont);
        assertEquals(app.getString(R.string.uri) + "index.php?action=", AnalyticsApplication.baseUrl);
        String hash = AnalyticsApplication.getPreference("hash", app);
        assertEquals(14, hash.length());
        // Running onCreate again must reuse the stored hash rather than make a new one.
        app.onCreate();
        assertEquals(hash, AnalyticsApplication.getPreference("hash", app));

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertTrue(main.listView instanceof MyListView);
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("hitType=screenview"));
        assertEquals(1, ShadowLog.getLogsForTag("Pushe").size());
    }
}
