package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.lang.reflect.Field;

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
        int code = -1;
        try {
            Field f = Class.forName("android.os.IDeviceIdleController$Stub").getDeclaredField("TRANSACTION_addPowerSaveWhitelistApp");
            f.setAccessible(true);
            code = f.getInt(null);
        } catch (Throwable ignored) {}
        if (code >= 0 && binder != null) {
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(ifaceToken);
                data.writeString(packageName);
                if (binder.transact(code, data, reply, 0)) {
                    reply.readException();
                    return;
                }
            } catch (Throwable t) {
                Log.w(TAG, "addPowerSaveWhitelistApp refused: " + t.getMessage());
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        // dumpsys answers "Added: <pkg>" on success and "Unknown package: <pkg>" otherwise.
        String out = ShizukuShellLoader.exec("dumpsys deviceidle whitelist +" + packageName);
        if (!out.contains("Added")) throw new Exception(out.trim().isEmpty() ? "whitelist refused" : out.trim());
    }
}
