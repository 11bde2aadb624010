package com.dornevan;

import android.os.IBinder;
import android.util.Log;

/**
 * Per-sensor-type sampling delays. The sensor service (native ISensorServer) has no transaction
 * for rates, so each delay is kept as the property persist.sys.sensor.delay_us.<type> through the
 * shell and read back.
 */
public class SensorOptimizerBinder {

    private static final String TAG = "SensorOptimizerBinder";

    /** Accelerometer, magnetic field, gyroscope, light, proximity, gravity, linear acceleration, rotation vector. */
    private static final int[] ALL_TYPES = {1, 2, 4, 5, 8, 9, 10, 11};

    private final IBinder binder;

    public SensorOptimizerBinder(IBinder service) {
        this.binder = service;
    }

    private static String shellQuote(String s) {
        return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
    }

    /**
     * sensorType is an Android sensor type (1..65535); delayUs -1 clears the setting back to the
     * default. True when the property reads back as written.
     */
    public boolean optimizeSensor(int sensorType, int delayUs) {
        if (binder == null || !binder.pingBinder()) return false;
        if (sensorType < 1 || sensorType > 0xFFFF || delayUs < -1) return false;
        String key = shellQuote("persist.sys.sensor.delay_us." + sensorType);
        String value = delayUs == -1 ? "" : String.valueOf(delayUs);
        String out = ShizukuShellLoader.exec("setprop " + key + " " + shellQuote(value) + " >/dev/null 2>&1; getprop " + key);
        boolean ok = out.trim().equals(value);
        Log.d(TAG, "sensor " + sensorType + " delay " + delayUs + "us: " + ok);
        return ok;
    }

    /** Throws when no sensor type took the delay. */
    public void optimizeAllSensors(int delayUs) throws Exception {
        int ok = 0;
        for (int type : ALL_TYPES) if (optimizeSensor(type, delayUs)) ok++;
        if (ok == 0) throw new Exception("no sensor accepted " + delayUs + " us");
    }
}
