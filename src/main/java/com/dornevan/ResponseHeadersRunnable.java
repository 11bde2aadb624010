package com.dornevan;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Response;

public final class ResponseHeadersRunnable implements Runnable
{
    public final RequestNetworkCallback owner;
    public final Response response;
    public final String body;

    public ResponseHeadersRunnable(RequestNetworkCallback owner, Response response, String body)
    {
        this.owner = owner;
        this.response = response;
        this.body = body;
    }

    @Override
    public final void run()
    {
        // Missing header values are reported as the string "null"
        Headers headers = response.headers();
        HashMap<String, Object> headerMap = new HashMap<>();
        for (String name : headers.names()) {
            // For a repeated header name, OkHttp's Headers.get returns only the last value, so
            // earlier values are dropped from the map.
            String value = headers.get(name) != null ? headers.get(name) : "null";
            headerMap.put(name, value);
        }
        owner.listener.onResponse(owner.url, body, headerMap);
    }
}
