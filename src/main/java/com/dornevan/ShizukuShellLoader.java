package com.dornevan;

import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import rikka.shizuku.Shizuku;
import rikka.shizuku.ShizukuRemoteProcess;

/**
 * Runs shell commands as the shell user through Shizuku, synchronously. Safe on any thread; each
 * call starts its own process.
 */
public class ShizukuShellLoader {

    /** True when the Shizuku binder answers and this app holds its permission. */
    public static boolean isShizukuAvailable() {
        try {
            return Shizuku.pingBinder() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Hands the whole string to one sh -c and returns its stdout once it has exited (never null;
     * stderr is read and dropped). Throws an unchecked exception when the command cannot be started
     * (Shizuku not running, permission missing); a non-zero exit is not an error here.
     */
    public static String exec(String command) {
        ShizukuRemoteProcess process;
        try {
            process = com.dornevan.shizuku.ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", command});
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Shizuku process failed: " + e, e);
        }
        try {
            // stderr is drained alongside stdout so neither pipe can fill up and stall the shell.
            Thread errDrain = new Thread(() -> readAll(process.getErrorStream()));
            errDrain.start();
            String out = readAll(process.getInputStream());
            errDrain.join();
            process.waitFor();
            return out;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted: " + command, e);
        } finally {
            process.destroy();
        }
    }

    private static String readAll(InputStream stream) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
        } catch (Exception e) {
            // A stream that breaks ends the output read so far.
        }
        return bytes.toString();
    }
}
