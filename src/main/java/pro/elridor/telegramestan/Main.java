/*
 * Runs the home screen activity. onCreate inflates the root layout, wires the drawer, menu, tab
 * and dialog click handlers, and starts the network loads that fill the page. Three AsyncTask
 * loaders and an HttpFetcher each fetch one endpoint under AnalyticsApplication.baseUrl. The
 * loaders parse JSON line by line off the main thread and post rows back with runOnUiThread, while
 * onResult fills the items list behind listAdapter. A background thread calls updateClock once a
 * second to refresh the clock and the online-users figure, and onDestroy interrupts that thread.
 * The back key and the exit row both open the rate dialog, whose exit button is the only place
 * shown that finishes the activity.
 */
package pro.elridor.telegramestan;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import co.ronash.pushe.Pushe;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the slider page and click listeners so SliderLoader can register this activity on
 * every slide it adds. It also implements HttpFetcher.Callback, so the fetch started in onCreate
 * reports back through onResult.
 */
public class Main extends AppCompatActivity implements ViewPagerEx.OnPageChangeListener, BaseSliderView.OnSliderClickListener,
        HttpFetcher.Callback {
    /**
     * Set in onCreate from getApplicationContext. OfflineCheckTask and the rate dialog's rate
     * button read it, so it has to be assigned before either of them runs.
     */
    public static Context appContext;
    /**
     * Loaded from the fontawesome asset partway through onCreate. The help, basket and bottom-tab
     * icon views get it only after that assignment.
     */
    public static Typeface iconTypeface;
    public static Typeface titleTypeface;
    /**
     * currentTime, hourText and minuteText are rewritten together by each updateClock call and
     * then read by estimateOnlineUsers in the same call.
     */
    Date currentTime;
    /**
     * Set to true by onTouchEvent on a move event that no child view consumed.
     */
    boolean scrolled = false;
    /**
     * sliderLayout and sliderItem are assigned by SliderLoader while it parses. sliderItem ends up
     * holding the image and caption of the last slide parsed.
     */
    SliderLayout sliderLayout;
    KeyValue sliderItem;
    String hourText;
    /**
     * Created in onCreate before the HttpFetcher starts, because onResult calls
     * notifyDataSetChanged on it.
     */
    public ItemAdapter listAdapter;
    public ListView listView;
    String timeFormat;
    TextView timerView;
    String minuteText;
    /**
     * onResult appends parsed rows here, and nothing shown clears it.
     */
    public ArrayList<ItemFields> items = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private Tracker tracker;
    /**
     * Started in onCreate and interrupted in onDestroy.
     */
    private Thread clockThread;

    /**
     * Returns a value from i to i2 inclusive. nextInt(i2 - i + 1) gives 0 to i2 - i, and then i is
     * added. For (-4, 8) that is nextInt(13) - 4, so -4 to 8; for (1, 2) it is 1 or 2. If i2 is
     * below i the bound is not positive, and Random.nextInt throws IllegalArgumentException. A new
     * Random is built on each call.
     */
    public static int randomInRange(int i, int i2) {
        return new Random().nextInt((i2 - i) + 1) + i;
    }

    /**
     * Runs on the UI thread once a second, posted by clockThread. It writes the current time as
     * HH:mm into txttimer and keeps the hour and minute as two-digit strings. It then sets the
     * online count: a fresh estimate when a network is connected, otherwise the text 0.
     */
    private void updateClock() {
        this.currentTime = Calendar.getInstance().getTime();
        this.timerView = findViewById(R.id.txttimer);
        this.timeFormat = "HH:mm";
        this.timerView.setText(DateFormat.format(this.timeFormat, this.currentTime));
        this.timerView.setTypeface(AnalyticsApplication.persianFont);
        // hourText and minuteText have to be set before estimateOnlineUsers runs below, because
        // that method reads both.
        this.minuteText = (String) DateFormat.format("mm", this.currentTime);
        this.hourText = (String) DateFormat.format("HH", this.currentTime);
        TextView onlineCountView = findViewById(R.id.usersonline);
        if (this.isNetworkAvailable()) {
            onlineCountView.setText(String.valueOf(this.estimateOnlineUsers()));
        } else {
            // While offline this writes 0. On a later online tick, if estimateOnlineUsers takes
            // its keep-current branch, it reads that 0 back and shows it again.
            onlineCountView.setText("0");
        }
    }

    /**
     * Used only by updateClock. OfflineCheckTask calls AnalyticsApplication.isNetworkAvailable
     * instead.
     */
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        NetworkInfo networkInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener. Slide scrolling gets no handling here, and the
     * same goes for onPageScrollStateChanged below.
     */
    @Override
    public void onPageScrolled(int n, float f, int n2) {
    }

    /**
     * Opens the url that SliderLoader stored under extra in each slide's bundle, using an
     * ACTION_VIEW intent. The empty-string concatenation turns a missing value into the text null
     * rather than a null reference. If no app can handle the link, the ActivityNotFoundException
     * is logged and nothing else happens.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        String link = "" + slider.getBundle().get("extra");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(link));
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the response to baseUrl + "Last" as one JSON array of objects, each key into the
     * ItemFields field of the same name.
     */
    @Override
    public void onResult(String result) {
        // Every key is required. One missing key throws JSONException and ends the loop: rows
        // already added stay in items, and the adapter is notified of them.
        try {
            JSONArray jsonArray = new JSONArray(result);
            int n = 0;
            do {
                if (n >= jsonArray.length()) {
                    // Reached once every element has been added. For an empty array the adapter is
                    // notified with no new rows.
                    this.listAdapter.notifyDataSetChanged();
                    return;
                }
                // Each element is turned back into text and parsed again, so it must itself be a
                // JSON object. A string or number element throws JSONException here, which ends
                // the loop as the catch below handles.
                JSONObject jsonObject = new JSONObject(jsonArray.get(n).toString());
                ItemFields itemFields = new ItemFields();
                itemFields.id = jsonObject.getString("id");
                itemFields.title = jsonObject.getString("title");
                itemFields.description = jsonObject.getString("description");
                itemFields.joinchat = jsonObject.getString("joinchat");
                itemFields.type = jsonObject.getString("type");
                itemFields.vip = jsonObject.getString("vip");
                this.items.add(itemFields);
                ++n;
            } while (true);
        } catch (JSONException e) {
            e.printStackTrace();
            this.listAdapter.notifyDataSetChanged();
            return;
        }
    }

    @Override
    public void onPageSelected(int n) {
        // Logs the index of each slide that becomes selected.
        Log.d("Slider Demo", "Page Changed: " + n);
    }

    @Override
    public void onPageScrollStateChanged(int n) {
    }

    /**
     * Reports whether the package manager knows the given package. getPackageInfo succeeds for an
     * installed package and throws NameNotFoundException otherwise; that exception is logged and
     * mapped to false. GET_ACTIVITIES only widens what is fetched, and the returned info is not
     * used.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager packageManager = this.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fake "users online" figure: an hourly base value plus a random jitter,
     * or the value currently shown.
     */
    public Integer estimateOnlineUsers() {
        // baseCount stays 0 when hourText matches none of the branches. Example: hour 21 gives
        // 190.
        Integer baseCount = 0;
        if (this.hourText.equals("00")) {
            baseCount = 110;
        } else if (this.hourText.equals("01")) {
            baseCount = 70;
        } else if (this.hourText.equals("02")) {
            baseCount = 55;
        } else if (this.hourText.equals("03")) {
            baseCount = 45;
        } else if (this.hourText.equals("04")) {
            baseCount = 40;
        } else if (this.hourText.equals("05")) {
            baseCount = 30;
        } else if (this.hourText.equals("06")) {
            baseCount = 40;
        } else if (this.hourText.equals("07")) {
            baseCount = 50;
        } else if (this.hourText.equals("08")) {
            baseCount = 70;
        } else if (this.hourText.equals("09")) {
            baseCount = 80;
        } else if (this.hourText.equals("10")) {
            baseCount = 100;
        } else if (this.hourText.equals("11")) {
            baseCount = 120;
        } else if (this.hourText.equals("12")) {
            baseCount = 100;
        } else if (this.hourText.equals("13")) {
            baseCount = 108;
        } else if (this.hourText.equals("14")) {
            baseCount = 118;
        } else if (this.hourText.equals("15")) {
            baseCount = 128;
        } else if (this.hourText.equals("16")) {
            baseCount = 131;
        } else if (this.hourText.equals("17")) {
            baseCount = 141;
        } else if (this.hourText.equals("18")) {
            baseCount = 151;
        } else if (this.hourText.equals("19")) {
            baseCount = 161;
        } else if (this.hourText.equals("20")) {
            baseCount = 161;
        } else if (this.hourText.equals("21")) {
            baseCount = 190;
        } else if (this.hourText.equals("22")) {
            baseCount = 188;
        } else if (this.hourText.equals("23")) {
            baseCount = 140;
        } else if (this.hourText.equals("24")) {
            baseCount = 110;
        }
        // The fixed offset of 65 is added to every hourly value, so hour 21 gives a total of 255.
        Integer offset = 65;
        Integer total = baseCount + offset;
        Integer result = 0;
        // randomInRange(1, 2) returns 1 about half the time. That chooses between computing a new
        // figure and repeating the one already on screen.
        Boolean randInEvenOdd = randomInRange(1, 2) == 1;
        if (randInEvenOdd) {
            Integer jitter = randomInRange(-4, 8);
            // Half the minute, rounded down by integer division, so the figure climbs through the
            // hour. Example: hour 21 at minute 30 gives 255 + 15, plus a jitter of -4 to 8, so a
            // result from 266 to 278.
            int minuteBonus = Integer.parseInt(this.minuteText) / 2;
            int change = jitter + minuteBonus;
            result = total + change;
        } else {
            // Reads back the number shown in usersonline. On the first tick this is the text the
            // layout starts with, because updateClock sets the view only after this method
            // returns.
            result = Integer.valueOf(((TextView) this.findViewById(R.id.usersonline)).getText().toString());
        }
        return result;
    }

    /**
     * Shows the exit-and-rate dialog with the PauseDialog style. The rate button sends the user to
     * a store page, the exit button dismisses the dialog and then finishes the activity, and the
     * stay button only dismisses.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialog);
        // Window features must be requested before setContentView, so these two calls keep their
        // order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.show();
        // Every text view and button in the dialog gets AnalyticsApplication.newyekanFont.
        TextView exitTitleView = dialog.findViewById(R.id.r_1);
        TextView rateHintView = dialog.findViewById(R.id.x_1);
        Button rateButton = dialog.findViewById(R.id.x_2);
        Button exitButton = dialog.findViewById(R.id.r_yes);
        Button stayButton = dialog.findViewById(R.id.r_no);
        exitTitleView.setTypeface(AnalyticsApplication.newyekanFont);
        rateHintView.setTypeface(AnalyticsApplication.newyekanFont);
        rateButton.setTypeface(AnalyticsApplication.newyekanFont);
        exitButton.setTypeface(AnalyticsApplication.newyekanFont);
        stayButton.setTypeface(AnalyticsApplication.newyekanFont);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the store app whose package is checked here is installed, a toast thanks
                // the user. An EDIT intent carrying a details link for this package, in that app's
                // own scheme, is then sent only to that app through setPackage.
                if (Main.this.isAppInstalled("com.farsitel.bazaar")) {
                    AnalyticsApplication.showCrossToast("سپاس از حمایت شما", 1500, Main.this, Main.this);
                    Intent intent = new Intent("android.intent.action.EDIT");
                    intent.setData(Uri.parse("bazaar://details?id=" + appContext.getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    Main.this.startActivity(intent);
                    return;
                }
                Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    Main.this.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Main.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + Main.appContext.getPackageName())));
                    return;
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish is posted 300 ms later on a Handler created inside this click. That
                // Handler runs on the UI thread, so the dismissal happens before the activity
                // closes.
                dialog.dismiss();
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Main.this.finish();
                    }
                }, 300L);
            }
        });
        stayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Runs after any dismissal of the dialog, including the dismiss calls made by the exit and
        // stay buttons.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does not call super, so the back key never closes the activity directly. It only opens the
     * rate dialog, whose exit button finishes.
     */
    @Override
    public void onBackPressed() {
        this.showRateDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before every findViewById below. appContext has to be set
        // before OfflineCheckTask reads it in the background.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.root);
        appContext = this.getApplicationContext();
        // onCreate already runs on the UI thread, so runOnUiThread runs this at once. The task
        // then checks connectivity off the main thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                (new Main.OfflineCheckTask()).execute(new String[0]);
            }
        });
        ((LinearLayout) this.findViewById(R.id.backtoclose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // drawerLayout is assigned a few lines below. This listener reads it only when
                // clicked, which is after onCreate has finished.
                if (Main.this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    Main.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    Main.this.drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        ScrollView scrollView = (ScrollView) this.findViewById(R.id.scroll);
        // With FOCUS_BEFORE_DESCENDANTS, the scroll view itself is offered focus before any of its
        // child views.
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        this.listView = (ListView) this.findViewById(R.id.list);
        this.listView.setVerticalScrollBarEnabled(false);
        // The adapter has to be attached before the HttpFetcher below starts, because onResult
        // notifies it when the list data arrives. The fetch asks for baseUrl plus Last.
        this.listAdapter = new ItemAdapter(this);
        this.listView.setAdapter(this.listAdapter);
        (new HttpFetcher(this)).start(AnalyticsApplication.baseUrl + "Last");
        // Initializes the Pushe push library with the flag given here, then gets the application's
        // analytics tracker and names the screen for the hit sent next.
        Pushe.initialize(this, false);
        this.tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        this.tracker.setScreenName("Image~16842755");
        // After this screen-view hit, the channel and chat loaders start. With plain execute,
        // AsyncTasks on current Android versions share one serial executor, so these loads and the
        // slider load started later run one after another.
        this.tracker.send((new HitBuilders.ScreenViewBuilder()).build());
        (new ChannelListLoader()).execute(new String[]{AnalyticsApplication.baseUrl + "TopChannels"});
        (new ChatListLoader()).execute(new String[]{AnalyticsApplication.baseUrl + "TopChats"});
        (clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The first clock update comes after one second, so the layout's own text
                    // shows until then. The loop ends only on interrupt, whether it is seen here
                    // or thrown out of sleep; onDestroy interrupts it.
                    do {
                        if (this.isInterrupted()) {
                            break;
                        }
                        Thread.sleep(1000L);
                        // Each tick posts updateClock to the UI thread, because views may only be
                        // changed there.
                        Main.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Main.this.updateClock();
                            }
                        });
                    } while (true);
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        // Drawer rows. Each row's listener below opens a screen, a link or a dialog.
        LinearLayout shareMenu = (LinearLayout) this.findViewById(R.id.menu8);
        LinearLayout rateMenu = this.findViewById(R.id.menu_rate);
        LinearLayout supportMenu = this.findViewById(R.id.menu_support);
        ((LinearLayout) this.findViewById(R.id.lay_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit row opens the same rate dialog as the back key.
                Main.this.showRateDialog();
            }
        });
        supportMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tg://resolve?domain=examplesupport"));
                    Main.this.startActivity(intent);
                    return;
                } catch (Exception e) {
                    AnalyticsApplication.showTickToast("پشتیبانی در تلگرام @ExampleSupport", 1400, Main.this, Main.this);
                    return;
                }
            }
        });
        rateMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the dialog's rate button, this row has no market or web fallback. Without
                // the store app it only shows a toast.
                if (Main.this.isAppInstalled("com.farsitel.bazaar")) {
                    AnalyticsApplication.showTickToast("سپاس از حمایت شما", 1500, Main.this, Main.this);
                    Intent intent = new Intent("android.intent.action.EDIT");
                    intent.setData(Uri.parse("bazaar://details?id=" + Main.this.getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    Main.this.startActivity(intent);
                    return;
                }
                AnalyticsApplication.showCrossToast("برای امتیاز دهی کافه بازار را نصب کنید", 2000, Main.this, Main.this);
            }
        });
        shareMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Shares the installed APK itself. publicSourceDir is the path of this
                    // package's APK; it is wrapped as a file Uri and offered through a SEND
                    // chooser with a generic application type. NameNotFoundException, or any other
                    // failure here, shows a toast instead.
                    ApplicationInfo applicationInfo = Main.this.getPackageManager().getApplicationInfo(Main.this.getPackageName(), 0);
                    File file = new File(applicationInfo.publicSourceDir);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("application/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    Main.this.startActivity(Intent.createChooser(intent, "ارسال نرم افزار توسط ..."));
                    return;
                } catch (Exception e) {
                    AnalyticsApplication.showCrossToast("راهی برای اشتراک یافت نشد", 2000, Main.this, Main.this);
                }
            }
        });
        TextView abuseMenuText = this.findViewById(R.id.menuabuse);
        TextView searchMenuText = this.findViewById(R.id.menusearch);
        TextView supportText = this.findViewById(R.id.txtsup);
        TextView rateText = this.findViewById(R.id.txtrate);
        // The drawer texts and the coin label and button all use AnalyticsApplication.persianFont.
        supportText.setTypeface(AnalyticsApplication.persianFont);
        rateText.setTypeface(AnalyticsApplication.persianFont);
        ((TextView) this.findViewById(R.id.cointext)).setTypeface(AnalyticsApplication.persianFont);
        TextView coinButton = this.findViewById(R.id.coinbutt);
        coinButton.setTypeface(AnalyticsApplication.persianFont);
        coinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens web_view with a title extra and a url key extra. The bottom tab and drawer
                // row below send the same pair. overridePendingTransition has to follow
                // startActivity directly for the slide animation to apply to this switch.
                Intent intent = new Intent(AnalyticsApplication.context, web_view.class);
                intent.putExtra("title", "ثبت ویژه");
                intent.putExtra("url", "Vizhe");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
            }
        });
        // homeTab is looked up but gets no listener here.
        LinearLayout homeTab = this.findViewById(R.id.bottom_tab_1);
        LinearLayout vizheTab = (LinearLayout) this.findViewById(R.id.bottom_tab_2);
        LinearLayout searchTab = this.findViewById(R.id.bottom_tab3);
        LinearLayout shopTab = this.findViewById(R.id.bottom_tab_4);
        // Same web_view target and extras as the coin button.
        vizheTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AnalyticsApplication.context, web_view.class);
                intent.putExtra("title", "ثبت ویژه");
                intent.putExtra("url", "Vizhe");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
            }
        });
        searchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen with the shared slide transition. The drawer search row
                // below does the same and also closes the drawer.
                Intent intent = new Intent(AnalyticsApplication.context, search.class);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
            }
        });
        shopTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shop tab and the basket icon below send the same title and Shop url key to
                // web_view.
                Intent intent = new Intent(AnalyticsApplication.context, web_view.class);
                intent.putExtra("title", "فروشگاه");
                intent.putExtra("url", "Shop");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
            }
        });
        // Slide text views in the drawer, each given persianFont below.
        TextView slideText1 = this.findViewById(R.id.slide_txt_1);
        TextView slideText2 = this.findViewById(R.id.slide_txt_2);
        TextView slideText3 = this.findViewById(R.id.slide_txt_3);
        TextView slideText4 = this.findViewById(R.id.slide_txt_4);
        TextView slideText6 = this.findViewById(R.id.slide_txt_6);
        TextView slideText7 = this.findViewById(R.id.slide_txt_7);
        TextView slideText8 = this.findViewById(R.id.slide_txt_8);
        TextView slideText9 = this.findViewById(R.id.slide_txt_9);
        TextView slideText10 = this.findViewById(R.id.slide_txt_10);
        TextView slideText11 = this.findViewById(R.id.slide_txt_11);
        TextView slideText12 = this.findViewById(R.id.slide_txt_12);
        TextView sliderTitleView = (TextView) this.findViewById(R.id.apptitleslider);
        TextView sliderSubtitleView = this.findViewById(R.id.apptitleh2slider);
        TextView searchTitleView = this.findViewById(R.id.l1_tite_search);
        // Each setShadowLayer call replaces the previous shadow, so only the values of the last
        // call stay on the title.
        sliderTitleView.setShadowLayer(1.0F, 0.0F, 0.0F, Color.BLACK);
        sliderTitleView.setShadowLayer(5.0F, 0.0F, 0.0F, Color.GRAY);
        sliderTitleView.setShadowLayer(2.0F, 0.0F, 0.0F, Color.BLACK);
        sliderTitleView.setShadowLayer(3.0F, 0.0F, 0.0F, Color.BLACK);
        sliderTitleView.setShadowLayer(4.0F, 0.0F, 0.0F, Color.BLACK);
        sliderTitleView.setShadowLayer(-1.0F, 0.0F, 0.0F, Color.BLACK);
        sliderTitleView.setTypeface(AnalyticsApplication.persianFont);
        sliderSubtitleView.setTypeface(AnalyticsApplication.persianFont);
        // The online label, online count, timer and search title also get persianFont. The count
        // and timer keep it between clock ticks, and updateClock sets the timer font again.
        TextView onlineLabelView = (TextView) this.findViewById(R.id.txtuserisonline);
        TextView onlineCountView = this.findViewById(R.id.usersonline);
        this.timerView = (TextView) this.findViewById(R.id.txttimer);
        onlineLabelView.setTypeface(AnalyticsApplication.persianFont);
        searchMenuText.setTypeface(AnalyticsApplication.persianFont);
        abuseMenuText.setTypeface(AnalyticsApplication.persianFont);
        onlineCountView.setTypeface(AnalyticsApplication.persianFont);
        this.timerView.setTypeface(AnalyticsApplication.persianFont);
        searchTitleView.setTypeface(AnalyticsApplication.persianFont);
        slideText1.setTypeface(AnalyticsApplication.persianFont);
        slideText2.setTypeface(AnalyticsApplication.persianFont);
        slideText3.setTypeface(AnalyticsApplication.persianFont);
        slideText4.setTypeface(AnalyticsApplication.persianFont);
        slideText6.setTypeface(AnalyticsApplication.persianFont);
        slideText7.setTypeface(AnalyticsApplication.persianFont);
        slideText8.setTypeface(AnalyticsApplication.persianFont);
        slideText9.setTypeface(AnalyticsApplication.persianFont);
        slideText10.setTypeface(AnalyticsApplication.persianFont);
        slideText11.setTypeface(AnalyticsApplication.persianFont);
        slideText12.setTypeface(AnalyticsApplication.persianFont);
        ((ImageView) this.findViewById(R.id.drawerimg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Main.this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    Main.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    Main.this.drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
        // Must be loaded before the help, basket and bottom-tab icon views below use it.
        iconTypeface = Typeface.createFromAsset(this.getAssets(), "fontawesome-webfont.ttf");
        // The dialog-opening listener below attaches to txtHelp.
        TextView helpButton = this.findViewById(R.id.txtHelp);
        TextView basketButton = this.findViewById(R.id.txtBasket);
        helpButton.setTypeface(iconTypeface);
        basketButton.setTypeface(iconTypeface);
        // Same shop page as the shop tab.
        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AnalyticsApplication.context, web_view.class);
                intent.putExtra("title", "فروشگاه");
                intent.putExtra("url", "Shop");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
            }
        });
        ((LinearLayout) this.findViewById(R.id.lin_rules)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rules page in web_view, then closes the drawer if it is open so that
                // it is closed when the user returns.
                Intent intent = new Intent(AnalyticsApplication.context, web_view.class);
                intent.putExtra("title", "قوانین و مقررات");
                intent.putExtra("url", "Rules");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                if (Main.this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    Main.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            }
        });
        ((LinearLayout) this.findViewById(R.id.line_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same search screen as the bottom search tab, closing the drawer afterwards.
                Intent intent = new Intent(AnalyticsApplication.context, search.class);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                if (Main.this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    Main.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            }
        });
        LinearLayout groupMenu = this.findViewById(R.id.menu1);
        LinearLayout channelMenu = (LinearLayout) this.findViewById(R.id.menu2);
        LinearLayout botMenu = this.findViewById(R.id.menu3);
        // The three drawer rows below open the new group, new channel and new bot screens. Each
        // closes the drawer after starting its screen, and the channel and bot intents also carry
        // FLAG_ACTIVITY_NO_ANIMATION.
        groupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, new_group.class);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                if (Main.this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    Main.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            }
        });
        channelMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, new_chan.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                if (Main.this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    Main.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            }
        });
        botMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main.this, new_bot.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                if (Main.this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    Main.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            }
        });
        ((LinearLayout) this.findViewById(R.id.menu_vizhe)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer's special row opens the same web_view page as the coin button and tab
                // 2, then closes the drawer.
                Intent intent = new Intent(AnalyticsApplication.context, web_view.class);
                intent.putExtra("title", "ثبت ویژه");
                intent.putExtra("url", "Vizhe");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Main.this.startActivity(intent);
                Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                if (Main.this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    Main.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            }
        });
        // The help icon opens a small dialog that offers the same three new-item screens as the
        // drawer rows.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the chooser dialog anew on each tap.
                final Dialog dialog = new Dialog(Main.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.new_item);
                LinearLayout groupItem = dialog.findViewById(R.id.menu1);
                LinearLayout channelItem = dialog.findViewById(R.id.menu2);
                LinearLayout botItem = dialog.findViewById(R.id.menu3);
                TextView botText = dialog.findViewById(R.id.slide_txt_4);
                TextView channelText = dialog.findViewById(R.id.slide_txt_3);
                TextView groupText = dialog.findViewById(R.id.slide_txt_2);
                // The three row labels in the dialog get persianFont. The ids match drawer ids,
                // but these lookups search only the dialog's layout.
                botText.setTypeface(AnalyticsApplication.persianFont);
                channelText.setTypeface(AnalyticsApplication.persianFont);
                groupText.setTypeface(AnalyticsApplication.persianFont);
                groupItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Main.this, new_group.class);
                        Main.this.startActivity(intent);
                        Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                        // Each row dismisses the dialog after launching its screen, so the dialog
                        // is gone when the user comes back.
                        dialog.dismiss();
                    }
                });
                channelItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Main.this, new_chan.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        Main.this.startActivity(intent);
                        Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                        dialog.dismiss();
                    }
                });
                botItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Main.this, new_bot.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        Main.this.startActivity(intent);
                        Main.this.overridePendingTransition(R.anim.slideoutleft, R.anim.slideoutright);
                        dialog.dismiss();
                    }
                });
                // Shown only after all three row listeners are set.
                dialog.show();
            }
        });
        (new SliderLoader()).execute(new String[]{AnalyticsApplication.baseUrl + "Slider"});
        // Bottom tab icons use the icon font and their labels use persianFont. txtTitle gets
        // titleTypeface once it is loaded below.
        TextView titleView = (TextView) this.findViewById(R.id.txtTitle);
        TextView homeIcon = this.findViewById(R.id.txtHome);
        TextView homeLabel = this.findViewById(R.id.txtHome2);
        TextView searchIcon = this.findViewById(R.id.txtSearch);
        TextView searchLabel = this.findViewById(R.id.txtSearch2);
        TextView catsIcon = this.findViewById(R.id.txtCats);
        TextView catsLabel = this.findViewById(R.id.txtCats2);
        TextView userIcon = this.findViewById(R.id.txtUser);
        TextView userLabel = this.findViewById(R.id.txtUser2);
        homeIcon.setTypeface(iconTypeface);
        homeLabel.setTypeface(AnalyticsApplication.persianFont);
        searchIcon.setTypeface(iconTypeface);
        searchLabel.setTypeface(AnalyticsApplication.persianFont);
        catsIcon.setTypeface(iconTypeface);
        catsLabel.setTypeface(AnalyticsApplication.persianFont);
        userIcon.setTypeface(iconTypeface);
        userLabel.setTypeface(AnalyticsApplication.persianFont);
        // Loaded from the ghasem.ttf asset on every onCreate, then applied to the title view.
        titleTypeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "ghasem.ttf");
        titleView.setTypeface(titleTypeface);
    }

    /**
     * onRestart and onStop only call through to the base class.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Each time this activity comes to the foreground, it is stored as
        // AnalyticsApplication.currentActivity.
        AnalyticsApplication.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Interrupting ends the clock loop whether the thread is sleeping or between ticks.
        // Without it the thread would keep posting updateClock after the activity is gone.
        clockThread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only touches that no child view consumed reach this method, and nothing shown here sets
        // scrolled back to false.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            this.scrolled = true;
        }
        // The result always comes from the default handling, so recording the move changes nothing
        // else.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Loads the featured channel list from the URL given to execute and shows it as one Category
     * in my_recycler_view. onPreExecute creates the section and the list on the UI thread.
     * doInBackground reads and parses the body. onPostExecute attaches the adapter and the
     * collected items.
     */
    private class ChannelListLoader
            extends AsyncTask<String, Integer, String> {
        /**
         * Filled only on the UI thread, by runnables that fetchChannels posts.
         */
        ArrayList<ItemData> channelItems;
        ArrayList<Category> sections;
        /**
         * connection and reader are fields so that the finally block in fetchChannels can close
         * whichever of them was opened.
         */
        HttpURLConnection connection;
        RecyclerView recyclerView;
        Category section;
        BufferedReader reader;

        private ChannelListLoader() {
            this.channelItems = new ArrayList<>();
            connection = null;
            reader = null;
        }

        /**
         * Reads the response line by line and keeps the full text as the result. Each line is
         * tried as a JSON array of channel objects. A line that is not an array is logged and
         * skipped, and reading continues with the next line.
         */
        protected String fetchChannels(String... strings) {
            try {
                // Only strings[0] is used.
                this.connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                this.connection.connect();
                InputStream inputStream = this.connection.getInputStream();
                this.reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = this.reader.readLine()) != null) {
                    buffer.append(line + "\n");
                    try {
                        JSONArray jsonArray = new JSONArray(line);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            // Rows are added on the UI thread. These posts are queued ahead of the
                            // onPostExecute message, so every row is in channelItems by the time
                            // showChannels runs.
                            Main.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A missing title or joinchat key drops only this row. The
                                        // image path is built from joinchat: for joinchat abc it
                                        // is AnalyticsApplication.uri followed by
                                        // files/channel/abc.jpg.
                                        channelItems.add(new ItemData(jsonObject.getString("title"), jsonObject.getString("joinchat"), AnalyticsApplication.uri + "files/channel/" + jsonObject.getString("joinchat") + ".jpg"));
                                    } catch (JSONException jSONException) {
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returns the whole body, each line followed by a newline. A bad URL, or a connect
                // or read failure, returns null instead.
                return buffer.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                return null;
            } catch (IOException iOException) {
                iOException.printStackTrace();
                return null;
            } finally {
                // Runs on every exit path. It disconnects first, then closes the reader, and a
                // failure while closing is only logged.
                if (this.connection != null) {
                    this.connection.disconnect();
                }
                try {
                    if (this.reader != null) {
                        this.reader.close();
                    }
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                }
            }
        }

        /**
         * Runs on the UI thread as the body of onPostExecute, so its runOnUiThread call runs at
         * once. The result string is not used. The section is shown whether the load succeeded or
         * returned null, holding whatever rows were parsed.
         */
        protected void showChannels(String result) {
            super.onPostExecute(result);
            Main.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView = Main.this.findViewById(R.id.my_recycler_view);
                    recyclerView.setHasFixedSize(true);
                    // The adapter gets the sections list before the section is added and its items
                    // are set, so both changes happen after setAdapter.
                    CategoryAdapter categoryAdapter = new CategoryAdapter(Main.this, sections);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Main.this, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(categoryAdapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    sections.add(section);
                    section.setItems(channelItems);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchChannels(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            showChannels(result);
        }

        /**
         * onPreExecute runs on the UI thread before doInBackground. This runnable therefore runs
         * at once, and the section and sections list exist before any row is posted or
         * showChannels runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Main.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    section = new Category();
                    section.setName("کانال های ویژه");
                    sections = new ArrayList<>();
                }
            });
        }
    }

    /**
     * Same flow as ChannelListLoader, but for the featured group list. Rows become Card objects
     * with images under files/group/, are grouped in one Section, and are shown through
     * SectionAdapter in my_recycler_view2.
     */
    private class ChatListLoader
            extends AsyncTask<String, Integer, String> {
        ArrayList<Card> chatItems;
        ArrayList<Section> sections;
        HttpURLConnection connection;
        RecyclerView recyclerView;
        Section section;
        BufferedReader reader;

        private ChatListLoader() {
            this.chatItems = new ArrayList<>();
            this.connection = null;
            this.reader = null;
        }

        /**
         * Same line-by-line parsing as fetchChannels. Non-array lines are logged and skipped, a
         * row missing title or joinchat is dropped, and connect or read failures return null.
         */
        protected String fetchChats(String... strings) {
            try {
                this.connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                this.connection.connect();
                InputStream inputStream = this.connection.getInputStream();
                this.reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = this.reader.readLine()) != null) {
                    buffer.append(line + "\n");
                    try {
                        JSONArray jsonArray = new JSONArray(line);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            Main.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // For joinchat xyz the image is AnalyticsApplication.uri
                                        // followed by files/group/xyz.jpg.
                                        chatItems.add(new Card(jsonObject.getString("title"), jsonObject.getString("joinchat"), AnalyticsApplication.uri + "files/group/" + jsonObject.getString("joinchat") + ".jpg"));
                                    } catch (JSONException jSONException) {
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return buffer.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                return null;
            } catch (IOException iOException) {
                iOException.printStackTrace();
                return null;
            } finally {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
                try {
                    if (this.reader != null) {
                        this.reader.close();
                    }
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                }
            }
        }

        /**
         * The result is unused. The section is added after setAdapter, holding whatever cards
         * arrived, including none if the load failed.
         */
        protected void showChats(String result) {
            super.onPostExecute(result);
            Main.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView = Main.this.findViewById(R.id.my_recycler_view2);
                    recyclerView.setHasFixedSize(true);
                    SectionAdapter sectionAdapter = new SectionAdapter(Main.this, sections);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Main.this, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(sectionAdapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    sections.add(section);
                    section.setItems(chatItems);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchChats(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            showChats(result);
        }

        /**
         * Creates the section and its list before any card is posted, as in ChannelListLoader.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Main.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    section = new Section();
                    section.setName("گروه های ویژه");
                    sections = new ArrayList<>();
                }
            });
        }
    }

    /**
     * Checks connectivity off the main thread. When there is no network, it opens the offline
     * activity on top of this one. It always returns null and has no onPostExecute, so nothing
     * more follows.
     */
    private class OfflineCheckTask
            extends AsyncTask<String, Integer, String> {
        private OfflineCheckTask() {
        }

        protected String ensureOnline(String... strings) {
            // Uses appContext, which onCreate sets before starting this task.
            if (!AnalyticsApplication.isNetworkAvailable(appContext)) {
                Intent intent = new Intent(Main.this, offline.class);
                Main.this.startActivity(intent);
            }
            return null;
        }

        @Override
        protected String doInBackground(String... strings) {
            return ensureOnline(strings);
        }
    }

    /**
     * Loads the slide list from the URL given to execute and adds one TextSliderView per entry to
     * the slider layout. Each slide's url goes into its bundle for onSliderClick.
     */
    private class SliderLoader
            extends AsyncTask<String, Integer, String> {
        private SliderLoader() {
        }

        /**
         * Each line of the body is tried as a JSON array of objects with image, caption and url
         * keys. A missing key throws out of the loop, so the remaining entries on that line are
         * skipped. The channel and chat loaders instead drop only the one row.
         */
        protected String fetchSliders(String... strings) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                    try {
                        // A new KeyValue is made for each line, and its fields are overwritten for
                        // each entry, so it keeps only the last entry parsed.
                        sliderItem = new KeyValue();
                        sliderLayout = (SliderLayout) Main.this.findViewById(R.id.slider);
                        JSONArray jsonArray = new JSONArray(line);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final TextSliderView sliderView = new TextSliderView(Main.this);
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            sliderItem.value = jsonObject.getString("image");
                            sliderItem.label = jsonObject.getString("caption");
                            sliderView.description(jsonObject.getString("caption")).image(jsonObject.getString("image"))
                                    .setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(Main.this);
                            // The url is stored under extra, the key that onSliderClick reads
                            // back.
                            sliderView.bundle(new Bundle());
                            sliderView.getBundle().putString("extra", jsonObject.getString("url"));
                            // Each slide is added on the UI thread, and the layout settings are
                            // applied again with every slide: 450 ms transitions, a bottom-centre
                            // indicator, the description animation, 3000 ms per slide, and this
                            // activity as page listener.
                            Main.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sliderLayout.setSliderTransformDuration(450, null);
                                    sliderLayout.addSlider(sliderView);
                                    sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                                    sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                    sliderLayout.setCustomAnimation(new DescriptionAnimation());
                                    sliderLayout.setDuration(3000L);
                                    sliderLayout.addOnPageChangeListener(Main.this);
                                }
                            });
                        }
                    } catch (JSONException jSONException) {
                        jSONException.printStackTrace();
                    }
                }
                // Returns the whole body with newlines, or null on a bad URL or a connect or read
                // failure.
                return buffer.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                return null;
            } catch (IOException iOException) {
                iOException.printStackTrace();
                return null;
            } finally {
                // Runs on every exit path. The connection is dropped first, and the reader is then
                // closed with any close failure logged.
                if (connection != null) {
                    connection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                }
            }
        }

        /**
         * Only passes the result to AsyncTask's own onPostExecute. The slides were already added
         * during the load.
         */
        protected void handleSliderResult(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchSliders(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSliderResult(result);
        }

        /**
         * Adds nothing to AsyncTask's own onPreExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
