// Stand-in for the internet that the app's connectivity check reaches (this machine has none to
// reach): see README, "Stand-ins". A small HTTP server on 127.0.0.1 at a free port answers every
// request with 200 "OK"; start() points the check's URL setting (the system property
// dornevan.check.url, read by SplashActivity.checkUrl) at it. After stop() the setting still
// points at the closed port, so the check fails as it would offline.
package com.dornevan.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class InternetStandIn {

    static final String URL_PROPERTY = "dornevan.check.url";

    private static HttpServer server;

    private InternetStandIn() {
    }

    /** Starts the server (a new one each time) and points the check at it; returns its URL. */
    public static synchronized String start() throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    /** Stops the server; the check's setting keeps its URL, which now refuses connections. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
