package com.dornevan;

import android.os.Handler;
import android.os.Looper;

/** A third result callback type, used through ActivityCallbackDispatcher. */
public class ShizukuUtils {

    public interface OnProcessCompleteListener {
        void onProcessComplete(String output);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Hands the result to the listener on the main thread (at once when already there). */
    public static void deliverResult(OnProcessCompleteListener listener, String output) {
        if (Looper.myLooper() == Looper.getMainLooper()) listener.onProcessComplete(output);
        else MAIN.post(() -> listener.onProcessComplete(output));
    }
}
