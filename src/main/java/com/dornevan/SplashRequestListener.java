package com.dornevan;

import java.util.HashMap;

/**
 * The splash's connectivity result. After the splash has shown for a moment, an answer continues
 * to MainActivity (SplashDelayTask 0) and an error opens NointernetActivity (mode 2); a second
 * later the splash finishes (modes 1 and 3).
 */
public final class SplashRequestListener implements RequestNetwork.RequestListener {

    private static final long SHOW_MS = 1000L;
    private static final long FINISH_AFTER_MS = 1000L;

    public final SplashActivity activity;

    public SplashRequestListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onResponse(String tag, String response, HashMap<String, Object> responseHeaders) {
        activity.timer.schedule(new SplashDelayTask(this, 0), SHOW_MS);
        activity.timer.schedule(new SplashDelayTask(this, 1), SHOW_MS + FINISH_AFTER_MS);
    }

    @Override
    public void onErrorResponse(String tag, String message) {
        activity.timer.schedule(new SplashDelayTask(this, 2), SHOW_MS);
        activity.timer.schedule(new SplashDelayTask(this, 3), SHOW_MS + FINISH_AFTER_MS);
    }
}
