package com.dornevan;

import android.os.IBinder;

import java.lang.reflect.Method;

/** Holds the power HAL binder (AIDL IPower or a vendor perf HAL). */
public class PowerHalBinder {

    private static final String[] HAL_NAMES = {
        "android.hardware.power.IPower/default",
        "vendor.qti.hardware.perf2.IPerf/default",
        "vendor.mediatek.hardware.mtkpower.IMtkPowerService/default"
    };

    private final IBinder binder;

    public PowerHalBinder(IBinder service) {
        this.binder = service;
    }

    /** The first registered power HAL from ServiceManager.checkService, or null. */
    public static IBinder getHwPowerServiceViaServiceManager() {
        try {
            Method check = Class.forName("android.os.ServiceManager").getMethod("checkService", String.class);
            for (String name : HAL_NAMES) {
                IBinder b = (IBinder) check.invoke(null, name);
                if (b != null) return b;
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
