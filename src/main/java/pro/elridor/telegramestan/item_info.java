/*
 * Shows the server's info page for one item in a WebView. The id from the launching intent is
 * appended to the shared base URL, and the progress bar stays visible until the page finishes
 * loading. The system back key, a right-edge swipe and the header's back area all close the
 * screen, and the back key and back area apply a slide animation.
 */
package pro.elridor.telegramestan;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

public class item_info extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom slide animation is set after finish so it replaces the default exit
        // transition.
        finish();
        overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_info);
        webView = (WebView)findViewById(R.id.info_web);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.darken));
        }

        progressBar = (ProgressBar)findViewById(R.id.progresscheck);
        // Lets the user close the screen by swiping from the right edge.
        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.RIGHT).build());

        // These defaults are used when the activity is started without extras.
        Integer type = 0;
        String id = "";
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            type = extras.getInt("type");
            id   = extras.getString("id");
        }

        AnalyticsApplication.showTickToast("کمی صبر کنید...", 1500, this, this);
        String url = AnalyticsApplication.baseUrl+"Info&id="+id;
        webView.loadUrl("about:blank");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.clearView();
        webView.measure(100, 100);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Consuming the long press, together with disabling long-click and haptic feedback, stops
        // the WebView from starting text selection on the page.
        webView.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View v){
                return true;}});
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        // Setting a WebViewClient keeps link navigation inside this WebView. onPageFinished hides
        // the progress bar, and nothing here shows it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                progressBar.setVisibility(View.GONE);
            }
        });

        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AnalyticsApplication.ghasemFont);
        LinearLayout lay_back = (LinearLayout)findViewById(R.id.lay_back);
        // Same exit path as onBackPressed, without calling the superclass.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
        });
    }

}
