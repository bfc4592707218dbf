// Stand-in for Google Analytics, which no registry serves: only the members this app calls. It
// sends nothing anywhere; the app's hits are written to the log by Tracker.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /** configResId names the tracker's settings (R.xml.global_tracker), which the stand-in does not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
