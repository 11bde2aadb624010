package com.dornevan;

import android.os.IBinder;

/** Doze whitelist over the deviceidle service (IDeviceIdleController), shell fallback dumpsys. */
public class DeviceIdleBinder {

    private static final String TAG = "DeviceIdleBinder";

    private final IBinder binder;
    private final String ifaceToken;

    public DeviceIdleBinder(IBinder service) {
        this.binder = service;
        this.ifaceToken = PowerBinder.token(service, DeviceIdleHelper.IFACE);
    }

    public void addToWhitelist(String packageName) throws Exception {
        if (DeviceIdleHelper.transact(binder, ifaceToken, TAG, "addPowerSaveWhitelistApp", packageName)) return;
        // dumpsys answers "Added: <pkg>" on success and "Unknown package: <pkg>" otherwise.
        String out = ShizukuShellLoader.exec("dumpsys deviceidle whitelist +" + packageName);
        if (!out.contains("Added")) throw new Exception(out.trim().isEmpty() ? "whitelist refused" : out.trim());
    }
}
