/*
 * Stand-in for the analytics tracker that the shrunk build names com.a.a.a.a.l. The real tracker
 * sends to an analytics service, which is not rebuilt here: this one logs each screen start and
 * stop and each hit with android.util.Log, under the tag "Tracker".
 */
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class l {

    static final String TAG = "Tracker";

    private static l instance;

    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    /** Screen start. */
    public void a(Activity activity) {
        Log.i(TAG, "screen start " + activity.getClass().getName());
    }

    /** Screen stop. */
    public void b(Activity activity) {
        Log.i(TAG, "screen stop " + activity.getClass().getName());
    }

    /** Sends one hit built by {@link z}. */
    public void a(Map<String, String> hit) {
        Log.i(TAG, "hit category=" + hit.get(z.CATEGORY) + " action=" + hit.get(z.ACTION)
                + " label=" + hit.get(z.LABEL) + " value=" + hit.get(z.VALUE));
    }
}
