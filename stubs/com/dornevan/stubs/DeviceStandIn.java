// Stand-in for the Android device and its running Shizuku server (neither exists on this machine):
// see README, "Stand-ins". A device folder is laid out like a device root from stubs/device (tool
// scripts in /system/bin that keep their state in the folder); every process runs as uid 2000 in
// bubblewrap with that folder as its root, the app's own data directory bound as its
// /data/data/<package>, and only /usr (and its links) added read-only, so nothing else is written.
// Without a working bubblewrap it refuses: nothing runs on the host.
package com.dornevan.stubs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import moe.shizuku.api.BinderContainer;
import rikka.shizuku.Shizuku;

public final class DeviceStandIn {

    /** Where device folders are made (system property dornevan.device.dir). */
    static final String BASE = System.getProperty("dornevan.device.dir", "target/device-standin");
    /** The folder copied into each new device (system property dornevan.device.template). */
    static final String TEMPLATE = System.getProperty("dornevan.device.template", "stubs/device");
    static final String BWRAP = "/usr/bin/bwrap";
    static final int SHELL_UID = 2000;
    private static final String[] HOST_DIRS = {"bin", "sbin", "lib", "lib32", "lib64", "libx32"};

    private static File root;
    private static File pipes;
    private static ShizukuServiceStandIn service;
    private static String packageName;
    /** The app's own data directory, which the device shows as /data/data/<package>. */
    private static File dataDir;

    private DeviceStandIn() {}

    /**
     * Makes a new device folder, checks that bubblewrap runs in it, and hands the app a Shizuku
     * binder through its ShizukuProvider, as the Shizuku server does when it starts. The app's
     * permission starts granted and a permission request is answered "allow" (see setPermission and
     * setUserAnswer). A stand-in already running is stopped first.
     */
    public static synchronized void start(Context context) {
        stop();
        packageName = context.getPackageName();
        dataDir = context.getDataDir().getAbsoluteFile();
        try {
            Files.createDirectories(Paths.get(BASE));
            Files.createDirectories(dataDir.toPath());
            File device = Files.createTempDirectory(Paths.get(BASE), "device-").toFile().getAbsoluteFile();
            root = new File(device, "root");
            pipes = new File(device, "pipes");
            copyTemplate(Paths.get(TEMPLATE), root.toPath());
            for (String dir : new String[]{"data/local/tmp", "data/system/settings/global",
                    "data/system/settings/secure", "data/system/settings/system", "storage/emulated/0/Download",
                    "storage/emulated/0/Android/data", "sys/devices/system/cpu", "proc/sys/vm", "dev", "usr", "tmp"}) {
                Files.createDirectories(new File(root, dir).toPath());
            }
            File[] packages = new File(root, "data/system/packages").listFiles();
            for (File p : packages != null ? packages : new File[0]) {
                Files.createDirectories(new File(root, "data/data/" + p.getName()).toPath());
            }
            Files.createSymbolicLink(new File(root, "sdcard").toPath(), Paths.get("/storage/emulated/0"));
            // The host's merged-/usr links (/bin -> usr/bin ...) are made once in the folder.
            for (String name : HOST_DIRS) {
                Path host = Paths.get("/" + name);
                if (Files.isSymbolicLink(host)) Files.createSymbolicLink(new File(root, name).toPath(), Files.readSymbolicLink(host));
            }
            Files.createDirectories(pipes.toPath());
            Process probe = new ProcessBuilder(sandbox(new String[]{"sh", "-c", "exit 0"}, null, null))
                    .redirectErrorStream(true).start();
            if (!probe.waitFor(30, TimeUnit.SECONDS) || probe.exitValue() != 0) {
                probe.destroyForcibly();
                throw new IllegalStateException("bubblewrap cannot run here: "
                        + new String(probe.getInputStream().readAllBytes()).trim());
            }
        } catch (IOException e) {
            root = null;
            throw new IllegalStateException("device stand-in refused: " + e, e);
        } catch (InterruptedException e) {
            root = null;
            Thread.currentThread().interrupt();
            throw new IllegalStateException("device stand-in interrupted", e);
        } catch (RuntimeException e) {
            root = null;
            throw e;
        }
        // The app's own file reads and writes of device paths (TurboPathConstants.onDevice) go into the folder.
        System.setProperty("dornevan.device.root", root.getPath());
        service = new ShizukuServiceStandIn();
        Bundle extras = new Bundle();
        extras.putParcelable("moe.shizuku.privileged.api.intent.extra.BINDER", new BinderContainer(service.asBinder()));
        context.getContentResolver().call(Uri.parse("content://" + packageName + ".shizuku"), "sendBinder", null, extras);
        if (!Shizuku.pingBinder()) throw new IllegalStateException("the app's ShizukuProvider did not take the binder");
        serveSystemServices();
    }

