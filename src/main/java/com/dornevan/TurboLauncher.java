package com.dornevan;

import com.dornevan.shizuku.ShizukuShell;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import rikka.shizuku.ShizukuRemoteProcess;

/** Addon process queries run through Shizuku. */
public final class TurboLauncher {

    /**
     * Answers "RUNNING <seconds>" when a process whose command line holds the addon's folder is
     * alive (seconds since it started), else "STOPPED"; on a background thread. The "[/]" keeps
     * pgrep from matching this query's own shell.
     */
    public static void getModuleUptimeSeconds(String moduleId, ShizukuShell.OnProcessCompleteListener listener) {
        String dir = "[/]data/local/tmp/dornevan/plugins/" + moduleId.replace("'", "'\\''") + "/";
        String cmd = "pid=$(pgrep -f '" + dir + "' | head -1); if [ -n \"$pid\" ]; then up=$(cut -d' ' -f1 /proc/uptime); st=$(cut -d' ' -f22 /proc/$pid/stat); echo \"RUNNING $(( ${up%.*} - st / 100 ))\"; else echo STOPPED; fi";
        new Thread(() -> {
            String out;
            try {
                ShizukuRemoteProcess p = ShizukuShell.newProcessViaReflection(new String[]{"sh", "-c", cmd});
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = reader.readLine();
                p.waitFor();
                out = line == null ? "STOPPED" : line.trim();
            } catch (Exception e) {
                out = "ERROR " + e.getMessage();
            }
            listener.onProcessComplete(out);
        }).start();
    }
}
