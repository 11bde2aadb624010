package com.dornevan;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

// Chrome client that hands blob data logged to the console to the activity and opens the file chooser.
public final class WebViewChromeClient extends android.webkit.WebChromeClient {
    public final TurboWebUIActivity activity;

    public WebViewChromeClient(TurboWebUIActivity activity) { this.activity = activity; }

        @Override public final boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
        // The prefix is 14 characters long, so substring(14) leaves only the JSON payload. Other
        // console messages get the default handling.
        if (message != null && message.message().startsWith("turboBlobData:")) {
            String json = message.message().substring(14);
            try {
                // Malformed JSON, or a missing dataUrl or mimeType key, throws JSONException and
                // falls through to the default handling instead of consuming the message.
                JSONObject data = new JSONObject(json);
                TurboWebUIActivity.saveDataUrlOf(this.activity, data.getString("dataUrl"), data.getString("mimeType"));
                return true;
            } catch (JSONException ignored) {}
        }
        return super.onConsoleMessage(message);
    }

    @Override public final boolean onShowFileChooser(android.webkit.WebView webView, android.webkit.ValueCallback callback, android.webkit.WebChromeClient.FileChooserParams params) {
        TurboWebUIActivity.setFilePathCallback(this.activity, callback);
        Intent intent = (params != null) ? params.createIntent() : new Intent("android.intent.action.GET_CONTENT").setType("*/*");
        // With MODE_OPEN_MULTIPLE the chooser may return several files.
        if (params != null && params.getMode() == android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) { intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true); }
        try {
            TurboWebUIActivity.getFileChooserLauncher(this.activity).launch(intent);
            return true;
        } catch (Exception ignored) {
            // If the launch throws, the stored callback is answered with null and cleared, and
            // false is returned.
            if (TurboWebUIActivity.getFilePathCallback(this.activity) != null) {
                TurboWebUIActivity.getFilePathCallback(this.activity).onReceiveValue(null);
            }
            TurboWebUIActivity.setFilePathCallback(this.activity, null);
            return false;
        }
    }
}
