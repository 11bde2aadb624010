package com.dornevan;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class RequestNetworkCallback implements Callback
{
    public final RequestNetwork network;
    public final RequestNetwork.RequestListener listener;
    public final String url;

    public RequestNetworkCallback(RequestNetwork network, RequestNetwork.RequestListener listener, String url)
    {
        this.network = network;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException error)
    {
        // OkHttp calls this on a background thread. The listener is called on the activity's UI
        // thread.
        network.getActivity().runOnUiThread(new ErrorResponseRunnable(this, error));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException
    {
        // The body is read here, off the UI thread. string() consumes the body, so it can be read
        // only once, and surrounding whitespace is trimmed.
        String responseText = response.body().string().trim();
        network.getActivity().runOnUiThread(new ResponseHeadersRunnable(this, response, responseText));
    }
}
