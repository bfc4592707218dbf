// Stand-in for the Pushe push service, which no registry serves: initialize only logs, and no
// push message ever arrives.
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
        Log.i("Pushe", "initialized for " + context.getPackageName());
    }
}
