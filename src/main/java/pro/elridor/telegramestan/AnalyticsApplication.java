/*
 * Application subclass that, when the process starts, fills a set of static fields: the
 * application context, the server base address and four typefaces loaded from assets. On first
 * launch it also stores a random install hash in default shared preferences. The static helpers
 * read and write those preferences, check connectivity and input text, show custom bottom toasts
 * inflated through an Activity, and open Telegram deep links through the stored application
 * context. Other classes read these statics directly, so they are usable only after onCreate has
 * run, and the toast helpers also need an Activity such as currentActivity, which is not assigned
 * in this class.
 */
package pro.elridor.telegramestan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.security.SecureRandom;

public class AnalyticsApplication extends Application {

    private Tracker tracker;
    public static Activity currentActivity;
    /**
     * Built in onCreate as the uri resource plus a query prefix; stays empty until then.
     */
    public static String baseUrl = "";
    public static String uri = "";
    public static Context context;
    public static Typeface newyekanFont;
    public static Typeface iconFont;
    public static Typeface persianFont;
    public static Typeface ghasemFont;
    /**
     * When passed to containsAny, these entries are matched as written, case-sensitively and as
     * substrings.
     */
    public static String[] bannedWords = {"ارگاسم", "برهنه", "پورن", "تجاوز", "تخمی", "جق", "جقی", "جلق", "جنده",
            "چوچول", "حشری", "آب کیر", "دودول", "ساک زدن", "سکس", "شق کردن", "شهوت", "لواط", "شونبول", "فیلم سوپر",
            "کس دادن", "کس کردن", "کسکش", "کوس", "کون", "کونی", "کیر", "کیری", "لاپایی", "لاشی", "لخت", "هرزه", "anal",
            "ass", "bitch", "blowjob", "boob", "bullshit", "busty", "butt", "cock", "cunt", "dick", "dildo", "eroti",
            "fuck", "gay", "hardcore", "milf", "nipple", "nude", "nudity", "orgasm", "penis", "piss", "playboy",
            "porn", "pussy", "sex", "shit", "slut", "vagina", "xxx"};

    /**
     * Picks each character independently from 36 symbols (ten digits and 26 lowercase letters), so
     * a length of 14 gives 36^14 possible values; len 0 returns an empty string.
     */
    private static String randomString(int len) {
        String symbols = "0123456789qwertyuiopasdfghjklzxcvbnm";
        SecureRandom rnd = new SecureRandom();

        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(symbols.charAt(rnd.nextInt(symbols.length())));
        return sb.toString();
    }

    public static String getPreference(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when the key was never saved, which onCreate relies on to detect the first
        // launch.
        return preferences.getString(key, null);
    }

    /**
     * Inflates the cross toast layout through the given Activity, applies persianFont, and shows
     * it at the bottom edge, 100px up; duration is passed unchanged to Toast.setDuration.
     */
    public static void showCrossToast(String content, Integer duration, Context baseContext, Activity inflator) {
        LayoutInflater inflater = inflator.getLayoutInflater();

        View layout = inflater.inflate(R.layout.custom_toast_cross,
                (ViewGroup) inflator.findViewById(R.id.notif_cross));
        TextView text = (TextView) layout.findViewById(R.id.txt_cross_notif);
        text.setText(content);
        text.setTypeface(persianFont);

        Toast toast = new Toast(baseContext.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    public static void savePreference(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the value is stored by the time this returns.
        edit.commit();
    }

    public static boolean isNetworkAvailable(Context _context) {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isNumeric(String str) {
        try {
            // Accepts anything Double.parseDouble parses, including signs, decimals, exponents
            // such as "1e3" and surrounding whitespace; a null str throws NullPointerException,
            // which is not caught here.
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static boolean containsAny(String[] words, String userInput) {

        boolean doContain = false;
        for (String word : words) {
            // A listed word found anywhere inside a longer word counts as a match, and an empty
            // words array gives false.
            if (userInput.contains(word)) {
                doContain = true;
                break;
            }
        }
        return doContain;
    }

    public static void openTelegramLink(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // context is the application context rather than an Activity, so starting an activity
            // from it needs FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            // Reached when no app handles the link or starting it fails for another reason; the
            // toast asks the user to install Telegram first and needs currentActivity to be set.
            AnalyticsApplication.showCrossToast("لطفا ابتدا تلگرام را نصب کنید", 2000, AnalyticsApplication.currentActivity, AnalyticsApplication.currentActivity);
        }
    }

    public static void showTickToast(String content, Integer duration, Context baseContext, Activity inflator) {
        LayoutInflater inflater = inflator.getLayoutInflater();

        View layout = inflater.inflate(R.layout.custom_toast_tick,
                (ViewGroup) inflator.findViewById(R.id.notif_tick));
        TextView text = (TextView) layout.findViewById(R.id.txt_tick_notif);
        text.setText(content);
        text.setTypeface(persianFont);

        Toast toast = new Toast(baseContext.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * synchronized so two concurrent first calls cannot both create a tracker; later calls return
     * the same instance, configured from the global_tracker XML resource.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the font loading and the preference calls below go through it.
        context = getApplicationContext();
        uri = getString(R.string.uri);
        // For a uri resource value U this yields U + "index.php?action=", so callers append an
        // action name.
        baseUrl = uri + "index.php?action=";
        persianFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        newyekanFont = Typeface.createFromAsset(context.getAssets(), "newyekan.ttf");
        iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome.ttf");
        ghasemFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "ghasem.ttf");

        // generate a random install hash on first launch
        if (getPreference("hash", context) == null) {
            // Stores 14 characters from randomString; later launches find the key and keep the
            // same hash.
            savePreference("hash", randomString(14), context);
        }
    }
}
