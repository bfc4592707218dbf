/*
 * Collects a group's invite link, title, member count and description, checks them when the user
 * taps submit, and sends them to the server as query parameters of a GET request. The submit
 * handler first requires filled fields and then reduces the link to its 22-character invite hash.
 * It then rejects text that matches the banned word list, URL-encodes the values and starts
 * GroupSubmitTask. The task sets the shared busy flag before it runs and clears it in
 * onPostExecute, so a second tap during a request only shows a wait toast. Each JSON object in the
 * response is shown as a toast, and the success message closes the screen.
 */
package pro.elridor.telegramestan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class new_group extends AppCompatActivity {
    /**
     * Hidden in onCreate and made visible only while GroupSubmitTask runs.
     */
    ProgressBar progressBar;
    EditText linkInput, titleInput, descriptionInput, memberInput;
    /**
     * Hold the values of the last submit; just before the request URL is built they are replaced
     * by their URL-encoded forms, so after a submit they no longer hold the raw user text.
     */
    public String groupTitle = "", memberCount = "", groupLink = "", groupDescription = "";
    public Button submitButton;
    public ScrollView scrollView;
    /**
     * Set true in onPreExecute and back to false in showResult; while true, the submit handler
     * refuses to start another task.
     */
    public Boolean busy = false;
    @Override
    public void onBackPressed() {
        // Leaves the screen with the same slide animation as the header's back area.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.new_group);
        // Status bar colouring exists only from Lollipop (API 21), so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.darken));
        }
        progressBar = (ProgressBar) findViewById(R.id.progresscheck);
        progressBar.setVisibility(View.GONE);
        // Slidr adds a swipe-to-dismiss gesture to this activity, configured with
        // SlidrPosition.RIGHT.
        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.RIGHT).build());
        scrollView = (ScrollView) findViewById(R.id.scrollbar);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AnalyticsApplication.ghasemFont);
        TextView txtEnter = (TextView) findViewById(R.id.txtEnter);
        txtEnter.setTypeface(AnalyticsApplication.newyekanFont);

        descriptionInput = (EditText) findViewById(R.id.edit_desc);
        titleInput = (EditText) findViewById(R.id.edit_title);
        linkInput = (EditText) findViewById(R.id.chid);
        memberInput = (EditText) findViewById(R.id.edit_member);

        // Each label moves focus to its input when tapped; the title, member and description
        // labels below do the same.
        txtEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkInput.requestFocus();
            }
        });

        ((LinearLayout) findViewById(R.id.lay_back)).setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_group.this.finish();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
        });

        titleInput.setTypeface(AnalyticsApplication.newyekanFont);
        linkInput.setTypeface(AnalyticsApplication.newyekanFont);
        descriptionInput.setTypeface(AnalyticsApplication.newyekanFont);
        TextView txtTitle1 = (TextView) findViewById(R.id.txt_title1);
        TextView txtLabel = (TextView) findViewById(R.id.txt_label);
        TextView txtTitle3 = (TextView) findViewById(R.id.txt_title3);
        txtTitle1.setTypeface(AnalyticsApplication.newyekanFont);

        txtTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleInput.requestFocus();
            }
        });

        TextView txtTitle2 = (TextView) findViewById(R.id.txt_title2);
        txtTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberInput.requestFocus();
            }
        });
        txtTitle2.setTypeface(AnalyticsApplication.newyekanFont);
        txtLabel.setTypeface(AnalyticsApplication.newyekanFont);
        txtTitle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionInput.requestFocus();
            }
        });
        txtTitle3.setTypeface(AnalyticsApplication.newyekanFont);
        // The bounds are passed as strings to NumberRangeFilter; the submit check below separately
        // requires the member text to be non-empty and numeric.
        this.memberInput.setFilters(new InputFilter[]{new NumberRangeFilter("1", "5000")});
        submitButton = (Button) findViewById(R.id.button_sabt);
        submitButton.setTypeface(AnalyticsApplication.newyekanFont);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a link and a title of at least 4 characters each, plus a non-empty
                // numeric member count; the description may be empty. For example, a title of
                // "abc" fails here and only the fill-all-fields toast appears.
                if (descriptionInput.isEnabled() && linkInput.getText().toString().length() >= 4 && titleInput.isEnabled() && titleInput.getText().toString().length() >= 4 && memberInput.getText().toString().length() >= 1 && AnalyticsApplication.isNumeric(memberInput.getText().toString())) {

                    // Title and description are lowercased before the banned-word check and before
                    // sending, so the server receives them in lowercase; link and member count are
                    // only trimmed.
                    groupTitle = titleInput.getText().toString().toLowerCase();
                    groupDescription = descriptionInput.getText().toString().toLowerCase();
                    groupLink = linkInput.getText().toString().trim();
                    memberCount = memberInput.getText().toString().trim();

                    if (groupLink.contains("t.me/joinchat/") || groupLink.contains("telegram.me/joinchat/") || groupLink.contains("telegram.dog/joinchat/")) {
                        // keep only the invite hash after the last slash
                        groupLink = groupLink.substring(groupLink.lastIndexOf('/') + 1);
                        if (groupLink.length() == 22) {

                            // The busy check comes after link validation, so bad input still gets
                            // its own toast while a request is running.
                            if (!busy) {
                                // Each field is checked on its own so that the toast code tells
                                // which one matched: #101 for the title, #102 for the link and
                                // #103 for the description.
                                if (!AnalyticsApplication.containsAny(AnalyticsApplication.bannedWords, groupTitle)) {
                                    if (!AnalyticsApplication.containsAny(AnalyticsApplication.bannedWords, groupLink)) {
                                        if (!AnalyticsApplication.containsAny(AnalyticsApplication.bannedWords, groupDescription)) {
                                            // Checking the network before encoding means an
                                            // offline device gets a toast and no task is started.
                                            if (AnalyticsApplication.isNetworkAvailable(new_group.this)) {

                                                try {
                                                    // URLEncoder escapes characters such as & and = and
                                                    // turns spaces into "+", so user text cannot add or
                                                    // split query parameters. The IOException catch
                                                    // compiles because UnsupportedEncodingException
                                                    // extends it.
                                                    groupTitle = java.net.URLEncoder.encode(groupTitle, "utf-8");
                                                    groupLink = java.net.URLEncoder.encode(groupLink, "UTF-8");
                                                    groupDescription = java.net.URLEncoder.encode(groupDescription, "UTF-8");
                                                } catch (IOException e) {
                                                }

                                                // The member count goes into the URL unencoded,
                                                // having already passed the numeric check; userhash
                                                // is the stored "hash" preference read through
                                                // Main.appContext.
                                                new GroupSubmitTask().execute(new String[]{AnalyticsApplication.baseUrl + "Insert&title=" + groupTitle + "&description=" + groupDescription + "&ip=127.0.0.1&joinchat=" + groupLink + "&member=" + memberCount + "&type=1&userhash=" + AnalyticsApplication.getPreference("hash", Main.appContext).toString()});

                                            } else {
                                                AnalyticsApplication.showCrossToast("اینترنت تان را روشن کنید", 1600, new_group.this, new_group.this);
                                            }
                                        } else {
                                            AnalyticsApplication.showCrossToast("امکان ثبت این مورد وجود ندارد #103", 1600, new_group.this, new_group.this);
                                        }
                                    } else {
                                        AnalyticsApplication.showCrossToast("امکان ثبت این مورد وجود ندارد #102", 1600, new_group.this, new_group.this);
                                    }
                                } else {
                                    AnalyticsApplication.showCrossToast("امکان ثبت این مورد وجود ندارد #101", 1600, new_group.this, new_group.this);
                                }
                            } else {
                                AnalyticsApplication.showCrossToast("منتظر باشید!", 1600, new_group.this, new_group.this);
                            }
                        } else {
                            AnalyticsApplication.showCrossToast("لینک گروه وارد شده صحیح نیست", 1800, new_group.this, new_group.this);
                        }
                    } else {
                        AnalyticsApplication.showCrossToast("لینک گروه وارد شده صحیح نیست", 1800, new_group.this, new_group.this);
                    }
                } else {
                    AnalyticsApplication.showCrossToast("لطفا کلیه موارد را تکمیل کنید", 1600, new_group.this, new_group.this);
                }
            }
        });
        linkInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }


        });

    }

    /**
     * Raw AsyncTask that takes the request URL as its first argument and returns the response
     * body, or null on failure. The connection and reader are fields so the finally block in
     * fetchUrl can close them.
     */
    private class GroupSubmitTask extends AsyncTask {

        HttpURLConnection connection = null;
        BufferedReader reader = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set here, before doInBackground begins, so a tap that arrives while the request is
            // in flight sees busy as true.
            busy = true;
            // onPreExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
            // once.
            new_group.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    submitButton.setText("منتظر باشید...");
                    // Hides the soft keyboard of whichever view has focus, if any.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Log.i("fuck", "pm:asvasvasvasvasv");
                }
            });
        }

        /**
         * Runs on the background thread through doInBackground. It reads the response line by
         * line, appending each line plus "\n" to the returned body, and parses each line as a JSON
         * array. A line that is not an array is logged and skipped but still kept in the body.
         */
        protected String fetchUrl(String... args) {
            try {
                Log.i("fuck", "pm:>>>>>>>>>>>>>");
                URL url = new URL(args[0]);
                connection = (HttpURLConnection) url.openConnection();
                // getInputStream throws an IOException for an HTTP error status, which lands in
                // the catch below and yields null.
                connection.connect();
                Log.i("fuck", "url :" + url);
                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                Log.i("fuck", "work");
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                    try {
                        // Each line is parsed on its own, so an array spread over several lines
                        // fails to parse and produces no toast.
                        JSONArray array = new JSONArray(line);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = new JSONObject(array.get(i).toString());
                            // Toasts and finish() must run on the UI thread, so a Runnable is
                            // posted for every object; a response with several objects shows
                            // several toasts.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // An object without a "pm" key throws JSONException here,
                                        // and nothing is shown for it.
                                        String pm = item.getString("pm");

                                        // Only an exact match of the fixed success text closes the
                                        // screen; any other text is shown as an error toast for
                                        // 4900 ms.
                                        if (pm.equals("درج شد")) {
                                            AnalyticsApplication.showTickToast("با موفقیت ثبت شد.", 2000, new_group.this, new_group.this);
                                            finish();
                                            overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
                                        } else {
                                            AnalyticsApplication.showCrossToast(pm, 4900, new_group.this, new_group.this);
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including after a successful read, before the method
                // returns.
                if (connection != null)
                    connection.disconnect();
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after one of the catches above.
            return null;
        }

        /**
         * Reached through onPostExecute for every outcome, including a null result, so busy, the
         * progress bar and the button label are always reset; a null result also shows an error.
         */
        protected void showResult(final String result) {
            super.onPostExecute(result);
            new_group.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    busy = false;
                    progressBar.setVisibility(View.GONE);
                    submitButton.setText("ثبت کن");
                    if (result == null) {
                        AnalyticsApplication.showCrossToast("خطا در ارتباط با سرور", 1600, new_group.this, new_group.this);
                    }
                }
            });

        }

        @Override
        protected Object doInBackground(Object[] args) {
            // The cast works because execute() received a String[]; passed to the raw varargs
            // execute(Object...), that array arrives here as the args array itself.
            return fetchUrl((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            // result is null when fetchUrl caught an exception, which makes showResult show the
            // server-error toast.
            showResult((String) result);
        }
    }
}
