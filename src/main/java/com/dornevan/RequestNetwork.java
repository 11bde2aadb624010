package com.dornevan;

import android.app.Activity;

import java.util.HashMap;

/**
 * Sketchware's network component: starts an HTTP request through {@link RequestNetworkController}
 * and hands the result to a {@link RequestListener} on the activity's UI thread.
 */
public class RequestNetwork {

    private final Activity activity;

    public RequestNetwork(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void startRequestNetwork(String method, String url, String tag, RequestListener requestListener) {
        RequestNetworkController.getInstance().execute(this, method, url, tag, requestListener);
    }

    public interface RequestListener {
        void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);

        void onErrorResponse(String tag, String message);
    }
}
