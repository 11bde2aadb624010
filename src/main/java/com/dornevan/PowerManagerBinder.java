package com.dornevan;

import android.os.IBinder;
import android.util.Log;


/**
 * Sends power hints to the power service (IPowerManager): powerHint(hint, data) where the
 * framework still has it (Android 11 and older), else setPowerBoost(boost, durationMs). When the
 * app's own call is refused, the same transaction is sent from the shell with service call.
 */
public class PowerManagerBinder {

    private static final String TAG = "PowerManagerBinder";

    private final IBinder binder;
    private final String ifaceToken;

    public PowerManagerBinder(IBinder service) {
        this.binder = service;
        this.ifaceToken = PowerBinder.token(service, PowerBinder.IFACE);
    }

    /** True when the service took the hint, directly or through the shell. */
    public boolean sendHint(int hint) {
        int code = PowerBinder.code(PowerBinder.IFACE, "powerHint");
        if (code < 0) code = PowerBinder.code(PowerBinder.IFACE, "setPowerBoost");
        if (code < 0) return false;
        // Both methods take two ints; the second (hint data / boost duration) is 0, the default.
        if (PowerBinder.transact(binder, ifaceToken, TAG, code, "hint " + hint, false, data -> {
            data.writeInt(hint);
            data.writeInt(0);
        })) return true;
        try {
            // A reply whose first word is 0 carries no exception.
            String out = ShizukuShellLoader.exec("service call power " + code + " i32 " + hint + " i32 0");
            return out.contains("Parcel(00000000");
        } catch (Exception e) {
            Log.w(TAG, "shell hint failed: " + e.getMessage());
            return false;
        }
    }
}
