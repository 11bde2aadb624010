package com.dornevan;

import java.io.File;

/** Where installed addons live (PluginBatchInstaller writes them there through Shizuku). */
public final class TurboPathConstants {
    public static final String PLUGINS_DIR = "/data/local/tmp/dornevan/plugins";

    public static File pluginDir(String pluginId) {
        return new File(PLUGINS_DIR, pluginId);
    }
}
