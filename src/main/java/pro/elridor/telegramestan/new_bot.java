/*
 * Collects a title, an id and a description, checks them locally and sends them to the server's
 * Insert endpoint as one GET request. The submit handler validates lengths, the submitting flag
 * and the banned word list, URL-encodes the values and starts an InsertTask. onPreExecute sets
 * submitting and shows progress, and fetch reads the reply and reacts to each JSON object's pm
 * message on the UI thread. handleResult then clears the flag and restores the button.
 */
package pro.elridor.telegramestan;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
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
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that submits a new entry (title, channel id, description) to the server's Insert endpoint
 * as its type: 3 (bot) here, 2 (channel) in new_chan.
 */
public class new_bot extends AppCompatActivity {
    public Button submitButton;
    public ScrollView scrollView;
    EditText titleInput;
    EditText descriptionInput;
    EditText channelInput;
    ProgressBar progressBar;

    /**
     * These fields carry the lowercased and then URL-encoded input from the click handler into the
     * request URL.
     */
    public String title = "";
    public String joinLink = "";
    public String chatId = "";
    public String description = "";

    /**
     * True from onPreExecute until handleResult runs. While it is true a tap only shows a wait
     * toast, so a second request cannot start during the first.
     */
    public Boolean submitting = false;
    /**
     * Sent as the type query parameter. Because it is protected, a subclass can set a different
     * value.
     */
    protected int type = 3;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_bot);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.darken));
        }

        progressBar = (ProgressBar) findViewById(R.id.progresscheck);
        // Hidden until a request starts.
        progressBar.setVisibility(View.GONE);
        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.RIGHT).build());
        scrollView = (ScrollView) findViewById(R.id.scrollbar);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AnalyticsApplication.ghasemFont);
        TextView txtEnter = (TextView) findViewById(R.id.txtEnter);
        txtEnter.setTypeface(AnalyticsApplication.newyekanFont);

        this.descriptionInput = (EditText) findViewById(R.id.edit_desc);
        titleInput = (EditText) findViewById(R.id.edit_title);
        channelInput = (EditText) findViewById(R.id.chid);

        // Tapping a label moves focus to the field it describes.
        txtEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelInput.requestFocus();
            }
        });

        LinearLayout lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
        });
        titleInput.setTypeface(AnalyticsApplication.newyekanFont);
        channelInput.setTypeface(AnalyticsApplication.newyekanFont);
        descriptionInput.setTypeface(AnalyticsApplication.newyekanFont);

        TextView txtTitle1 = (TextView) findViewById(R.id.txt_title1);
        TextView txtTitle3 = (TextView) findViewById(R.id.txt_title3);
        txtTitle1.setTypeface(AnalyticsApplication.newyekanFont);

        txtTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleInput.requestFocus();
            }
        });
        txtTitle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionInput.requestFocus();
            }
        });
        txtTitle3.setTypeface(AnalyticsApplication.newyekanFont);

        channelInput.requestFocus();
        submitButton = (Button) findViewById(R.id.button_sabt);
        submitButton.setTypeface(AnalyticsApplication.newyekanFont);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel id and the title each need at least 4 characters, so a title of
                // "abc" gets the fill-everything toast. The description only has to be enabled and
                // may be empty.
                if (descriptionInput.isEnabled() && channelInput.getText().toString().length() >= 4 &&
                        titleInput.isEnabled() && titleInput.getText().toString().length() >= 4) {
                    // Values are lowercased before the banned word checks and are sent lowercased,
                    // so "MyBot" reaches the server as "mybot".
                    title = titleInput.getText().toString().toLowerCase();
                    description = descriptionInput.getText().toString().toLowerCase();
                    chatId = channelInput.getText().toString().toLowerCase();
                    // Checks run in order: the in-flight flag, then title, id and description
                    // against bannedWords. Each rejection shows its own numbered toast: 101 for
                    // the title, 102 for the id, 103 for the description.
                    if (!submitting) {
                        if (!AnalyticsApplication.containsAny(AnalyticsApplication.bannedWords, title)) {
                            if (!AnalyticsApplication.containsAny(AnalyticsApplication.bannedWords, chatId)) {
                                if (!AnalyticsApplication.containsAny(AnalyticsApplication.bannedWords, description)) {

                                    if (AnalyticsApplication.isNetworkAvailable(new_bot.this)) {
                                        try {
                                            // Encoding keeps spaces, ampersands and non-ASCII text
                                            // from breaking the query string, so "a&b" becomes
                                            // "a%26b". The catch covers
                                            // UnsupportedEncodingException, a subclass of
                                            // IOException, and UTF-8 is always available in Java.
                                            title = URLEncoder.encode(title, "utf-8");
                                            chatId = URLEncoder.encode(chatId, "UTF-8");
                                            description = URLEncoder.encode(description, "UTF-8");
                                        } catch (IOException e) {
                                        }
                                        // All values go into one query string appended to baseUrl.
                                        // member is sent with an empty value and userhash comes
                                        // from the stored hash preference.
                                        String url = AnalyticsApplication.baseUrl + "Insert&title=" + title + "&description=" + description + "&ip=127.0.0.1" + "&joinchat=" + chatId + "&member=" + "&type=" + type + "&userhash=" + AnalyticsApplication.getPreference("hash", Main.appContext).toString();
                                        // execute runs onPreExecute on this thread before the
                                        // background fetch begins.
                                        new InsertTask().execute(url);
                                    } else {
                                        AnalyticsApplication.showCrossToast("اینترنت تان را روشن کنید", 1600, new_bot.this, new_bot.this);
                                    }
                                } else {
                                    AnalyticsApplication.showCrossToast("امکان ثبت این مورد وجود ندارد #103", 1600, new_bot.this, new_bot.this);
                                }
                            } else {
                                AnalyticsApplication.showCrossToast("امکان ثبت این مورد وجود ندارد #102", 1600, new_bot.this, new_bot.this);
                            }
                        } else {
                            AnalyticsApplication.showCrossToast("امکان ثبت این مورد وجود ندارد #101", 1600, new_bot.this, new_bot.this);
                        }
                    } else {
                        AnalyticsApplication.showCrossToast("منتظر باشید!", 1600, new_bot.this, new_bot.this);
                    }
                } else {
                    AnalyticsApplication.showCrossToast("لطفا کلیه موارد را تکمیل کنید", 1600, new_bot.this, new_bot.this);
                }
            }
        });

        // editing the channel id clears the other fields
        this.channelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every keystroke in the id field, so the id must be entered before
                // the title and description.
                titleInput.setText("");
                descriptionInput.setText("");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Runs one Insert request off the UI thread. A task can execute only once, so each submit
     * creates a new one.
     */
    private class InsertTask extends AsyncTask<String, Void, String> {
        /**
         * These are kept as fields so the finally block can release whatever was opened before an
         * exception.
         */
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        @Override
        protected String doInBackground(String... params) {
            return fetch(params);
        }

        protected String fetch(String... params) {
            try {
                Log.i("fuck", "pm:>>>>>>>>>>>>>");
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                Log.i("fuck", "url :" + url);
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                Log.i("fuck", "work");
                String line = "";
                // Each reply line is appended to the buffer and parsed on its own. A line must
                // hold a complete JSON array to trigger any toast, and a line that fails to parse
                // is only logged.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                    try {
                        JSONArray ja = new JSONArray(line);
                        for (int i = 0; i < ja.length(); i++) {
                            // Each element is re-parsed from its string form. An element that is
                            // not an object throws, which skips the rest of that line.
                            final JSONObject item = new JSONObject(ja.get(i).toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A pm equal to the fixed text in this check shows a
                                        // success toast and closes the form. Any other pm is shown
                                        // unchanged as an error toast for 4900 ms.
                                        if (item.getString("pm").equals("درج شد")) {
                                            AnalyticsApplication.showTickToast("با موفقیت ثبت شد.", 2000, new_bot.this, new_bot.this);
                                            finish();
                                            overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
                                        } else {
                                            AnalyticsApplication.showCrossToast(item.getString("pm"), 4900, new_bot.this, new_bot.this);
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
                // The caller uses this only to tell success (non-null) from failure (null).
                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This cleanup runs on both the success and the exception paths.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Null is returned after URL or IO errors. handleResult resets the form either way and
            // shows an error for null.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Called from onPostExecute, which already runs on the UI thread, so runOnUiThread runs
         * the body immediately.
         */
        protected void handleResult(final String result) {
            super.onPostExecute(result);
            new_bot.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitting = false;
                    progressBar.setVisibility(View.GONE);
                    submitButton.setText("ثبت کن");
                    // A reachable server with an empty reply returns an empty string, not null, so
                    // no error toast appears. The form is still reset.
                    if (result == null) {
                        AnalyticsApplication.showCrossToast("خطا در ارتباط با سرور", 1600, new_bot.this, new_bot.this);
                    }
                    Log.i("fuck", "done");
                }
            });
        }

        /**
         * Runs on the UI thread inside execute(), before doInBackground. This sets submitting
         * before any further click can be handled.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            submitting = true;
            new_bot.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    submitButton.setText("منتظر باشید...");
                    // The keyboard is hidden only when some view has focus, because its window
                    // token is needed for hideSoftInputFromWindow.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Log.i("fuck", "pm:asvasvasvasvasv");
                }
            });
        }
    }


}
