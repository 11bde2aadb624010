package com.dornevan.shizuku;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rikka.shizuku.Shizuku;
import rikka.shizuku.ShizukuRemoteProcess;

/**
 * The Shizuku process layer: starts processes as the shell user through Shizuku's newProcess and
 * collects what they print. The app-level runner with its own listener type is
 * {@link com.dornevan.ShizukuShell}; the dispatchers that serve both implement both listeners.
 */
public class ShizukuShell {

    /** Receives the output of one finished process. */
    public interface OnProcessCompleteListener {
        void onProcessComplete(String output);
    }

    /**
     * Shizuku.newProcess(String[], String[], String) is private in API 13, so it is reached by
     * reflection. The caller reads the streams and waits for the process. A failure of the service
     * (not running, permission missing) is thrown as it came.
     */
    public static ShizukuRemoteProcess newProcessViaReflection(String[] argv) throws Exception {
        Method method = Shizuku.class.getDeclaredMethod("newProcess", String[].class, String[].class, String.class);
        method.setAccessible(true);
        try {
            return (ShizukuRemoteProcess) method.invoke(null, argv, null, null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) throw (Exception) cause;
            throw e;
        }
    }

    /**
     * Worker-thread body: runs argv and hands the listener, on this thread, its stdout followed by
     * its stderr lines prefixed "[err] ". A process that cannot start gives one "[err] " line.
     */
    public static void runCommandArgs(String[] argv, OnProcessCompleteListener listener) {
        String output;
        try {
            ShizukuRemoteProcess process = newProcessViaReflection(argv);
            StringBuilder err = new StringBuilder();
            // stderr is drained on its own thread so a full stderr pipe cannot stall stdout.
            Thread errReader = new Thread(() -> readLines(process.getErrorStream(), "[err] ", err));
            errReader.start();
            StringBuilder out = new StringBuilder();
            readLines(process.getInputStream(), "", out);
            errReader.join();
            process.waitFor();
            process.destroy();
            output = out.append(err).toString();
        } catch (Exception e) {
            output = "[err] " + e + "\n";
        }
        listener.onProcessComplete(output);
    }

    /** Worker-thread body of the string form: the whole command goes to one sh -c. */
    public static void runCommandString(String command, OnProcessCompleteListener listener) {
        runCommandArgs(new String[]{"sh", "-c", command}, listener);
    }

    private static void readLines(InputStream stream, String prefix, StringBuilder into) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) into.append(prefix).append(line).append('\n');
        } catch (Exception e) {
            into.append("[err] ").append(e).append('\n');
        }
    }
}
