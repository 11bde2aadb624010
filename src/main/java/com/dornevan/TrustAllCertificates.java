package com.dornevan;

// Trust manager that checks certificate chains against the platform's default trust store.
public final class TrustAllCertificates implements javax.net.ssl.X509TrustManager {
    /**
     * This is resolved once, when the class loads. A failure there surfaces as an
     * ExceptionInInitializerError on first use.
     */
    private static final javax.net.ssl.X509TrustManager PLATFORM = platformTrustManager();

    private static javax.net.ssl.X509TrustManager platformTrustManager() {
        try {
            javax.net.ssl.TrustManagerFactory factory = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors. The
            // first X509TrustManager it returns is the one used.
            factory.init((java.security.KeyStore) null);
            for (javax.net.ssl.TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof javax.net.ssl.X509TrustManager) { return (javax.net.ssl.X509TrustManager) manager; }
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override public final void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
        PLATFORM.checkClientTrusted(chain, authType);
    }

    @Override public final void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
        PLATFORM.checkServerTrusted(chain, authType);
    }

    @Override public final java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return PLATFORM.getAcceptedIssuers();
    }
}
