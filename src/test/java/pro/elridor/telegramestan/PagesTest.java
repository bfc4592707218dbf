/*
 * Opens the info, search and web pages from the home screen and checks the address each WebView
 * loads. It then fetches that address from the seeded server to confirm what comes back. The
 * WebViewClients are driven by hand, since the shadow WebView only records addresses. Finishing a
 * page hides the progress bar, tg: links go to Telegram or raise a toast, server links stay in the
 * view, and a load error shows the bundled error page.
 */
package pro.elridor.telegramestan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URLEncoder;

public class PagesTest extends AppCase {

    /** Opens a page from the home screen, by a menu entry or a row's button, as a user does. */
    private <T extends Activity> T open(Class<T> page, View control) {
        control.performClick();
        // The page is built from the intent the control actually started, so it gets the extras
        // the app sends.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.info_web);
    }

    /** The page at the WebView's address. */
    private static String loaded(WebView web) {
        // getLastLoadedUrl only gives the address; the content comes from a separate HttpFetcher
        // download.
        return HttpFetcher.download(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void infoPageShowsTheEntryAndCloses() {
        Main main = startMain();
        // Row 4's info button opens Info for that entry's id, which is 4 here.
        item_info page = open(item_info.class, main.listAdapter.getView(4, null, main.listView).findViewById(R.id.btn_info));
        WebView web = web(page);
        assertEquals(AnalyticsApplication.baseUrl + "Info&id=4", shadowOf(web).getLastLoadedUrl());
        assertTrue(loaded(web).contains("Daily Photos"));
        assertTrue(loaded(web).contains("tg://resolve?domain=dailyphotos"));
        // onPageFinished is called by hand, as the shadow WebView never finishes a page itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.progresscheck).getVisibility());
        page.findViewById(R.id.lay_back).performClick();
        assertTrue(page.isFinishing());

        page = open(item_info.class, main.listAdapter.getView(4, null, main.listView).findViewById(R.id.btn_info));
        // The back key finishes the page just as lay_back does.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void searchLoadsTheResultsForTheQuery() throws Exception {
        Main main = startMain();
        search page = open(search.class, main.findViewById(R.id.bottom_tab3));
        EditText query = page.findViewById(R.id.edtSearch);
        query.setText("ربات دیکشنری");
        // The keyboard's search action loads Search with the query URL-encoded as UTF-8.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebView web = web(page);
        assertEquals(AnalyticsApplication.baseUrl + "Search&query=" + URLEncoder.encode("ربات دیکشنری", "UTF-8"),
                shadowOf(web).getLastLoadedUrl());
        String results = loaded(web);
        assertTrue(results.contains("<a href=\"tg://resolve?domain=dictfa_bot\">ربات دیکشنری</a>"));
        // Only matching entries come back, so the weather bot is absent.
        assertFalse(results.contains("Weather Bot"));

        query.setText("photo");
        // The gosearch button runs the same search as the keyboard action.
        page.findViewById(R.id.gosearch).performClick();
        assertEquals(AnalyticsApplication.baseUrl + "Search&query=photo", shadowOf(web).getLastLoadedUrl());
        assertTrue(loaded(web).contains("Daily Photos"));
    }

    @Test
    public void searchOpensTelegramLinksAndShowsTheErrorPage() throws Exception {
        Main main = startMain();
        search page = open(search.class, main.findViewById(R.id.line_search));
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the client handled the tg: link itself by starting it as an intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "tg://resolve?domain=dictfa_bot"));
        assertEquals("tg://resolve?domain=dictfa_bot", shadowOf(app).getNextStartedActivity().getDataString());
        // With no handler, the tg: link still counts as handled, but a plain toast is shown
        // instead.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "tg://join?invite=BQ7xLd0aPk3mZc9TfW2yHe"));
        assertEquals("Telegram not installed!", ShadowToast.getTextOfLatestToast());
        // Server links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(web, AnalyticsApplication.baseUrl + "Info&id=1"));

        // A load error replaces the page with error.html from the app's assets, which must exist
        // and hold content.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", AnalyticsApplication.baseUrl + "Search&query=x");
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream error = app.getAssets().open("error.html")) {
            assertTrue(error.available() > 0);
        }
    }

    @Test
    public void webPagesShowTheirTitlesAndPages() {
        Main main = startMain();
        // Parallel arrays: the menu entry, its expected heading, and the page name appended to
        // baseUrl.
        int[] entries = {R.id.menu_vizhe, R.id.bottom_tab_4, R.id.lin_rules};
        String[] titles = {"ثبت ویژه", "فروشگاه", "قوانین و مقررات"};
        String[] urls = {"Vizhe", "Shop", "Rules"};
        for (int i = 0; i < entries.length; i++) {
            web_view page = open(web_view.class, main.findViewById(entries[i]));
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
            assertEquals(AnalyticsApplication.baseUrl + urls[i], shadowOf(web(page)).getLastLoadedUrl());
            // Each server page repeats its heading in an h3, matching the title bar.
            assertTrue(loaded(web(page)).contains("<h3>" + titles[i] + "</h3>"));
            page.findViewById(R.id.lay_back).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
