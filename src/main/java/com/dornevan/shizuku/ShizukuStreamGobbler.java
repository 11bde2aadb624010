package com.dornevan.shizuku;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A thread that reads one stream of a running process line by line and reports each line, with
 * whether it came from stderr, to its callback on the main thread.
 */
public class ShizukuStreamGobbler extends Thread {

    public interface LineCallback {
        void onLine(String line, boolean isError);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final InputStream stream;
    private final boolean isError;
    private final LineCallback callback;

    public ShizukuStreamGobbler(InputStream stream, boolean isError, LineCallback callback) {
        this.stream = stream;
        this.isError = isError;
        this.callback = callback;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String text = line;
                MAIN.post(() -> notifyCallbacks(this, text));
            }
        } catch (Exception e) {
            // The stream closes when the process is destroyed; reading just stops.
        }
    }

    /** Main-thread body: one line to the callback. */
    public static void notifyCallbacks(ShizukuStreamGobbler gobbler, String line) {
        gobbler.callback.onLine(line, gobbler.isError);
    }
}
