package com.dornevan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The device's Private DNS (DNS over TLS), set through Shizuku's shell with
 * `settings put global private_dns_mode|private_dns_specifier`. The shell work runs on one
 * background thread; results come back on the main thread.
 */
public final class DnsChanger {

    /** Told on the main thread when auto-optimising starts and when it has finished. */
    public interface DNSListener {
        void onStart();
        void onFinish();
    }

    /** A public Private DNS host and its last DNS-over-TLS connect time (-1: no answer). */
    public static final class DnsProvider {
        final String name;
        final String host;
        volatile long latencyMs = -1;

        DnsProvider(String name, String host) {
            this.name = name;
            this.host = host;
        }
    }

    /** DNS over TLS listens on port 853; a provider that does not answer in time is skipped. */
    private static final int DOT_PORT = 853, CONNECT_TIMEOUT_MS = 2000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;

    private static synchronized ExecutorService executor() {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        return executor;
    }

    /** The hosts auto-optimise tries: the ones the Fusion tab's dropdown offers. */
    private static DnsProvider[] providers() {
        return new DnsProvider[] {
                new DnsProvider("Google", "dns.google"),
                new DnsProvider("Cloudflare", "one.one.one.one"),
                new DnsProvider("Quad9", "dns.quad9.net"),
                new DnsProvider("NextDNS", "dns.nextdns.io")
        };
    }

    /** Sets Private DNS to host (surrounding spaces ignored) and reports the outcome to cb. */
    public static void changeDNS(String host, ShizukuShell.OnProcessCompleteListener cb) {
        ProcessCompleteDispatcher done = new ProcessCompleteDispatcher(cb, 0);
        executor().execute(() -> done.onProcessComplete(setHostname(host.trim())));
    }

    /**
     * Sets Private DNS to the provider that answers fastest on the DNS-over-TLS port; when none
     * answers, back to the default mode. listener.onStart comes first, onFinish after the toast.
     */
    public static void changeDNSAuto(Context context, DNSListener listener) {
        MAIN.post(new DispatchRunnable(listener, 5));
        executor().execute(new DnsChangeRunnable(context.getApplicationContext(), listener, 0));
    }

    /** Back to Android's default mode, "Automatic" (opportunistic); the specifier is kept. */
    public static void resetToDefaultDNS(ShizukuShell.OnProcessCompleteListener cb) {
        executor().execute(() -> reset(cb));
    }

    /** Stops the background thread; a later call starts a new one. */
    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Main thread: auto-optimising has started. */
    static void notifyDnsListener(DNSListener listener) {
        listener.onStart();
    }

    /** Background half of {@link #changeDNSAuto}: times every provider at once, picks the fastest. */
    static void applyDns(Context context, DNSListener listener) {
        DnsProvider[] providers = providers();
        ExecutorService probes = Executors.newFixedThreadPool(providers.length);
        for (DnsProvider provider : providers) probes.execute(new DispatchRunnable(provider, 0));
        probes.shutdown();
        try {
            probes.awaitTermination(5 * CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            probes.shutdownNow();
            return;
        }
        DnsProvider best = null;
        for (DnsProvider provider : providers) {
            long ms = provider.latencyMs;
            if (ms >= 0 && (best == null || ms < best.latencyMs)) best = provider;
        }
        if (best == null) executor().execute(new DnsChangeRunnable(context, listener, 1));
        else MAIN.post(new MultiTaskRunnable(listener, best, context, 0));
    }

    /** Probe thread: times a TCP connection to provider's DNS-over-TLS port. */
    static void onProviderSelected(DnsProvider provider) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(provider.host, DOT_PORT), CONNECT_TIMEOUT_MS);
            provider.latencyMs = (System.nanoTime() - start) / 1_000_000;
        } catch (Exception e) {
            provider.latencyMs = -1;
        }
    }

    /** Main thread: sets Private DNS to the fastest provider, then shows the outcome and finishes. */
    static void applyProvider(DNSListener listener, DnsProvider provider, Context context) {
        changeDNS(provider.host, finish(context, listener, provider.name + " (" + provider.latencyMs + " ms): "));
    }

    /** Background, when no provider answered: back to the default mode, then finishes. */
    static void resetDns(Context context, DNSListener listener) {
        reset(finish(context, listener, "No DNS provider answered: "));
    }

    /** A result callback that toasts prefix + message and ends listener's progress. */
    private static ShizukuShell.OnProcessCompleteListener finish(Context context, DNSListener listener, String prefix) {
        return message -> {
            Toast.makeText(context, prefix + message, Toast.LENGTH_SHORT).show();
            listener.onFinish();
        };
    }

    /** Runs on the background thread; returns the message to show. */
    private static String setHostname(String host) {
        if (!ShizukuShellLoader.isShizukuAvailable()) return SketchApplication.str(R.string.shizuku_not_running);
        String out = ShizukuShellLoader.exec("settings put global private_dns_specifier '" + host.replace("'", "'\\''") + "'")
                + ShizukuShellLoader.exec("settings put global private_dns_mode hostname");
        boolean set = host.equals(ShizukuShellLoader.exec("settings get global private_dns_specifier").trim())
                && "hostname".equals(ShizukuShellLoader.exec("settings get global private_dns_mode").trim());
        return set ? "Private DNS set to " + host : ("Failed to set Private DNS " + out.trim()).trim();
    }

    /** Runs on the background thread; cb hears the outcome on the main thread. */
    private static void reset(ShizukuShell.OnProcessCompleteListener cb) {
        if (!ShizukuShellLoader.isShizukuAvailable()) {
            onDnsCommandComplete(cb, SketchApplication.str(R.string.shizuku_not_running));
            return;
        }
        String out = ShizukuShellLoader.exec("settings put global private_dns_mode opportunistic").trim();
        if ("opportunistic".equals(ShizukuShellLoader.exec("settings get global private_dns_mode").trim())) {
            MAIN.post(new DispatchRunnable(cb, 4));
        } else {
            onDnsCommandComplete(cb, ("Failed to reset Private DNS " + out).trim());
        }
    }

    /** Main thread: the reset succeeded. */
    static void notifyComplete(ShizukuShell.OnProcessCompleteListener cb) {
        cb.onProcessComplete("Private DNS reset to Automatic");
    }

    /** Hands message to cb on the main thread. */
    static void onDnsCommandComplete(ShizukuShell.OnProcessCompleteListener cb, String message) {
        MAIN.post(() -> cb.onProcessComplete(message));
    }
}
