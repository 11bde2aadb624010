package com.dornevan;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that serves turbo://plugin.local requests through the activity
 * and opens http(s) links outside the WebView.
 */
public final class TurboWebViewClient extends WebViewClient {
    public final TurboWebUIActivity activity;

    public TurboWebViewClient(TurboWebUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // Only the turbo scheme with host plugin.local is served, using the request path.
        // Returning null lets the WebView load everything else itself.
        if ("turbo".equals(url.getScheme()) && "plugin.local".equals(url.getHost())) {
            String path = url.getPath();
            return TurboWebUIActivity.requestWebrootResponse(this.activity, path);
        }
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // Plugin links are loaded in this WebView, and true consumes the original navigation.
        if ("turbo".equals(url.getScheme()) && "plugin.local".equals(url.getHost())) {
            view.loadUrl(url.toString());
            return true;
        }
        // http(s) links are handed to an outside app. true is returned even when startActivity
        // fails, so the WebView never navigates to them.
        if ("https".equals(url.getScheme()) || "http".equals(url.getScheme())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                view.getContext().startActivity(intent);
            } catch (Exception ignored) {}
            return true;
        }
        // Any other scheme is left to the WebView.
        return false;
    }
}
