package com.dornevan;

import java.io.File;

/** Where installed addons live (PluginBatchInstaller writes them there through Shizuku). */
public final class TurboPathConstants {
    public static final String PLUGINS_DIR = "/data/local/tmp/dornevan/plugins";

    public static File pluginDir(String pluginId) {
        return new File(onDevice(PLUGINS_DIR), pluginId);
    }

    /** A device path as the app reads it; under the device stand-in (dornevan.device.root) it is inside its folder. */
    public static File onDevice(String path) {
        return new File(System.getProperty("dornevan.device.root", "") + path);
    }
}
