package com.dornevan;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import rikka.shizuku.ShizukuRemoteProcess;

/**
 * The app's shell runner: runs commands as the shell user off the caller's thread and hands the
 * output to its own listener type. It works on top of the Shizuku process layer
 * {@link com.dornevan.shizuku.ShizukuShell}, a separate class with a listener of the same name;
 * dispatchers such as ActivityCallbackDispatcher implement both listeners.
 */
public class ShizukuShell {

    /** Receives the output of one command (or, for killAllApps, a message for the user). */
    public interface OnProcessCompleteListener {
        void onProcessComplete(String output);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** One killAllApps run: the listener its message goes to. */
    final OnProcessCompleteListener listener;

    ShizukuShell(OnProcessCompleteListener listener) {
        this.listener = listener;
    }

    public static ShizukuRemoteProcess newProcessViaReflection(String[] argv) throws Exception {
        return com.dornevan.shizuku.ShizukuShell.newProcessViaReflection(argv);
    }

    /** True when Shizuku answers and has granted this app its permission. */
    public static boolean isShizukuRunning() {
        return ShizukuShellLoader.isShizukuAvailable();
    }

    /**
     * Runs the command in one sh -c on a new thread. The listener gets, on that thread, stdout
     * followed by the stderr lines prefixed "[err] ".
     */
    public static void executeWithShizuku(String command, OnProcessCompleteListener listener) {
        new Thread(() -> com.dornevan.shizuku.ShizukuShell.runCommandString(command,
                output -> notifyOutput(listener, output))).start();
    }

    /**
     * Force-stops every running third-party app except this one, on a new thread; the listener
     * gets a message for the user on the main thread.
     */
    public static void killAllApps(OnProcessCompleteListener listener) {
        ShizukuShell shell = new ShizukuShell(listener);
        String self = Application.getProcessName().split(":")[0];
        String script = "n=0; for p in $(pm list packages -3); do p=${p#package:}; "
                + "[ \"$p\" = '" + self + "' ] && continue; pidof \"$p\" >/dev/null || continue; "
                + "am force-stop \"$p\" && n=$((n+1)); done; echo \"$n\"";
        new Thread(() -> com.dornevan.shizuku.ShizukuShell.runCommandString(script,
                output -> handleProcessOutput(shell, output))).start();
    }

    /** Hands output to the listener on the calling thread. */
    public static void notifyOutput(OnProcessCompleteListener listener, String output) {
        listener.onProcessComplete(output);
    }

    /** Hands output to the listener on the main thread. */
    public static void notifyResult(OnProcessCompleteListener listener, String output) {
        MAIN.post(() -> listener.onProcessComplete(output));
    }

    /** Turns the kill script's output into the user's message and sends it to the main thread. */
    static void handleProcessOutput(ShizukuShell shell, String output) {
        String message;
        int err = output.indexOf("[err] ");
        if (err >= 0) {
            message = "Could not close apps: " + output.substring(err + 6).split("\n")[0];
        } else {
            String count = output.trim();
            message = "0".equals(count) ? "No running apps to close" : "Closed " + count + " apps";
        }
        MAIN.post(() -> execOnUi(shell, message));
    }

    /** Main-thread end of killAllApps. */
    static void execOnUi(ShizukuShell shell, String message) {
        shell.listener.onProcessComplete(message);
    }
}
