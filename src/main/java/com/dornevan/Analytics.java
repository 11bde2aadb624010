/*
 * Sends named events to Firebase Analytics through three overloads that differ only in how the
 * parameter Bundle is built: empty, one string pair, or supplied by the caller.
 */
package com.dornevan;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    public static void log(Context context, String event) {
        FirebaseAnalytics.getInstance(context).logEvent(event, new Bundle());
    }
    /**
     * Builds a Bundle holding only the single key/value string pair before logging.
     */
    public static void log(Context context, String event, String key, String value) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString(key, value);
        analytics.logEvent(event, params);
    }
    public static void log(Context context, String event, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
