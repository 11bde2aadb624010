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
        if (!transact(binder, "android.os.IDeviceIdleController", TAG, "exitIdle", reason))
            ShizukuShellLoader.exec("dumpsys deviceidle force-active; dumpsys deviceidle unforce");
    }

    /**
     * Calls the IDeviceIdleController method with one string argument; true when the service took
     * it without an exception, false when the framework lacks the method or the call is refused.
     */
    static boolean transact(IBinder binder, String ifaceToken, String tag, String method, String arg) {
        int code = -1;
        try {
            Field f = Class.forName("android.os.IDeviceIdleController$Stub").getDeclaredField("TRANSACTION_" + method);
            f.setAccessible(true);
            code = f.getInt(null);
        } catch (Throwable ignored) {}
        if (code < 0 || binder == null) return false;
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ifaceToken);
            data.writeString(arg);
            if (!binder.transact(code, data, reply, 0)) return false;
            reply.readException();
            return true;
        } catch (Throwable t) {
            Log.w(tag, method + " refused: " + t.getMessage());
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
