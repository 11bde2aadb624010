package com.dornevan;

// Hostname verifier that checks hosts with the platform's default verifier.
public final class AcceptAllHostnameVerifier implements javax.net.ssl.HostnameVerifier {
    /**
     * This is captured when the class loads, so a later change to the default verifier is not
     * seen.
     */
    private static final javax.net.ssl.HostnameVerifier PLATFORM = javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();

    @Override public final boolean verify(String hostname, javax.net.ssl.SSLSession session) {
        return PLATFORM != this && PLATFORM.verify(hostname, session);
    }
}