    /**
     * The device's services that Robolectric's service manager has none of, in the table that
     * Shizuku's SystemServiceHelper looks names up in first (its SYSTEM_SERVICE_CACHE).
     */
    @SuppressWarnings("unchecked")
    private static void serveSystemServices() {
        String[][] services = {{"gpu", "android.gpu.IGpuService"}, {"SurfaceFlinger", "android.ui.ISurfaceComposer"},
                {"activity", "android.app.IActivityManager"}, {"sensorservice", "android.gui.SensorServer"},
                {"renderengine", "android.gui.IRenderEngine"}, {"gameboost", "android.app.IGameBoostService"},
                {"gamemanager", "android.app.IGameManagerService"},
                {"display", "android.hardware.display.IDisplayManager"}};
        try {
            java.lang.reflect.Field f = rikka.shizuku.SystemServiceHelper.class.getDeclaredField("SYSTEM_SERVICE_CACHE");
            f.setAccessible(true);
            java.util.Map<String, android.os.IBinder> cache = (java.util.Map<String, android.os.IBinder>) f.get(null);
            for (String[] s : services) {
                cache.remove(s[0]);
                if (rikka.shizuku.SystemServiceHelper.getSystemService(s[0]) == null) cache.put(s[0], new SystemServiceStandIn(root, s[0], s[1]));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("device stand-in cannot serve system services: " + e, e);
        }
    }

    /** Shizuku stops: the app loses its binder, as when the server dies. */
    public static synchronized void stop() {
        if (service != null) {
            service = null;
            Shizuku.onBinderReceived(null, packageName);
        }
    }

    /** The device folder (its "/"); tests may put files and packages there. */
    public static File root() {
        if (root == null) throw new IllegalStateException("device stand-in not started");
        return root;
    }

    /** Grants or takes back the app's Shizuku permission; the app is told, as on a re-attach. */
    public static void setPermission(boolean granted) {
        service.setGranted(granted);
    }

    /** What the user answers to the next permission requests (allow = true). */
    public static void setUserAnswer(boolean allow) {
        service.allowOnRequest = allow;
    }

    /**
     * The bubblewrap command line that runs argv in the device folder as the shell user: a new
     * namespace for everything (no network), the folder bound as "/", /usr read-only with the
     * usual links to it, the app's data directory as its /data/data folder, a private /dev, a clean
     * environment like adb shell's.
     */
    static List<String> sandbox(String[] argv, String[] env, String dir) throws IOException {
        if (root == null) throw new IllegalStateException("device stand-in not started");
        if (!new File(BWRAP).canExecute()) throw new IllegalStateException("bubblewrap not installed: " + BWRAP);
        List<String> a = new ArrayList<>(List.of(BWRAP, "--unshare-all", "--unshare-user", "--die-with-parent",
                "--new-session", "--cap-drop", "ALL", "--uid", String.valueOf(SHELL_UID), "--gid", String.valueOf(SHELL_UID),
                "--bind", root.getPath(), "/", "--ro-bind", "/usr", "/usr", "--dev", "/dev"));
        a.addAll(List.of("--bind", dataDir.getPath(), "/data/data/" + packageName));
        for (String name : HOST_DIRS) {
            Path host = Paths.get("/" + name);
            if (!Files.isSymbolicLink(host) && Files.isDirectory(host)) a.addAll(List.of("--ro-bind", host.toString(), host.toString()));
        }
        if (Files.isDirectory(Paths.get("/etc/alternatives"))) {
            a.addAll(List.of("--ro-bind", "/etc/alternatives", "/etc/alternatives"));
        }
        a.addAll(List.of("--clearenv", "--setenv", "PATH", "/system/bin:/usr/bin:/bin",
                "--setenv", "HOME", "/", "--setenv", "TMPDIR", "/data/local/tmp", "--setenv", "ANDROID_ROOT", "/system",
                "--setenv", "ANDROID_DATA", "/data", "--setenv", "EXTERNAL_STORAGE", "/sdcard",
                "--setenv", "USER", "shell"));
        if (env != null) {
            for (String entry : env) {
                int eq = entry.indexOf('=');
                if (eq > 0) a.addAll(List.of("--setenv", entry.substring(0, eq), entry.substring(eq + 1)));
            }
        }
        a.addAll(List.of("--chdir", dir != null ? dir : "/", "--"));
        a.addAll(List.of(argv));
        return a;
    }

    static File pipes() {
        return pipes;
    }

    private static void copyTemplate(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from.resolve("system/bin"))) {
            throw new IOException("device template missing: " + from.toAbsolutePath());
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        try (Stream<Path> tools = Files.list(to.resolve("system/bin"))) {
            tools.forEach(t -> t.toFile().setExecutable(true, false));
        }
    }
}
