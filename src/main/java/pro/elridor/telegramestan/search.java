package pro.elridor.telegramestan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

public class search extends AppCompatActivity {

    /**
     * Assigned from the same R.id.info_web view as the local infoWeb, which is what the listeners
     * below use.
     */
    WebView webView;
    ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.search);

        webView = (WebView) findViewById(R.id.info_web);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.darken));
        }

        progressBar = (ProgressBar) findViewById(R.id.progresscheck);

        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.RIGHT).build());


        final EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.setTypeface(AnalyticsApplication.newyekanFont);
        edtSearch.requestFocus();
        final WebView infoWeb = (WebView) findViewById(R.id.info_web);
        // The WebView stays blank until the first search.
        infoWeb.loadUrl("about:blank");
        // JavaScript is enabled for every page loaded here, including the server's results pages.
        infoWeb.getSettings().setJavaScriptEnabled(true);
        infoWeb.clearView();
        infoWeb.measure(100, 100);
        // With a wide viewport and overview mode, a page is laid out at the width its viewport
        // asks for and then zoomed out to fit the screen.
        infoWeb.getSettings().setUseWideViewPort(true);
        infoWeb.getSettings().setLoadWithOverviewMode(true);
        // Consuming the long click, and disabling it below, keeps the WebView's long-press
        // selection and menu from appearing.
        infoWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        infoWeb.setLongClickable(false);
        infoWeb.setHapticFeedbackEnabled(false);
        // Replaced by the client set below. A WebView keeps only the last client, so these
        // callbacks never run.
        infoWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                progressBar.setVisibility(View.GONE);

            }

        });
        final ImageView gosearch = (ImageView) findViewById(R.id.gosearch);
        gosearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, the text "a b&c" becomes "a b%26c" after Uri.encode, because spaces
                // are allowed through, and then "a+b%26c".
                String descStr = edtSearch.getText().toString();
                // The query is percent-encoded, with spaces as "+". The keyboard's search action
                // builds the same query URL, so the two must stay in step.
                infoWeb.loadUrl(AnalyticsApplication.baseUrl + "Search&query=" + Uri.encode(descStr, " ").replace(" ", "+"));
            }
        });



        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AnalyticsApplication.ghasemFont);


        LinearLayout layBack = (LinearLayout) findViewById(R.id.lay_back);
        layBack.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.this.finish();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled; returning false for other actions lets the
                // default editor handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String descStr = edtSearch.getText().toString();
                    infoWeb.loadUrl(AnalyticsApplication.baseUrl + "Search&query=" + Uri.encode(descStr, " ").replace(" ", "+"));
                    handled = true;
                }
                return handled;
            }
        });

        infoWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // A Handler created in this callback posts to the UI thread, so the bar stays
                // visible for 700 ms after the page finishes and is then hidden there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        progressBar.setVisibility(View.GONE);
                    }
                }, 700);


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Shown at the start of every navigation, including a load of the error page.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the error page bundled in the app's assets.
                infoWeb.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("tg://")) {

                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        AnalyticsApplication.context.startActivity(intent);

                    } catch (Exception e) {

                        Toast.makeText(AnalyticsApplication.context, "Telegram not installed!", Toast.LENGTH_LONG).show();
                    }
                    return true;
                } else if (url != null && url.startsWith("gz://")) {
                    return true;
                } else {
                    // Returning false lets the WebView load every other URL itself.
                    return false;
                }
            }

        });
    }
}
