package com.dornevan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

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

    /** A public Private DNS host. */
    public static final class DnsProvider {
        public final String name;
        public final String host;

        DnsProvider(String name, String host) {
            this.name = name;
            this.host = host;
        }
    }

    /** The hosts auto-optimise tries: the ones the Fusion tab's dropdown offers. */
    static final DnsProvider[] PROVIDERS = {
            new DnsProvider("Google", "dns.google"),
            new DnsProvider("Cloudflare", "one.one.one.one"),
            new DnsProvider("Quad9", "dns.quad9.net"),
            new DnsProvider("NextDNS", "dns.nextdns.io")
    };

    /** A host name: dot-separated labels of letters, digits and inner hyphens (nothing the shell reads). */
    private static final Pattern HOST = Pattern.compile(
            "[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+");
    /** DNS over TLS listens on port 853; a provider that does not answer in time is skipped. */
    private static final int DOT_PORT = 853, CONNECT_TIMEOUT_MS = 2000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;

    private static synchronized ExecutorService executor() {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        return executor;
    }

    /** Sets Private DNS to host (surrounding spaces ignored) and reports the outcome to cb. */
    public static void changeDNS(String host, ShizukuShell.OnProcessCompleteListener cb) {
        executor().execute(() -> onDnsCommandComplete(cb, setHostname(host.trim())));
    }

    /** Sets Private DNS to the provider that answers fastest on the DNS-over-TLS port. */
    public static void changeDNSAuto(Context context, DNSListener listener) {
        MAIN.post(listener::onStart);
        executor().execute(new DnsChangeRunnable(context.getApplicationContext(), listener, 0));
    }

    /** Back to Android's default mode, "Automatic" (opportunistic); the specifier is kept. */
    public static void resetToDefaultDNS(ShizukuShell.OnProcessCompleteListener cb) {
        executor().execute(() -> {
            String message;
            if (!ShizukuShellLoader.isShizukuAvailable()) {
                message = SketchApplication.str(R.string.shizuku_not_running);
            } else {
                String out = ShizukuShellLoader.exec("settings put global private_dns_mode opportunistic").trim();
                message = "opportunistic".equals(ShizukuShellLoader.exec("settings get global private_dns_mode").trim())
                        ? "Private DNS reset to Automatic" : "Failed to reset Private DNS " + out;
            }
            onDnsCommandComplete(cb, message.trim());
        });
    }

    /** Stops the background thread; a later call starts a new one. */
    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Background half of {@link #changeDNSAuto}: times each provider, applies the fastest. */
    static void applyDns(Context context, DNSListener listener) {
        DnsProvider best = null;
        long bestMs = Long.MAX_VALUE;
        for (DnsProvider provider : PROVIDERS) {
            long ms = connectMillis(provider.host);
            if (ms >= 0 && ms < bestMs) {
                best = provider;
                bestMs = ms;
            }
        }
        String message = best == null ? "No DNS provider answered"
                : setHostname(best.host) + " (" + best.name + ", " + bestMs + " ms)";
        MAIN.post(() -> {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            listener.onFinish();
        });
    }

    /** Milliseconds to open a TCP connection to host's DNS-over-TLS port, or -1 when it fails. */
    private static long connectMillis(String host) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, DOT_PORT), CONNECT_TIMEOUT_MS);
            return (System.nanoTime() - start) / 1_000_000;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Runs on the background thread; returns the message to show. */
    private static String setHostname(String host) {
        if (!ShizukuShellLoader.isShizukuAvailable()) return SketchApplication.str(R.string.shizuku_not_running);
        if (!HOST.matcher(host).matches()) return "Not a DNS host name: " + host;
        String out = ShizukuShellLoader.exec("settings put global private_dns_specifier " + host)
                + ShizukuShellLoader.exec("settings put global private_dns_mode hostname");
        boolean set = host.equals(ShizukuShellLoader.exec("settings get global private_dns_specifier").trim())
                && "hostname".equals(ShizukuShellLoader.exec("settings get global private_dns_mode").trim());
        return set ? "Private DNS set to " + host : ("Failed to set Private DNS " + out.trim()).trim();
    }

    /** Hands message to cb on the main thread. */
    static void onDnsCommandComplete(ShizukuShell.OnProcessCompleteListener cb, String message) {
        MAIN.post(() -> cb.onProcessComplete(message));
    }
}
