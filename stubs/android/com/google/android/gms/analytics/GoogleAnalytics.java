// Stand-in for Google Analytics, which no registry serves: only the members this app calls. It
// sends nothing anywhere; the app's hits are written to the log by Tracker.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /**
     * configResId names the tracker's settings (R.xml.global_tracker); the stand-in only checks
     * that the resource exists.
     */
    public Tracker newTracker(int configResId) {
        context.getResources().getResourceName(configResId);
        return new Tracker();
    }
}
