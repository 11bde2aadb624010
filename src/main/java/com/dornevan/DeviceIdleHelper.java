package com.dornevan;

import android.os.IBinder;

import rikka.shizuku.SystemServiceHelper;

/** Brings the device out of doze through the deviceidle service (IDeviceIdleController.exitIdle). */
public class DeviceIdleHelper {

    private static final String TAG = "DeviceIdleHelper";

    static final String IFACE = "android.os.IDeviceIdleController";

    private final IBinder binder;

    public DeviceIdleHelper() {
        this.binder = SystemServiceHelper.getSystemService("deviceidle");
    }

    public boolean isAvailable() {
        return binder != null && binder.pingBinder();
    }

    /**
     * Falls back to the shell when the call is refused: forcing the active state and then
     * releasing the force leaves the device awake with doze working normally again.
     */
    public void exitIdle(String reason) {
        if (!transact(binder, IFACE, TAG, "exitIdle", reason))
            ShizukuShellLoader.exec("dumpsys deviceidle force-active; dumpsys deviceidle unforce");
    }

    /**
     * Calls the IDeviceIdleController method with one string argument; true when the service took
     * it without an exception, false when the framework lacks the method or the call is refused.
     */
    static boolean transact(IBinder binder, String ifaceToken, String tag, String method, String arg) {
        return PowerBinder.transact(binder, ifaceToken, tag, PowerBinder.code(IFACE, method), method, false, data -> data.writeString(arg));
    }
}
