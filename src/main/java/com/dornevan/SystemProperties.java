package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Method;

import rikka.shizuku.ShizukuBinderWrapper;
import rikka.shizuku.SystemServiceHelper;

public class SystemProperties {

    private static final String TAG = "SystemProperties";

    /**
     * The Shizuku shell is tried first and reflection second. This throws only when both fail.
     */
    public static void set(String key, String value) throws Exception {
        if (tryShizukuShell(key, value)) return;
        if (tryReflection(key, value))  return;
        throw new Exception("Failed to set property: " + key);
    }

    private static boolean tryReflection(String key, String value) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method m = sp.getDeclaredMethod("set", String.class, String.class);
            m.setAccessible(true);
            m.invoke(null, key, value);
            return true;
        } catch (Throwable t) { return false; }
    }

    private static String shellQuote(String s) {
        return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
    }

    /**
     * readException rethrows an error reported by the remote side, which the catch turns into
     * false. Key and value are each quoted so that setprop gets exactly two arguments.
     */
    private static boolean tryShizukuShell(String key, String val) {
        try {
            IBinder am = new ShizukuBinderWrapper(SystemServiceHelper.getSystemService("activity"));
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("android.app.IActivityManager");
                data.writeString("sh");
                data.writeStringArray(new String[]{"-c", "setprop " + shellQuote(key) + " " + shellQuote(val)});
                if (am.transact(220, data, reply, 0)) { reply.readException(); return true; }
            } finally { data.recycle(); reply.recycle(); }
        } catch (Throwable ignored) {}
        return false;
    }
}
