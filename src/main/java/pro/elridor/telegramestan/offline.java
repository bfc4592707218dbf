/*
 * Screen for when there is no connection; it lets the user open Wi-Fi settings or retry. Retry
 * checks the network on a new background thread. If the network is up, it restarts the app from
 * the package's launch intent and finishes this screen; otherwise it posts an error toast back to
 * the UI thread.
 */
package pro.elridor.telegramestan;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class offline extends AppCompatActivity {
    /**
     * Static, and recreated from the asset on every onCreate, replacing the previous instance.
     */
    public static Typeface typeface;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.offline);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.darken));
        }
        typeface = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        TextView txtKhata = (TextView) findViewById(R.id.txt_khata);
        TextView txtCheckAgain = (TextView) findViewById(R.id.txt_checkagain);
        Button btnCheckAgain = (Button) findViewById(R.id.button_checkagain);

        LinearLayout layCheckOut = (LinearLayout) findViewById(R.id.lay_checkout);
        // Opens the system Wi-Fi settings screen.
        layCheckOut.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        txtCheckAgain.setTypeface(typeface);
        txtKhata.setTypeface(typeface);
        btnCheckAgain.setTypeface(typeface);

        btnCheckAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network check runs off the UI thread, so the failure toast has to be posted
                // back with runOnUiThread.
                Thread background = new Thread(new Runnable() {
                    public void run() {
                        if (AnalyticsApplication.isNetworkAvailable(offline.this)) {
                            // restart the app from its launch activity
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            // With CLEAR_TOP, if the launch activity is already in the task, the
                            // activities above it are removed instead of a new copy being stacked.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            // Removes this screen so that back from the relaunched activity does
                            // not return here.
                            finish();
                        } else {
                            offline.this.runOnUiThread(new Runnable() {
                                public void run() {

                                    AnalyticsApplication.showCrossToast("دسترسی به اینترنت وجود ندارد", 1000, offline.this, offline.this);

                                }
                            });
                        }
                    }

                });
                background.start();
            }
        });

    }
}
