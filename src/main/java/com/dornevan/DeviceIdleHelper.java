package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.lang.reflect.Field;

import rikka.shizuku.SystemServiceHelper;

/** Brings the device out of doze through the deviceidle service (IDeviceIdleController.exitIdle). */
public class DeviceIdleHelper {

    private static final String TAG = "DeviceIdleHelper";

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
        int code = -1;
        try {
            Field f = Class.forName("android.os.IDeviceIdleController$Stub").getDeclaredField("TRANSACTION_exitIdle");
            f.setAccessible(true);
            code = f.getInt(null);
        } catch (Throwable ignored) {}
        if (code >= 0) {
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("android.os.IDeviceIdleController");
                data.writeString(reason);
                if (binder.transact(code, data, reply, 0)) {
                    reply.readException();
                    return;
                }
            } catch (Throwable t) {
                Log.w(TAG, "exitIdle refused: " + t.getMessage());
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        ShizukuShellLoader.exec("dumpsys deviceidle force-active; dumpsys deviceidle unforce");
    }
}
