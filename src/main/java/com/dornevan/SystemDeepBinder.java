package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;

public class SystemDeepBinder {

    private static final String TAG = "SystemDeepBinder";

    private static final String OP_CPU_BOOST = "cpu_boost";
    private static final int CODE_ALL_CORES          = 50;
    private static final int CODE_HOTPLUG            = 51;
    private static final int CODE_THROTTLE           = 52;
    private static final int CODE_GPU_SAVE           = 53;
    private static final int CODE_BG_LIMIT           = 54;
    /**
     * The next three codes share the value 1, but each is sent to its own binder: cpu, io or lmk.
     */
    private static final int CODE_CPU_SCHEDULER      = IBinder.FIRST_CALL_TRANSACTION; // 1
    private static final int CODE_IO_SCHEDULER       = IBinder.FIRST_CALL_TRANSACTION; // 1
    private static final int CODE_LMK_CONFIG         = IBinder.FIRST_CALL_TRANSACTION; // 1
    private static final int CODE_SHELL_EXEC         = 2;

    private final IBinder cpuBinder;
    private final IBinder ioBinder;
    private final IBinder lmkBinder;

    private String ifaceCpuToken = "android.os.ICpuScheduler";
    private final HashMap<String, Integer> validCodes = new HashMap<>();

    public SystemDeepBinder(IBinder cpu, IBinder io, IBinder lmk) {
        cpuBinder = cpu;
        ioBinder  = io;
        lmkBinder = lmk;
        discoverInterfaceTokenCpu();
        // A null cpu binder skips probing, so OP_CPU_BOOST stays unset and setCpuBoost always goes
        // through the shell path.
        if (cpu != null) probeBoostCode();
    }

    /**
     * When cpuBinder is null, the exception is swallowed and the default token stays.
     */
    private void discoverInterfaceTokenCpu() {
        try {
            String desc = cpuBinder.getInterfaceDescriptor();
            if (desc != null && !desc.isEmpty()) ifaceCpuToken = desc;
        } catch (Throwable ignored) {}
    }

