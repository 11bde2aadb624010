package com.dornevan;

import android.os.IBinder;

/** Doze whitelist over the deviceidle service (IDeviceIdleController), shell fallback dumpsys. */
public class DeviceIdleBinder {

    private static final String TAG = "DeviceIdleBinder";

    private final IBinder binder;
    private String ifaceToken = "android.os.IDeviceIdleController";

    public DeviceIdleBinder(IBinder service) {
        this.binder = service;
        try {
            String d = service.getInterfaceDescriptor();
            if (d != null && !d.isEmpty()) ifaceToken = d;
        } catch (Throwable ignored) {}
    }

    public void addToWhitelist(String packageName) throws Exception {
        if (DeviceIdleHelper.transact(binder, ifaceToken, TAG, "addPowerSaveWhitelistApp", packageName)) return;
        // dumpsys answers "Added: <pkg>" on success and "Unknown package: <pkg>" otherwise.
        String out = ShizukuShellLoader.exec("dumpsys deviceidle whitelist +" + packageName);
        if (!out.contains("Added")) throw new Exception(out.trim().isEmpty() ? "whitelist refused" : out.trim());
    }
}
