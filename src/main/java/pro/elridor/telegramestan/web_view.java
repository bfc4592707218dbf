/*
 * Shows one server page in a WebView under a title bar, with a swipe-to-close gesture. The caller
 * passes the page name in the "url" extra, which is appended to AnalyticsApplication.baseUrl, and
 * the heading in the "title" extra. The progress bar hides when a page finishes loading. The back
 * key and the back control both close the screen with the same slide animation.
 */
package pro.elridor.telegramestan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

/**
 * Shows the server page baseUrl + the "url" extra (Vizhe, Shop, Rules) under the "title" extra, in
 * item_info's layout.
 */
public class web_view extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // overridePendingTransition comes right after finish() so the closing uses these slides
        // instead of the default transition.
        overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_info);
        // Slidr adds a swipe gesture anchored at the right edge that closes the activity.
        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.RIGHT).build());

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AnalyticsApplication.ghasemFont);
        txtTitle.setText(getIntent().getStringExtra("title"));

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progresscheck);
        WebView webView = (WebView) findViewById(R.id.info_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // baseUrl ends in index.php?action=, as AppStartTest checks, so an extra of "Shop" loads
        // index.php?action=Shop on the server.
        webView.loadUrl(AnalyticsApplication.baseUrl + getIntent().getStringExtra("url"));

        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
        });
    }
}
