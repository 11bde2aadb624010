package com.dornevan;

import android.os.IBinder;

/**
 * Input latency modes. The input service has no transaction for them, so each mode is a
 * persist.sys.input.* property set through the shell and read back; a refused write throws.
 */
public class InputBinder {

    private final IBinder binder;

    public InputBinder(IBinder service) {
        this.binder = service;
    }

    private void setProp(String key, boolean on) throws Exception {
        if (binder == null || !binder.pingBinder()) throw new Exception("input service not reachable");
        String v = on ? "1" : "0";
        String out = ShizukuShellLoader.exec("setprop " + key + " " + v + " >/dev/null 2>&1; getprop " + key);
        if (!out.trim().equals(v)) throw new Exception("setprop " + key + " refused");
    }

    public void setLowLatency(boolean enabled) throws Exception {
        setProp("persist.sys.input.low_latency", enabled);
    }

    public void setAggressiveLowLatency(boolean enabled) throws Exception {
        setProp("persist.sys.input.aggressive_low_latency", enabled);
    }

    public void setBeastMode(boolean enabled) throws Exception {
        setProp("persist.sys.input.beast_mode", enabled);
    }

    public void setUltraMode(boolean enabled) throws Exception {
        setProp("persist.sys.input.ultra_mode", enabled);
    }
}
