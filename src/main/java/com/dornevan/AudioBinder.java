package com.dornevan;

import android.os.IBinder;

/**
 * "Universal" audio tuning: key=value audio parameters kept as persist.sys.audio.<key> properties
 * through the shell (the audio service has no transaction taking raw parameters) and read back.
 */
public class AudioBinder {

    private static final String[] BOOST_KEYS = {
        "fast_track", "audio_flinger_low_latency", "gaming_mode", "volume_boost", "sound_effects_enabled"
    };

    private final IBinder binder;

    public AudioBinder(IBinder service) {
        this.binder = service;
    }

    public boolean isAvailable() {
        return binder != null && binder.pingBinder();
    }

    private static String shellQuote(String s) {
        return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
    }

    /** keyValue is "key=value" with a key of lower-case letters, digits and '_'. */
    public boolean setUniversalAudioParameters(String keyValue) {
        int eq = keyValue == null ? -1 : keyValue.indexOf('=');
        if (eq < 1 || !keyValue.substring(0, eq).matches("[a-z0-9_]+")) return false;
        String key = shellQuote("persist.sys.audio." + keyValue.substring(0, eq));
        String value = keyValue.substring(eq + 1);
        String out = ShizukuShellLoader.exec("setprop " + key + " " + shellQuote(value) + " >/dev/null 2>&1; getprop " + key);
        return out.trim().equals(value);
    }

    public void applyUniversalAudioBoost() {
        for (String k : BOOST_KEYS)
            if (!setUniversalAudioParameters(k + "=1")) throw new IllegalStateException(k + " not applied");
    }

    public void resetUniversalAudio() {
        for (String k : BOOST_KEYS)
            if (!setUniversalAudioParameters(k + "=0")) throw new IllegalStateException(k + " not reset");
    }
}
