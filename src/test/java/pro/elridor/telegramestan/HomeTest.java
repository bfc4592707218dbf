/*
 * Exercises the home screen against the seeded server. It covers the latest rows with their join
 * and report buttons, the special channel and group cards and the slider. It also covers the
 * clock, the offline screen, the drawer, every menu entry and tab, and the support, share, rate
 * and exit paths. Each test begins with a fresh Main from startMain, so the list, both card
 * sections and the slider have already loaded. checkActivities(true) makes intents with no handler
 * fail, and installStore adds the store package.
 */
package pro.elridor.telegramestan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeTest extends AppCase {

    private View row(Main main, int position) {
        // Builds the row from the adapter with no view to reuse, so any position can be read
        // whatever is on screen.
        return main.listAdapter.getView(position, null, main.listView);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Pops the intent, so each call sees the next one started since the previous check.
        return shadowOf(app).getNextStartedActivity();
    }

    private void click(Main main, int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void latestRowsDropQuestionMarksAndMarkVipJoin() {
        Main main = startMain();
        // The seeded Last list holds eight entries.
        assertEquals(8, main.items.size());
        // Row 0 is a vip entry, so its join button carries the special label.
        View vip = row(main, 0);
        assertEquals("گروه کوهنوردی تهران", text(vip, R.id.item_name));
        assertEquals("عضویت ویژه", text(vip, R.id.btn_join));
        View plain = row(main, 6);
        assertEquals("Questions Answers and news for Android developers", text(plain, R.id.item_desc));
        assertEquals("عضویت", text(plain, R.id.btn_join));
        assertEquals("پرسش و پاسخ درباره جاوا و اندروید", text(row(main, 7), R.id.item_desc));
        // Reusing row 0's vip view for plain row 6 must reset the join label, so a recycled row
        // does not keep the special one.
        assertEquals("عضویت", text(main.listAdapter.getView(6, vip, main.listView), R.id.btn_join));
    }

    @Test
    public void listDrawsOnceItsRowsAreCleared() {
        Main main = startMain();
        // A real bitmap canvas lets the list draw as it would on screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 1000, Bitmap.Config.ARGB_8888));
        main.listView.draw(canvas);
        // Emptying the items and notifying lays the list out with no rows; the second draw must
        // still succeed and leave no children.
        main.items.clear();
        main.listAdapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        main.listView.draw(canvas);
        assertEquals(0, main.listView.getChildCount());
    }

    @Test
    public void joinOpensTelegramOrAsksToInstallIt() {
        Main main = startMain();
        row(main, 0).findViewById(R.id.btn_join).performClick();
        // A group row joins by its invite code, and a bot row resolves by its username.
        assertEquals("tg://join?invite=Kp2sWq7ZeR5tYu1IoP3aSd", nextStarted().getDataString());
        row(main, 1).findViewById(R.id.btn_join).performClick();
        assertEquals("tg://resolve?domain=weather_now_bot", nextStarted().getDataString());

        // With handler checks on, starting a tg: intent fails as it would on a device without
        // Telegram, and the app shows a toast.
        shadowOf(app).checkActivities(true);
        row(main, 1).findViewById(R.id.btn_join).performClick();
        assertEquals("cross: لطفا ابتدا تلگرام را نصب کنید", toast());
    }

    @Test
    public void reportShowsWaitThenTick() {
        Main main = startMain();
        row(main, 3).findViewById(R.id.btn_ban).performClick();
        // Two toasts appear, a wait notice and then the tick once the report is accepted.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("tick: گزارش با موفقیت ثبت و بررسی خواهد شد", toast());
    }

    /** The holder of one card in the first section of a home-screen recycler. */
    private RecyclerView.ViewHolder card(Main main, int recycler, int position) {
        // Takes the first section of the recycler and returns the card holder at that position
        // inside it, or null if that card was not laid out.
        RecyclerView sections = main.findViewById(recycler);
        View section = sections.getChildAt(0);
        RecyclerView cards = section.findViewById(R.id.recycler_view_list);
        return cards.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void specialChannelsShowCardsThatResolve() {
        Main main = startMain();
        RecyclerView sections = main.findViewById(R.id.my_recycler_view);
        assertEquals("کانال های ویژه", text(sections.getChildAt(0), R.id.itemTitle));
        ItemCardAdapter.CardViewHolder card = (ItemCardAdapter.CardViewHolder) card(main, R.id.my_recycler_view, 1);
        assertEquals("Daily Photos", card.titleView.getText().toString());
        // Channel images sit under files/channel/ by username, and group images under files/group/
        // by invite code.
        assertEquals(AnalyticsApplication.uri + "files/channel/dailyphotos.jpg", card.imageUrl);
        card.itemView.performClick();
        assertEquals("tg://resolve?domain=dailyphotos", nextStarted().getDataString());
    }

    @Test
    public void specialGroupsShowCardsThatJoin() {
        Main main = startMain();
        RecyclerView sections = main.findViewById(R.id.my_recycler_view2);
        assertEquals("گروه های ویژه", text(sections.getChildAt(0), R.id.itemTitle));
        CardAdapter.CardHolder card = (CardAdapter.CardHolder) card(main, R.id.my_recycler_view2, 0);
        assertEquals("گروه برنامه نویسان جاوا", card.titleView.getText().toString());
        assertEquals(AnalyticsApplication.uri + "files/group/BQ7xLd0aPk3mZc9TfW2yHe.jpg", card.imageUrl);
        card.itemView.performClick();
        assertEquals("tg://join?invite=BQ7xLd0aPk3mZc9TfW2yHe", nextStarted().getDataString());
    }

    @Test
    public void sliderShowsVipSlidesAndOpensTheTappedOne() {
        Main main = startMain();
        SliderLayout slider = main.findViewById(R.id.slider);
        ViewPagerEx pager = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The pager wraps the real adapter in an infinite one; getRealAdapter gives the five
        // actual slides in order.
        SliderAdapter slides = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < slides.getCount(); i++) {
            captions.add(slides.getSliderView(i).getDescription());
        }
        assertEquals(Arrays.asList("گروه برنامه نویسان جاوا", "کانال اخبار فناوری", "Daily Photos", "ربات دیکشنری",
                "گروه کوهنوردی تهران"), captions);

        // Stopping auto-cycle keeps the current slide fixed while its page is found and tapped.
        slider.stopAutoCycle();
        String shown = slider.getCurrentSlider().getDescription();
        // The pager keeps several pages attached, so the page to tap is the one whose caption
        // matches the current slide.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, com.daimajia.slider.library.R.id.description).equals(shown)) {
                page.performClick();
            }
        }
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The tap opens the t.me link stored in the slide's bundle under extra.
        assertEquals(slider.getCurrentSlider().getBundle().get("extra"), intent.getDataString());
        assertTrue(intent.getDataString().startsWith("https://t.me/"));
    }

    @Test
    public void clockShowsTimeAndOnlineFigure() {
        final Main main = startMain();
        // The online figure starts at 0 and is set later by the clock, so the test waits for it to
        // change.
        waitFor(() -> !text(main.getWindow().getDecorView(), R.id.usersonline).equals("0"));
        assertTrue(Integer.parseInt(text(main.getWindow().getDecorView(), R.id.usersonline)) > 0);
        // The clock shows the device time in 24-hour HH:mm.
        assertEquals(DateFormat.format("HH:mm", new Date()).toString(), text(main.getWindow().getDecorView(), R.id.txttimer));
    }

    @Test
    public void aRecreatedScreenKeepsOneClock() {
        // Threads that were running beforehand are left out, so only clocks started by this screen
        // are counted.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Robolectric.buildActivity(Main.class).setup().recreate();
        waitFor(() -> {
            int clocks = 0;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Main's clock runs on a thread class nested in Main; after recreate the old one
                // must end, leaving exactly one.
                clocks += thread.getClass().getEnclosingClass() == Main.class && !before.contains(thread) ? 1 : 0;
            }
            return clocks == 1;
        });
    }

    @Test
    public void offlineScreenOpensSettingsAndRetries() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, Main hands over to the offline screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(offline.class.getName(), nextStarted().getComponent().getClassName());

        offline screen = Robolectric.buildActivity(offline.class).setup().get();
        // lay_checkout opens the Wi-Fi settings.
        screen.findViewById(R.id.lay_checkout).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        // A retry while still offline shows an error toast and keeps the screen.
        screen.findViewById(R.id.button_checkagain).performClick();
        waitFor(() -> toast() != null);
        assertEquals("cross: دسترسی به اینترنت وجود ندارد", toast());

        // Once Wi-Fi is connected, a retry restarts Main with CLEAR_TOP and finishes the offline
        // screen.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.button_checkagain).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent restart = nextStarted();
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void drawerOpensAndCloses() {
        final Main main = startMain();
        final DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the test runs the drawer's slide that a frame would run.
        click(main, R.id.drawerimg);
        waitFor(() -> {
            drawer.computeScroll();
            // 5 is the value of Gravity.RIGHT, the side the drawer opens from.
            return drawer.isDrawerOpen(5);
        });
        // backtoclose is the control inside the drawer that closes it.
        click(main, R.id.backtoclose);
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(5);
        });
    }

    @Test
    public void menuEntriesAndTabsReachTheirScreens() {
        Main main = startMain();
        // Each row holds the control, the screen it must start and the url extra it must carry, or
        // null for screens that take none.
        Object[][] entries = {
                {R.id.menu1, new_group.class, null}, {R.id.menu2, new_chan.class, null}, {R.id.menu3, new_bot.class, null},
                {R.id.menu_vizhe, web_view.class, "Vizhe"}, {R.id.bottom_tab_2, web_view.class, "Vizhe"},
                {R.id.coinbutt, web_view.class, "Vizhe"}, {R.id.bottom_tab_4, web_view.class, "Shop"},
                {R.id.txtBasket, web_view.class, "Shop"}, {R.id.lin_rules, web_view.class, "Rules"},
                {R.id.line_search, search.class, null}, {R.id.bottom_tab3, search.class, null}};
        for (Object[] entry : entries) {
            click(main, (Integer) entry[0]);
            Intent intent = nextStarted();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            assertEquals(entry[2], intent.getStringExtra("url"));
        }

        // txtHelp opens a chooser dialog, and a choice closes it, so the dialog is reopened for
        // the second and third choices.
        click(main, R.id.txtHelp);
        int[] choices = {R.id.menu1, R.id.menu2, R.id.menu3};
        Class<?>[] forms = {new_group.class, new_chan.class, new_bot.class};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                click(main, R.id.txtHelp);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(choices[i]).performClick();
            assertEquals(forms[i].getName(), nextStarted().getComponent().getClassName());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void supportRateAndShareMenus() {
        Main main = startMain();
        click(main, R.id.menu_support);
        assertEquals("tg://resolve?domain=examplesupport", nextStarted().getDataString());
        // menu8 shares the app's own APK: a chooser around a SEND whose stream is a file: URI to
        // publicSourceDir.
        click(main, R.id.menu8);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file://" + app.getApplicationInfo().publicSourceDir,
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Without the store app, rating only shows a toast asking to install it.
        click(main, R.id.menu_rate);
        assertEquals("cross: برای امتیاز دهی کافه بازار را نصب کنید", toast());

        // With handler checks on, support cannot open Telegram and shows a toast naming the
        // support account.
        shadowOf(app).checkActivities(true);
        click(main, R.id.menu_support);
        assertEquals("tick: پشتیبانی در تلگرام @ExampleSupport", toast());
        shadowOf(app).checkActivities(false);
        // With checks off and the store package added, rating opens the store's details page
        // through ACTION_EDIT.
        installStore();
        click(main, R.id.menu_rate);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_EDIT, store.getAction());
        assertEquals("bazaar://details?id=pro.elridor.telegramestan", store.getDataString());
    }

    private void installStore() {
        // Registers the store's package with the package manager so the app finds it installed.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.farsitel.bazaar";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    @Test
    public void backAndExitOpenTheRateDialog() {
        Main main = startMain();
        // Back on the home screen opens the rate dialog rather than leaving; r_no dismisses it and
        // Main stays.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.r_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // lay_exit opens the same dialog; after r_yes, Main is finishing only once 300 ms of
        // looper time have run.
        click(main, R.id.lay_exit);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.r_yes).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateButtonOpensTheStorePage() {
        Main main = startMain();
        main.onBackPressed();
        // x_2 is the dialog's rate button; the three taps below show the order in which it picks a
        // target.
        View rate = ShadowDialog.getLatestDialog().findViewById(R.id.x_2);
        rate.performClick();
        // With handler checks off and no store installed, the market: link is started as it is.
        assertEquals("market://details?id=pro.elridor.telegramestan", nextStarted().getDataString());

        // With checks on and only a browser handling http, the market: link has no handler, so the
        // web store page opens.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        rate.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=pro.elridor.telegramestan", nextStarted().getDataString());

        shadowOf(app).checkActivities(false);
        // Once the store package is installed, the intent targets it by package and uses the
        // store's own scheme.
        installStore();
        rate.performClick();
        Intent store = nextStarted();
        assertEquals("com.farsitel.bazaar", store.getPackage());
        assertEquals("bazaar://details?id=pro.elridor.telegramestan", store.getDataString());
    }
}