    /**
     * This returns false without sending anything when the cpu binder is null. The callers treat
     * false as the signal to run their shell fallback.
     */
    private boolean doTransact(int code, int val) {
        if (cpuBinder == null) return false;
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ifaceCpuToken);
            data.writeInt(val);
            try {
                return cpuBinder.transact(code, data, reply, 0);
            } catch (RemoteException e) {
                Log.e(TAG, "transact failed: " + e.getMessage());
                return false;
            }
        } finally { data.recycle(); reply.recycle(); }
    }

    private static final String PATH_SCHED_MIGRATION = "/proc/sys/kernel/sched_migration_cost_ns";
    private static final String PATH_SCHED_NR_MIGRATE = "/proc/sys/kernel/sched_nr_migrate";
    private static final String PATH_SCHED_BOOST = "/proc/sys/kernel/sched_boost";

    private static final String PATH_SCHED_LATENCY = "/proc/sys/kernel/sched_latency_ns";
    private static final String PATH_SCHED_MIN_GRAN = "/proc/sys/kernel/sched_min_granularity_ns";
    private static final String PATH_SCHED_WAKEUP_GRAN = "/proc/sys/kernel/sched_wakeup_granularity_ns";
    private static final String PATH_SCHED_CHILD_FIRST = "/proc/sys/kernel/sched_child_runs_first";
    private static final String PATH_AUTOGROUP = "/proc/sys/kernel/sched_autogroup_enabled";
    private static final String PATH_TIME_MIGRATION = "/proc/sys/kernel/timer_migration";
    private static final String PATH_OOM_KILL = "/proc/sys/vm/oom_kill_allocating_task";
    private static final String PATH_SCHED_TUNABLE = "/proc/sys/kernel/sched_tunable_scaling";
    private static final String PATH_SCHED_ENERGY = "/proc/sys/kernel/sched_energy_aware";

    /**
     * Unknown keys return null, and setSystemTweak then does nothing without any error.
     */
    private String getTweakPath(String key) {
        switch (key) {
            case "sched_migration_cost_ns": return PATH_SCHED_MIGRATION;
            case "sched_nr_migrate":        return PATH_SCHED_NR_MIGRATE;
            case "sched_boost":             return PATH_SCHED_BOOST;
            case "sched_latency_ns":        return PATH_SCHED_LATENCY;
            case "sched_min_granularity_ns": return PATH_SCHED_MIN_GRAN;
            case "sched_wakeup_granularity_ns": return PATH_SCHED_WAKEUP_GRAN;
            case "sched_child_runs_first":  return PATH_SCHED_CHILD_FIRST;
            case "sched_autogroup_enabled": return PATH_AUTOGROUP;
            case "timer_migration":         return PATH_TIME_MIGRATION;
            case "oom_kill_allocating_task": return PATH_OOM_KILL;
            case "sched_tunable_scaling":   return PATH_SCHED_TUNABLE;
            case "sched_energy_aware":      return PATH_SCHED_ENERGY;
            case "swappiness":              return "/proc/sys/vm/swappiness";
            case "vfs_cache_pressure":      return "/proc/sys/vm/vfs_cache_pressure";
            case "dirty_ratio":             return "/proc/sys/vm/dirty_ratio";
            case "dirty_background_ratio":  return "/proc/sys/vm/dirty_background_ratio";
            case "cpu_dma_latency":         return "/dev/cpu_dma_latency";
            default: return null;
        }
    }

    /**
     * Candidates are tried in order with the payload (1, 100000). The first code whose transact
     * returns true is kept, and exceptions move on to the next candidate.
     */
    private void probeBoostCode() {
        int[] candidates = {3, 4, 5};
        for (int code : candidates) {
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(ifaceCpuToken);
                data.writeInt(1); data.writeInt(100000);
                if (cpuBinder.transact(code, data, reply, 0)) {
                    validCodes.put(OP_CPU_BOOST, code);
                    Log.d(TAG, "CPU boost code found: " + code); return;
                }
            } catch (Throwable ignored) {
            } finally { data.recycle(); reply.recycle(); }
        }
        Log.d(TAG, "CPU boost code not found, will use shell");
    }

    /**
     * The whole argument is wrapped in single quotes and each embedded quote is written as '\''.
     * For example, it's becomes 'it'\''s', so the shell sees one word.
     */
    private static String shellQuote(String s) {
        return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
    }

    /**
     * When Shizuku is unavailable, the command is only logged. Failures are logged, not thrown, so
     * callers never learn the shell result.
     */
    private void shellExec(String command) {
        if (!ShizukuShellLoader.isShizukuAvailable()) {
            Log.d(TAG, "shell skipped (Shizuku unavailable): " + command);
            return;
        }
        try { ShizukuShellLoader.exec(command); }
        catch (Exception e) { Log.w(TAG, "shell failed: " + command + " → " + e.getMessage()); }
    }

    public boolean setAllCoresOnline(boolean online) {
        boolean ok = doTransact(CODE_ALL_CORES, online ? 1 : 0);
        // Bringing cores online matches cpu1 and up and never touches cpu0. Taking them offline
        // matches only cpu4 to cpu9, which leaves cpu0 to cpu3 running. Errors for each core are
        // discarded.
        if (!ok) shellExec(online
            ? "for cpu in /sys/devices/system/cpu/cpu[1-9]*/online; do echo 1 > \"$cpu\" 2>/dev/null; done"
            : "for cpu in /sys/devices/system/cpu/cpu[4-9]*/online; do echo 0 > \"$cpu\" 2>/dev/null; done");
        // The result reflects only the binder call, not the shell fallback.
        return ok;
    }

    public boolean disableCoreHotplug(boolean disable) {
        boolean ok = doTransact(CODE_HOTPLUG, disable ? 1 : 0);
        if (!ok) shellExec("setprop sys.cpu.hotplug " + (disable ? "0" : "1"));
        return ok;
    }

    public boolean setCpuBoost(boolean enabled, int mode) {
        Integer code = validCodes.get(OP_CPU_BOOST);
        // Without a probed code, the boost property is set through the shell and false is returned
        // in both cases.
        if (code == null) {
            if (enabled) { shellExec("setprop debug.cpu.boost 1"); }
            else         { shellExec("setprop debug.cpu.boost 0"); }
            return false;
        }
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ifaceCpuToken);
            data.writeInt(enabled ? 1 : 0); data.writeInt(mode);
            return cpuBinder.transact(code, data, reply, 0);
        } catch (Throwable t) { Log.e(TAG, "setCpuBoost failed: " + t.getMessage()); return false; }
        finally { data.recycle(); reply.recycle(); }
    }

    public boolean setCpuThrottling(boolean disable) {
        boolean ok = doTransact(CODE_THROTTLE, disable ? 1 : 0);
        if (!ok) shellExec("setprop persist.sys.cpu.throttling " + (disable ? "1" : "0"));
        return ok;
    }

    public boolean setGpuPowerSave(boolean disable) {
        boolean ok = doTransact(CODE_GPU_SAVE, disable ? 1 : 0);
        if (!ok) shellExec("setprop vendor.gpu.powerSave " + (disable ? "1" : "0"));
        return ok;
    }

    public boolean setBackgroundProcessLimit(int mode) {
        boolean ok = doTransact(CODE_BG_LIMIT, mode);
        if (!ok) shellExec("settings put global background_process_limit " + mode);
        return ok;
    }

    /**
     * All three commands read the range from cpu0 and apply it to every core.
     */
    public void setCpuFreqs(String mode) throws Exception {
        if (cpuBinder == null) throw new IllegalStateException("CPU binder not available");
        if (!ShizukuShellLoader.isShizukuAvailable()) {
            Log.d(TAG, "setCpuFreqs skipped (Shizuku unavailable), mode=" + mode);
            return;
        }
        String cmd;
        if ("max".equals(mode)) {
            // Read the hardware max once from cpu0, then write it to every core's scaling_max_freq
            cmd = "MAX=$(cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq 2>/dev/null); [ -n \"$MAX\" ] && for f in /sys/devices/system/cpu/cpu*/cpufreq/scaling_max_freq; do echo $MAX > \"$f\" 2>/dev/null; done";
        } else if ("min".equals(mode)) {
            // This writes the hardware minimum into scaling_max_freq, which caps every core at its
            // lowest frequency. The [ -n ] test skips all writes when the read returns nothing.
            cmd = "MIN=$(cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq 2>/dev/null); [ -n \"$MIN\" ] && for f in /sys/devices/system/cpu/cpu*/cpufreq/scaling_max_freq; do echo $MIN > \"$f\" 2>/dev/null; done";
        } else {
            // Any other mode — restore the full hardware range
            cmd = "MIN=$(cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq 2>/dev/null); MAX=$(cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq 2>/dev/null); for f in /sys/devices/system/cpu/cpu*/cpufreq/scaling_max_freq; do echo $MAX > \"$f\" 2>/dev/null; done; for f in /sys/devices/system/cpu/cpu*/cpufreq/scaling_min_freq; do echo $MIN > \"$f\" 2>/dev/null; done";
        }
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            // This call uses its own token and code 2, the same value as CODE_SHELL_EXEC, instead
            // of ifaceCpuToken.
            data.writeInterfaceToken("android.os.IShellExecutor");
            data.writeString(cmd);
            cpuBinder.transact(2, data, reply, 0);
        } finally { data.recycle(); reply.recycle(); }
    }

    public void setCpuScheduler(String name) throws Exception {
        if (cpuBinder == null) throw new IllegalStateException("CPU binder not available");
        Parcel data = Parcel.obtain(); Parcel reply = Parcel.obtain();
        try { data.writeInterfaceToken(ifaceCpuToken); data.writeString(name); cpuBinder.transact(1, data, reply, 0); }
        finally { data.recycle(); reply.recycle(); }
    }

    public void setIoScheduler(String name) throws Exception {
        // With no io binder, the quoted name is written to the scheduler file of every block
        // device.
        if (ioBinder == null) {
            shellExec("for f in /sys/block/*/queue/scheduler; do echo " + shellQuote(name) + " > \"$f\" 2>/dev/null; done");
            return;
        }
        Parcel data = Parcel.obtain(); Parcel reply = Parcel.obtain();
        try { data.writeInterfaceToken("android.os.IIoScheduler"); data.writeString(name); ioBinder.transact(1, data, reply, 0); }
        finally { data.recycle(); reply.recycle(); }
    }

    public void setMinFreeLevels(String levels) throws Exception {
        // With no lmk binder, the level string is written quoted as one shell word into the
        // minfree parameter.
        if (lmkBinder == null) {
            shellExec("echo " + shellQuote(levels) + " > /sys/module/lowmemorykiller/parameters/minfree 2>/dev/null");
            return;
        }
        Parcel data = Parcel.obtain(); Parcel reply = Parcel.obtain();
        try { data.writeInterfaceToken("android.os.ILmkd"); data.writeString(levels); lmkBinder.transact(1, data, reply, 0); }
        finally { data.recycle(); reply.recycle(); }
    }

    public void setSystemTweak(String key, String value) throws Exception {
        if ("io_scheduler".equals(key)) {
            setIoScheduler(value);
            return;
        }
        
        // The path comes from the fixed table and is left unquoted. Only the value is quoted.
        String path = getTweakPath(key);
        if (path != null) {
            shellExec("echo " + shellQuote(value) + " > " + path + " 2>/dev/null");
        }
    }
}
