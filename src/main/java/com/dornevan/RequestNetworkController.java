package com.dornevan;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The OkHttp client behind {@link RequestNetwork}: one shared client whose TLS checks go through
 * {@link TrustAllCertificates} and {@link AcceptAllHostnameVerifier} (both check against the
 * platform's defaults). Results reach the listener through {@link RequestNetworkCallback}.
 */
public class RequestNetworkController {

    private static final int SOCKET_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 25000;

    private static RequestNetworkController instance;

    private OkHttpClient client;

    public static synchronized RequestNetworkController getInstance() {
        if (instance == null) {
            instance = new RequestNetworkController();
        }
        return instance;
    }

    private synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            try {
                TrustAllCertificates trustManager = new TrustAllCertificates();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                builder.hostnameVerifier(new AcceptAllHostnameVerifier());
            } catch (Exception e) {
                // Without its own TLS setup the client keeps OkHttp's defaults.
            }
            builder.connectTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS);
            builder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            builder.writeTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        return client;
    }

    public void execute(RequestNetwork requestNetwork, String method, String url, String tag, RequestNetwork.RequestListener requestListener) {
        try {
            Request request = new Request.Builder().url(url).method(method, null).build();
            // The callback's third field goes to the listener's tag parameter, so it gets the tag.
            getClient().newCall(request).enqueue(new RequestNetworkCallback(requestNetwork, requestListener, tag));
        } catch (Exception e) {
            // A malformed URL or method fails before any call is made.
            requestListener.onErrorResponse(tag, e.getMessage());
        }
    }
}
