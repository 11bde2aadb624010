/*
 * Wraps a set of Android system service binders, fetched through Shizuku's SystemServiceHelper, in
 * per-service helper objects and exposes one public method per tuning feature. The constructor
 * runs init once when Shizuku is reachable and permission is granted. init fills the wrapper
 * fields. The public methods then check permission through ensureShizuku, read their wrapper
 * field, call into it and report the outcome with a toast or a log line. Enable and disable
 * methods come in pairs that push opposite values to the same wrappers, and toast routes messages
 * to the main thread so worker threads can report too.
 */
package com.dornevan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import rikka.shizuku.Shizuku;
import rikka.shizuku.SystemServiceHelper;

/**
 * Public methods run on the caller's thread and only toast is thread-aware. Where a feature method
 * wraps its work in try/catch, failures reach the caller only as toasts or log lines.
 * applyCpuMode, applyGpuMode, applyPowerHint and forceRefreshRate call their wrapper outside any
 * try, so an exception from the wrapper passes on to the caller.
 */
public class RealBinderManager {

    private static final String TAG = "RealBinderManager";
    /**
     * Holds the application context rather than the one passed in, so the manager does not keep an
     * Activity alive. It serves for toasts and for the package name whitelisted in
     * enableDeviceIdle.
     */
    private final Context ctx;

    /**
     * Each wrapper below stays null when init never ran or its service lookup came back null. The
     * feature methods generally test their field and report the feature as unavailable rather than
     * calling through a null reference.
     */
    private PowerBinder power;
    private GpuBinder gpu;
    private SystemDeepBinder deep;
    /**
     * This is the only public field, so code outside this class can read or replace the
     * SurfaceFlinger wrapper. It shares its binder with gpuRender.
     */
    public SurfaceFlingerBinder surfaceFlinger;
    private DisplayManagerBinder displayManager;
    private AudioBinder audio;
    private InputBinder input;
    private TouchOptimizerBinder touchOptimizer;
    private PowerHalBinder powerHal;
    private BatteryGamingBinder batteryGaming;
    private SensorOptimizerBinder sensorOptimizer;
    private RendererBinder renderer;
    private GpuRenderBinder gpuRender;
    private DeviceIdleBinder deviceIdle;
    private PowerManagerBinder powerManagerBinder;
    private GameManagerBinder gameManager;
    private HolographicBinder holographic;
    private GpuGovernorBinder gpuGovernor;
    private GameBoostBinder gameBoost;
    /**
     * Created in init alongside deviceIdle, so it is null whenever deviceIdle is.
     * disableDeviceIdle falls back to a shell command when it is missing or reports unavailable,
     * while enableDeviceIdle just skips the exit-idle step.
     */
    private DeviceIdleHelper deviceIdleHelper;

    /**
     * Bound to the main looper so toast can hand a message over from any worker thread; posted
     * runnables run in order on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * init runs only here, so a manager created before Shizuku access is granted keeps its
     * wrappers null for its whole life. Of all the features, only applyPowerHint builds its
     * wrapper lazily later.
     */
    public RealBinderManager(Context context) {
        this.ctx = context.getApplicationContext();
        if (hasShizukuPermission()) init();
    }

    /**
     * Gate called at the top of the feature methods. It re-checks permission on each call, so a
     * Shizuku service that stopped after construction is caught here rather than at the binder
     * call. It shows the not-running toast before returning false.
     */
    private boolean ensureShizuku() {
        if (!hasShizukuPermission()) {
            toast(SketchApplication.str(R.string.shizuku_not_running));
            return false;
        }
        return true;
    }

    /**
     * Looks up each service by its ServiceManager name and builds the wrappers that depend on it.
     * Some wrappers share one binder: power feeds three wrappers, and SurfaceFlinger, gpu and the
     * input binder feed two each. Lookups with several candidate names try them in order and keep
     * the first non-null binder.
     */
    private void init() {
        // deviceIdleHelper is tied to this lookup even though it is built without the binder, so
        // both fields are set together or both stay null.
        IBinder deviceIdleService = SystemServiceHelper.getSystemService("deviceidle");
        if (deviceIdleService != null) {
            deviceIdle = new DeviceIdleBinder(deviceIdleService);
            deviceIdleHelper = new DeviceIdleHelper();
        }

        IBinder gameMgrBinder = SystemServiceHelper.getSystemService("gamemanager");
        if (gameMgrBinder != null) {
            gameManager = new GameManagerBinder(gameMgrBinder);
        }

        // Only the window lookup is guarded. An exception from any other lookup or wrapper
        // constructor here would end init early and escape the constructor, leaving the later
        // fields null.
        try {
            IBinder windowService = SystemServiceHelper.getSystemService("window");
            if (windowService != null) {
                holographic = new HolographicBinder(windowService, ctx);
                Log.d(TAG, "HolographicBinder initialized");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize holographic: " + e.getMessage());
        }

        // One power binder backs three wrappers; if it is missing, all three stay null, and
        // applyPowerHint is the only method that retries this lookup later.
        IBinder powerService = SystemServiceHelper.getSystemService("power");
        if (powerService != null) {
            power = new PowerBinder(powerService);
            batteryGaming = new BatteryGamingBinder(powerService);
            powerManagerBinder = new PowerManagerBinder(powerService);
            Log.d(TAG, "PowerBinder + BatteryGamingBinder + PowerManagerBinder initialized");
        } else {
            Log.w(TAG, "Power service not found");
        }

        // Tries the AIDL power HAL instance name first and only then the PowerHalBinder fallback
        // lookup; powerHal stays null if both return null.
        IBinder powerHalService = SystemServiceHelper.getSystemService("android.hardware.power.IPower/default");
        if (powerHalService == null)
            powerHalService = PowerHalBinder.getHwPowerServiceViaServiceManager();
        if (powerHalService != null) {
            powerHal = new PowerHalBinder(powerHalService);
        }

        // The binder found under input or, failing that, inputflinger is shared by the touch
        // optimizer and the input wrapper.
        IBinder touchService = SystemServiceHelper.getSystemService("input");
        if (touchService == null) touchService = SystemServiceHelper.getSystemService("inputflinger");
        if (touchService != null) {
            touchOptimizer = new TouchOptimizerBinder(touchService);
            input = new InputBinder(touchService);
        }
        // Runs only when neither earlier lookup produced a binder, and queries inputflinger once
        // more.
        if (input == null) {
            IBinder inputServiceActual = SystemServiceHelper.getSystemService("inputflinger");
            if (inputServiceActual != null) {
                input = new InputBinder(inputServiceActual);
            }
        }

        IBinder gpuService = SystemServiceHelper.getSystemService("gpu");
        if (gpuService != null) {
            gpu = new GpuBinder(gpuService);
            gpuGovernor = new GpuGovernorBinder(gpuService);
        }

        // SystemDeepBinder is built when at least one of the three scheduler binders exists, and
        // it receives the missing ones as null. For example, with only lmkd present it gets (null,
        // null, lmkService).
        IBinder cpuService = SystemServiceHelper.getSystemService("cpu_scheduler");
        IBinder ioService = SystemServiceHelper.getSystemService("io_scheduler");
        IBinder lmkService = SystemServiceHelper.getSystemService("lmkd");
        if (cpuService != null || ioService != null || lmkService != null) {
            deep = new SystemDeepBinder(cpuService, ioService, lmkService);
        }

        // SurfaceFlinger's binder serves both the composition wrapper and gpuRender, so init sets
        // the two together or leaves both null.
        IBinder surfaceService = SystemServiceHelper.getSystemService("SurfaceFlinger");
        if (surfaceService != null) {
            surfaceFlinger = new SurfaceFlingerBinder(surfaceService);
            gpuRender = new GpuRenderBinder(surfaceService);
        }

        // Without the activity manager binder, init toasts and returns here. The display, audio,
        // sensor, renderer and game-boost wrappers are then never built, while the wrappers
        // created above remain usable.
        IBinder amsService = SystemServiceHelper.getSystemService("activity");
        if (amsService == null) {
            toast(SketchApplication.str(R.string.activitymanager_binder_not_found));
            return;
        }

        IBinder displayService = SystemServiceHelper.getSystemService("display");
        if (displayService != null) {
            displayManager = new DisplayManagerBinder(displayService);
        }

        IBinder audioService = SystemServiceHelper.getSystemService("audio");
        if (audioService != null) {
            audio = new AudioBinder(audioService);
        }

        // sensorservice is preferred, with sensor as the fallback name.
        IBinder sensorService = SystemServiceHelper.getSystemService("sensorservice");
        if (sensorService == null) {
            sensorService = SystemServiceHelper.getSystemService("sensor");
        }
        if (sensorService != null) {
            sensorOptimizer = new SensorOptimizerBinder(sensorService);
        }

        // Three candidate names are tried in order, and the first non-null binder backs the
        // renderer.
        IBinder renderService = SystemServiceHelper.getSystemService("renderengine");
        if (renderService == null) renderService = SystemServiceHelper.getSystemService("renderer");
        if (renderService == null) renderService = SystemServiceHelper.getSystemService("render");
        if (renderService != null) {
            renderer = new RendererBinder(renderService);
        }

        // Tried as gameboost, then game, then gamemode. Every game-boost feature reports
        // unavailable when none of them resolves.
        IBinder gameBoostService = SystemServiceHelper.getSystemService("gameboost");
        if (gameBoostService == null)
            gameBoostService = SystemServiceHelper.getSystemService("game");
        if (gameBoostService == null)
            gameBoostService = SystemServiceHelper.getSystemService("gamemode");
        if (gameBoostService != null) {
            gameBoost = new GameBoostBinder(gameBoostService);
            Log.d(TAG, "GameBoostBinder initialized");
        } else {
            Log.w(TAG, "GameBoost service not found");
        }
    }

    /**
     * Uses optimizeSensor's second argument as a delay in microseconds, the unit its log in
     * optimizeSensorSettings prints. The types the logs label gyro, accelerometer and linear
     * acceleration (4, 1, 10) go to 5000 µs, i.e. 200 samples per second. The types labelled light
     * and proximity (5, 8) go to 200000 µs, i.e. 5 per second.
     */
    public void activateCompetitiveSensorMode() {
        if (!ensureShizuku()) return;

        try {
            SensorOptimizerBinder so = this.sensorOptimizer;
            if (so == null) {
                toast(SketchApplication.str(R.string.sensor_optimizer_not_available));
                return;
            }

            final int LATENCY_COMPETITIVE = 5000;
            // success records only whether a fast-rate call returned true. The two slow-down calls
            // below are not counted, so their failure alone never shows the failure toast.
            boolean success = false;

            // Each sensor sits in its own try, so one rejected sensor does not stop the rest. The
            // later calls read the field again, which holds the same object as so because init is
            // the only writer.
            try {
                boolean gyro = so.optimizeSensor(4, LATENCY_COMPETITIVE);
                success |= gyro;
            } catch (Exception e) {
                Log.w(TAG, "Competitive gyro failed: " + e.getMessage());
            }

            try {
                success |= this.sensorOptimizer.optimizeSensor(1, LATENCY_COMPETITIVE);
            } catch (Exception e) {
                Log.w(TAG, "Competitive accel failed: " + e.getMessage());
            }

            try {
                success |= this.sensorOptimizer.optimizeSensor(10, LATENCY_COMPETITIVE);
            } catch (Exception e) {
                Log.w(TAG, "Competitive linear failed: " + e.getMessage());
            }

            try {
                this.sensorOptimizer.optimizeSensor(5, 200000);
            } catch (Exception e) {
                Log.w(TAG, "Light sensor reduce failed: " + e.getMessage());
            }

            try {
                this.sensorOptimizer.optimizeSensor(8, 200000);
            } catch (Exception e) {
                Log.w(TAG, "Proximity sensor reduce failed: " + e.getMessage());
            }

            // Success shows no toast; only the case where every fast-rate call failed informs the
            // user.
            if (!success) {
                toast(SketchApplication.str(R.string.competitive_mode_no_methods_succeede));
            }

        } catch (Exception e) {
            // Reached only by failures outside the per-sensor blocks, since each optimizeSensor
            // call catches its own exception.
            toast(SketchApplication.str(R.string.competitive_mode_fail, e.getMessage()));
            Log.e(TAG, "Sensor mode failed: " + e.getMessage());
        }
    }

    /**
     * Follows the competitive pattern but leaves light and proximity alone. Gyro and accelerometer
     * go to 5000 µs (200 Hz), and the types labelled gravity and linear acceleration (9, 10) go to
     * 20000 µs (50 Hz). The toast reports success when any of the four calls returned true.
     */
    public void activateGamingSensorOverclock() {
        if (!ensureShizuku()) return;

        try {
            SensorOptimizerBinder so = this.sensorOptimizer;
            if (so == null) {
                toast(SketchApplication.str(R.string.sensor_optimizer_not_available));
                return;
            }

            boolean success = false;
            final int LATENCY_ULTRA = 5000;
            final int LATENCY_GYRO = 20000;
            final int LATENCY_ACCEL = 20000;

            try {
                boolean gyro = so.optimizeSensor(4, LATENCY_ULTRA);
                success |= gyro;
            } catch (Exception e) {
                Log.w(TAG, "Gyro overclock failed: " + e.getMessage());
            }

            try {
                success |= this.sensorOptimizer.optimizeSensor(1, LATENCY_ULTRA);
            } catch (Exception e) {
                Log.w(TAG, "Accelerometer overclock failed: " + e.getMessage());
            }

            try {
                success |= this.sensorOptimizer.optimizeSensor(9, LATENCY_GYRO);
            } catch (Exception e) {
                Log.w(TAG, "Gravity sensor failed: " + e.getMessage());
            }

            try {
                success |= this.sensorOptimizer.optimizeSensor(10, LATENCY_ACCEL);
            } catch (Exception e) {
                Log.w(TAG, "Linear acceleration failed: " + e.getMessage());
            }

            if (success) {
                toast(SketchApplication.str(R.string.gaming_sensor_overclock_activated));
            } else {
                toast(SketchApplication.str(R.string.sensor_overclock_no_methods_succeede));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.sensor_overclock_fail, e.getMessage()));
            Log.e(TAG, "Gaming sensor overclock failed: " + e.getMessage());
        }
    }

    /**
     * Returns with a toast when the wrapper is missing or setMode returns false. setMode is called
     * outside any try, so an exception from it reaches the caller.
     */
    public void applyCpuMode(int mode) {
        if (!ensureShizuku()) return;

        PowerBinder p = this.power;
        if (p == null) {
            toast(SketchApplication.str(R.string.service_not_available));
            return;
        }

        boolean ok = p.setMode(mode);
        if (!ok) {
            toast(SketchApplication.str(R.string.not_supported_on_this_device));
            return;
        }

        // Modes 0 to 3 each get a confirmation; any other mode that setMode accepts succeeds
        // without a toast.
        if (mode == 0) toast(SketchApplication.str(R.string.governor_balanced_set_successfully));
        else if (mode == 1) toast(SketchApplication.str(R.string.governor_performance_set_successfull));
        else if (mode == 2) toast(SketchApplication.str(R.string.governor_powersave_set_successfully));
        else if (mode == 3) toast(SketchApplication.str(R.string.governor_schedutil_set_successfully));
    }

    /**
     * Mirrors applyCpuMode but goes through the GPU governor wrapper and knows five modes. Mode 3
     * here maps to a different message than in applyCpuMode, and setGovernor is also called
     * outside any try.
     */
    public void applyGpuMode(int mode) {
        if (!ensureShizuku()) return;

        GpuGovernorBinder gb = this.gpuGovernor;
        if (gb == null) {
            toast(SketchApplication.str(R.string.gpu_service_not_available));
            return;
        }

        // A false return stops with the unsupported toast. Modes 0 to 4 get confirmations, and
        // other accepted values stay silent.
        boolean ok = gb.setGovernor(mode);
        if (!ok) {
            toast(SketchApplication.str(R.string.not_supported_on_this_device));
            return;
        } else if (mode == 0) toast(SketchApplication.str(R.string.governor_balanced_set_successfully));
        else if (mode == 1) toast(SketchApplication.str(R.string.governor_performance_set_successfull));
        else if (mode == 2) toast(SketchApplication.str(R.string.governor_powersave_set_successfully));
        else if (mode == 3) toast(SketchApplication.str(R.string.governor_fast_set_successfully));
        else if (mode == 4) toast(SketchApplication.str(R.string.governor_adaptive_set_successfully));
    }

    /**
     * Checks OemGuard before any binder work, so a hint it flags is never sent; it is only logged
     * and toasted.
     */
    public void applyPowerHint(int hint) {
        if (!ensureShizuku()) return;
        if (OemGuard.isPowerHintRisky(hint)) {
            OemGuard.logSkipped("applyPowerHint=" + hint, "High-value hint blocked on OEM device — may cause restart/sound-off");
            toast(SketchApplication.str(R.string.hint_not_supported_on_this_device));
            return;
        }
        // Builds the power manager wrapper on demand when init did not, e.g. when permission
        // arrived after construction. It stores the wrapper so later calls reuse it.
        if (powerManagerBinder == null) {
            IBinder powerBinder = SystemServiceHelper.getSystemService("power");
            if (powerBinder == null) {
                toast(SketchApplication.str(R.string.power_service_not_found));
                return;
            }
            powerManagerBinder = new PowerManagerBinder(powerBinder);
        }
        // A false return from sendHint shows the unsupported toast; only a true return reaches the
        // confirmation chain below.
        boolean ok = powerManagerBinder.sendHint(hint);
        if (!ok) {
            toast(SketchApplication.str(R.string.powerhint_manager_not_supported_on_t));
        } else {
            // Picks a confirmation message by exact hint code. Codes 1, 2, 4, 8 and 2048 succeed
            // silently. A code not listed falls through to the generic message that formats the
            // number, e.g. hint 7 shows the generic text with 7 in it.
            if (hint == -1) toast(SketchApplication.str(R.string.disabled_hints));
            else if (hint == 0) toast(SketchApplication.str(R.string.manual_mode_disabled));
            else if (hint == 1 || hint == 2) {
                // No confirmation toast for these hints
            } else if (hint == 4 || hint == 8 || hint == 2048) {
                // No confirmation toast for these hints
            } else if (hint == 16) toast(SketchApplication.str(R.string.sustained_performance_applied));
            else if (hint == 256) toast(SketchApplication.str(R.string.game_mode_applied));
            else if (hint == 512) toast(SketchApplication.str(R.string.cpu_cluster_boosted));
            else if (hint == 8193) toast(SketchApplication.str(R.string.mediatek_performance_mode_applied));
            else if (hint == 268500992) toast(SketchApplication.str(R.string.thermal_relaxed));
            else if (hint == 352) toast(SketchApplication.str(R.string.thermal_limit_extended));
            else if (hint == 67109200) toast(SketchApplication.str(R.string.thermal_limit_increased));
            else if (hint == 201326592) toast(SketchApplication.str(R.string.thermal_normalized));
            else if (hint == 384) toast(SketchApplication.str(R.string.ultra_scheduler_applied));
            else if (hint == 368) toast(SketchApplication.str(R.string.scheduler_boosted));
            else if (hint == 65536) toast(SketchApplication.str(R.string.gyro_boost_applied));
            else if (hint == 131072) toast(SketchApplication.str(R.string.touch_boost_applied));
            else if (hint == 1048576) toast(SketchApplication.str(R.string.memory_boost_applied));
            else if (hint == 536870912) toast(SketchApplication.str(R.string.i_o_boost_applied));
            else if (hint == 8192) toast(SketchApplication.str(R.string.sensor_boost_applied));
            else if (hint == 67108864) toast(SketchApplication.str(R.string.gpu_overdrive_applied));
            else if (hint == 33554432) toast(SketchApplication.str(R.string.adaptive_v_sync_applied));
            else if (hint == 16777216) toast(SketchApplication.str(R.string.gpu_rendering_pipeline_optimized));
            else if (hint == 2097152) toast(SketchApplication.str(R.string.cache_prefetch_applied));
            else if (hint == 1073741824) toast(SketchApplication.str(R.string.high_precision_sensor_enabled));
            else if (hint == 772) toast(SketchApplication.str(R.string.freq_scaling_disabled));
            else if (hint == 2147483647) toast(SketchApplication.str(R.string.dynamic_refresh_rate_applied));
            else if (hint == 134217728) toast(SketchApplication.str(R.string.frame_pacing_applied));
            else if (hint == 134217729) toast(SketchApplication.str(R.string.cpu_thread_affinity_locked));
            else if (hint == 134217730) toast(SketchApplication.str(R.string.gpu_priority_applied));
            else if (hint == 32768) toast(SketchApplication.str(R.string.manual_mode_enabled));
            else if (hint == 134217735) toast(SketchApplication.str(R.string.power_policy_locked));
            else toast(SketchApplication.str(R.string.powerhint_code_applied, hint));
        }
    }

    /**
     * Returns silently when the touch optimizer is missing or unavailable; only an exception from
     * boostMultiTouch produces a failure toast.
     */
    public void boostMultiTouch() {
        if (!ensureShizuku()) return;
        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) return;
            tb.boostMultiTouch(true);
            toast(SketchApplication.str(R.string.multi_touch_boost_enabled));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.multi_touch_boost_fail, e.getMessage()));
        }
    }

    /**
     * durationSeconds is turned into milliseconds before boostGame, e.g. 1800 s becomes 1800000
     * ms. Modes 1 to 3 then add, per game, a memory lock, a touch response equal to the mode,
     * network priority, an fps cap, a GPU level and the performance governor.
     */
    public void boostSpecificGame(String packageName, int level, int mode, long durationSeconds) {
        if (!ensureShizuku()) return;

        GameBoostBinder gb = this.gameBoost;
        if (gb == null || !gb.isAvailable()) {
            toast(SketchApplication.str(R.string.game_boost_service_not_available));
            return;
        }

        try {
            long durationMs = durationSeconds * 1000L;

            gb.boostGame(packageName, level, mode, durationMs);

            // The caps grow with the mode: 90, 120 and 144 fps with GPU levels 1, 2 and 2, and any
            // other mode runs boostGame only. All calls share one try, so an exception stops the
            // remaining setters for that game. No success toast is shown on any path.
            if (mode == 1) {
                gb.lockGameMemory(packageName, true);
                gb.setGameTouchResponse(packageName, 1);
                gb.setGameNetworkPriority(packageName, true);
                gb.setGameFps(packageName, 90);
                gb.setGameGpuLevel(packageName, 1);
                gb.setGameCpuGovernor(packageName, "performance");
            } else if (mode == 2) {
                gb.lockGameMemory(packageName, true);
                gb.setGameTouchResponse(packageName, 2);
                gb.setGameNetworkPriority(packageName, true);
                gb.setGameFps(packageName, 120);
                gb.setGameGpuLevel(packageName, 2);
                gb.setGameCpuGovernor(packageName, "performance");
            } else if (mode == 3) {
                gb.lockGameMemory(packageName, true);
                gb.setGameTouchResponse(packageName, 3);
                gb.setGameNetworkPriority(packageName, true);
                gb.setGameFps(packageName, 144);
                gb.setGameGpuLevel(packageName, 2);
                gb.setGameCpuGovernor(packageName, "performance");
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.game_boost_failed, e.getMessage()));
            Log.e(TAG, "boostSpecificGame error", e);
        }
    }

    /**
     * Undoes boostSpecificGame for one package: memory unlocked, touch response 0, no network
     * priority, 60 fps, GPU level 0 and the schedutil governor. As in the boost, one exception
     * skips the later resets.
     */
    public void cancelGameBoost(String packageName) {
        if (!ensureShizuku()) return;

        GameBoostBinder gb = this.gameBoost;
        if (gb == null || !gb.isAvailable()) {
            toast(SketchApplication.str(R.string.game_boost_service_not_available));
            return;
        }

        try {
            gb.cancelGameBoost(packageName);
            gb.lockGameMemory(packageName, false);
            gb.setGameTouchResponse(packageName, 0);
            gb.setGameNetworkPriority(packageName, false);
            gb.setGameFps(packageName, 60);
            gb.setGameGpuLevel(packageName, 0);
            gb.setGameCpuGovernor(packageName, "schedutil");
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.cancel_boost_failed, e.getMessage()));
            Log.e(TAG, "cancelGameBoost error", e);
        }
    }

    /**
     * Silent on success and when the input wrapper is missing; only an exception is reported.
     */
    public void disableAggressiveLowLatency() {
        if (!ensureShizuku()) return;

        try {
            InputBinder b = this.input;
            if (b == null) return;
            b.setAggressiveLowLatency(false);
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.reset_fail, e.getMessage()));
        }
    }

    /**
     * Only power-save mode is switched off here; the batteryGaming wrapper that
     * enableBatteryGamingMode uses is not touched. The log line runs whether or not power was
     * present.
     */
    public void disableBatteryGamingMode() {
        if (!ensureShizuku()) return;
        try {
            if (this.power != null) {
                try {
                    this.power.setPowerSaveMode(false);
                } catch (Exception ignored) {}
            }
            Log.d(TAG, "BatteryGamingMode: restored to stock");
        } catch (Exception e) {
            Log.w(TAG, "disableBatteryGamingMode failed: " + e.getMessage());
        }
    }

    /**
     * Does nothing without the input wrapper; otherwise it turns beast mode off and reports only
     * exceptions.
     */
    public void disableBeastMode() {
        if (!ensureShizuku()) return;

        try {
            InputBinder b = this.input;
            if (b == null) return;
            b.setBeastMode(false);
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.disable_fail, e.getMessage()));
        }
    }

    /**
     * Restores the values enableCpuPerformance changes, in the same order. That is power mode 0,
     * then CPU frequency, cores and hotplug, then the I/O scheduler, minfree levels, boost,
     * scheduler tunables, throttling, GPU power save and the background limit.
     */
    public void disableCpuPerformance() {
        if (!ensureShizuku()) return;

        try {
            if (this.power != null) {
                try {
                    this.power.setMode(0);
                    // Ends with power-save mode switched off, so the device returns to its stock state.
                    this.power.setPowerSaveMode(false);
                    Log.d(TAG, "PowerBinder: Full reset");
                } catch (Exception e) {
                    Log.w(TAG, "PowerBinder reset failed: " + e.getMessage());
                }
            }

            // The first three CPU calls share one try, so a failing setCpuFreqs skips the core and
            // hotplug resets. Every later tweak is guarded on its own, and its failures are
            // ignored silently.
            if (this.deep != null) {
                try {
                    this.deep.setCpuFreqs("default");
                    this.deep.setAllCoresOnline(false);
                    this.deep.disableCoreHotplug(false);
                    Log.d(TAG, "CPU: Freq/cores reset to stock");
                } catch (Exception e) {
                    Log.w(TAG, "CPU reset failed: " + e.getMessage());
                }

                try { this.deep.setIoScheduler("mq-deadline"); } catch (Exception ignored) {}
                try { this.deep.setMinFreeLevels("18432,23040,27648,32256,55296,80640"); } catch (Exception ignored) {}
                try { this.deep.setCpuBoost(false, 0); } catch (Exception ignored) {}

                // Each scheduler key gets back the value enableCpuPerformance replaces, e.g.
                // sched_latency_ns returns from 250000 to 6000000 and sched_energy_aware from 0 to
                // 1.
                try { this.deep.setSystemTweak("sched_latency_ns", "6000000"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_min_granularity_ns", "750000"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_wakeup_granularity_ns", "1000000"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_migration_cost_ns", "500000"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_nr_migrate", "32"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_tunable_scaling", "1"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_energy_aware", "1"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_child_runs_first", "0"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("timer_migration", "1"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("cpu_dma_latency", "2000"); } catch (Exception ignored) {}

                try { this.deep.setCpuThrottling(true); } catch (Exception ignored) {}
                try { this.deep.setGpuPowerSave(true); } catch (Exception ignored) {}
                // The background process limit returns to 32 from the 3 set by
                // enableCpuPerformance.
                try { this.deep.setBackgroundProcessLimit(32); } catch (Exception ignored) {}

                Log.d(TAG, "Kernel: Fully restored to stock");
            }
        } catch (Exception e) {
            // Reached only when something outside the inner try blocks throws, since every deep
            // and power call handles its own exception.
            toast(SketchApplication.str(R.string.peak_reset_fail, e.getMessage()));
        }
    }

    /**
     * Does nothing unless deviceIdle was built, even though the work goes through the helper or
     * the shell. Helper availability decides between exitIdle and the dumpsys deviceidle disable
     * command.
     */
    public void disableDeviceIdle() {
        if (!ensureShizuku()) return;

        try {
            if (deviceIdle != null) {
                try {
                    DeviceIdleHelper helper = this.deviceIdleHelper;
                    if (helper != null && helper.isAvailable()) {
                        helper.exitIdle("disable_request");
                        Log.d(TAG, "DeviceIdle: exitIdle called on disable");
                    } else {
                        ShizukuShellLoader.exec("dumpsys deviceidle disable");
                        Log.d(TAG, "DeviceIdle: binder.disable() called");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Disable flow error: " + e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.idle_disable_fail, e.getMessage()));
        }
    }

    /**
     * When OemGuard flags the game manager, three setprop commands that set the properties to 0
     * replace the binder call. The disabled toast shows whether or not those commands succeeded.
     */
    public void disableGameMode() {
        if (!ensureShizuku()) return;
        if (OemGuard.isGameManagerUnsafe()) {
            OemGuard.logSkipped("disableGameMode", "OEM GameManager unsafe — using shell fallback");
            try { ShizukuShellLoader.exec("setprop persist.sys.gamemode 0"); } catch (Exception ignored) {}
            try { ShizukuShellLoader.exec("setprop debug.hwui.render_thread 0"); } catch (Exception ignored) {}
            try { ShizukuShellLoader.exec("setprop persist.sys.performance 0"); } catch (Exception ignored) {}
            toast(SketchApplication.str(R.string.game_mode_disabled));
            return;
        }
        try {
            // A successful binder call only logs; a missing game manager or an exception produces
            // a toast.
            if (this.gameManager != null) {
                this.gameManager.disableGameMode();
                Log.d(TAG, "GameManager: Game mode disabled");
            } else {
                toast(SketchApplication.str(R.string.game_manager_not_available));
            }
        } catch (Exception e) {
            Log.w(TAG, "disableGameMode failed: " + e.getMessage());
            toast(SketchApplication.str(R.string.game_manager_turning_off_fail, e.getMessage()));
        }
    }

    /**
     * Counts a step as succeeded when it returns without throwing; return values are not checked.
     * The toast appears only when no step in the GPU, render or SurfaceFlinger wrappers completed.
     */
    public void disableGpuBoost() {
        if (!ensureShizuku()) return;

        try {
            boolean anySuccess = false;

            // Resets the renderer to opengl and the performance level to 0, the opposites of
            // skiagl and 2 in enableGpuBoost.
            if (gpu != null && gpu.isAvailable()) {
                try {
                    gpu.setRenderer("opengl");
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "setRenderer reset failed: " + e.getMessage());
                }
                try {
                    gpu.setPerformanceLevel(0);
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "setPerformanceLevel reset failed: " + e.getMessage());
                }
            }

            if (gpuRender != null) {
                try {
                    gpuRender.disableLowLatencyComposition();
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "disableLowLatencyComposition failed: " + e.getMessage());
                }
                try {
                    gpuRender.resetRenderThread();
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "resetRenderThread failed: " + e.getMessage());
                }
                try {
                    // Frame pacing goes back to auto from the fast value set by enableGpuBoost.
                    gpuRender.setFramePacing("auto");
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "frame pacing reset failed: " + e.getMessage());
                }
            }

            if (surfaceFlinger != null) {
                try {
                    surfaceFlinger.disablePowerMode();
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "disablePowerMode failed: " + e.getMessage());
                }
            }

            if (!anySuccess) {
                toast(SketchApplication.str(R.string.gpu_boost_no_reset_methods_succeeded));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.gpu_boost_disable_fail, e.getMessage()));
        }
    }

    /**
     * Unlike enableHolographicMode, this reports nothing to the user: a missing service and each
     * failed step are only logged.
     */
    public void disableHolographicMode(String packageName) {
        if (!ensureShizuku()) return;

        if (holographic == null || !holographic.isAvailable()) {
            Log.w(TAG, "disableHolographicMode: service not available, skipping");
            return;
        }

        try {
            holographic.enableShadowRendering(packageName, false);
        } catch (Exception e) {
            Log.e(TAG, "disableShadowRendering failed: " + e.getMessage());
        }

        try {
            holographic.enableMotionVectorBuffering(false);
        } catch (Exception e) {
            Log.e(TAG, "disableMotionVectorBuffering failed: " + e.getMessage());
        }

        try {
            holographic.enablePredictiveTextureStreaming(packageName, false);
        } catch (Exception e) {
            Log.e(TAG, "disablePredictiveTextureStreaming failed: " + e.getMessage());
        }
    }

    /**
     * Turns low-latency input off; a missing input wrapper returns without any toast.
     */
    public void disableLowLatencyInput() {
        if (!ensureShizuku()) return;

        try {
            InputBinder b = this.input;
            if (b == null) return;
            b.setLowLatency(false);
            toast(SketchApplication.str(R.string.low_latency_killer_turned_off));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.reset_fail, e.getMessage()));
        }
    }

    /**
     * On devices OemGuard flags, the renderer binder is bypassed and two hwui multithread
     * properties are set to 0 through the shell. The toast shows even if those commands failed.
     */
    public void disableMultithreadedRendering() {
        if (!ensureShizuku()) return;
        if (OemGuard.shouldSkipBruteForceScan()) {
            OemGuard.logSkipped("disableMultithreadedRendering",
                "RendererBinder scan unsafe on this OEM — using SystemProperties");
            try { ShizukuShellLoader.exec("setprop debug.hwui.multithread 0"); } catch (Exception ignored) {}
            try { ShizukuShellLoader.exec("setprop persist.sys.hwui.multithread 0"); } catch (Exception ignored) {}
            toast(SketchApplication.str(R.string.multi_thread_rendering_disabled));
            return;
        }

        try {
            RendererBinder rb = this.renderer;
            if (rb == null || !rb.isAvailable()) {
                toast(SketchApplication.str(R.string.multithreaded_rendering_unavailable));
                return;
            }

            // The boolean from setMultithreaded decides between the success and failed toasts; an
            // exception gets a third message carrying its text.
            boolean ok = rb.setMultithreaded(false);
            if (ok) {
                toast(SketchApplication.str(R.string.multithreaded_rendering_disabled));
            } else {
                toast(SketchApplication.str(R.string.disable_failed));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.disable_fail, e.getMessage()));
        }
    }

    /**
     * Undoes enableRenderBoost step by step, with the render-thread reset in place of the boost.
     * Each step is independent and counts as success if it does not throw.
     */
    public void disableRenderBoost() {
        if (!ensureShizuku()) return;

        try {
            GpuRenderBinder gr = this.gpuRender;
            if (gr == null) {
                toast(SketchApplication.str(R.string.render_engine_not_available));
                return;
            }

            boolean anySuccess = false;

            try {
                gr.resetRenderThread();
                anySuccess = true;
            } catch (Exception e) {
                Log.w(TAG, "resetRenderThread failed: " + e.getMessage());
            }

            try {
                gr.forceGpuComposition(false);
                anySuccess = true;
            } catch (Exception e) {
                Log.w(TAG, "forceGpuComposition reset failed: " + e.getMessage());
            }

            try {
                gr.disableLowLatencyComposition();
                anySuccess = true;
            } catch (Exception e) {
                Log.w(TAG, "disableLowLatencyComposition failed: " + e.getMessage());
            }

            try {
                gr.flushGpuCaches();
                anySuccess = true;
            } catch (Exception e) {
                Log.w(TAG, "flushGpuCaches reset failed: " + e.getMessage());
            }

            if (!anySuccess) {
                toast(SketchApplication.str(R.string.render_boost_no_reset_methods_succee));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.render_reset_fail, e.getMessage()));
        }
    }

    /**
     * Does nothing without the input wrapper; otherwise it turns ultra mode off and confirms.
     */
    public void disableUltraMode() {
        if (!ensureShizuku()) return;
        try {
            InputBinder b = this.input;
            if (b == null) return;
            b.setUltraMode(false);
            toast(SketchApplication.str(R.string.ultra_mode_off));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.reset_fail, e.getMessage()));
        }
    }

    /**
     * Returns silently when the audio wrapper is missing or unavailable.
     */
    public void disableUniversalAudioBoost() {
        if (!ensureShizuku()) return;

        try {
            AudioBinder ab = this.audio;
            if (ab == null || !ab.isAvailable()) return;
            ab.resetUniversalAudio();
            toast(SketchApplication.str(R.string.audio_boost_disabled));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.audio_reset_fail, e.getMessage()));
        }
    }

    /**
     * Reverses enableZeroLagPro in the same order: kernel tweaks, input latency, GPU, render, then
     * SurfaceFlinger. Each helper returns quietly when its wrapper is null and logs its own
     * failures, so the turned-off toast shows even when no step took effect.
     */
    public void disableZeroLagPro() {
        if (!ensureShizuku()) return;
        try {
            applyDeepTweaks(false);
            InputBinder b = this.input;
            if (b != null) {
                try {
                    b.setLowLatency(false);
                } catch (Exception e) {
                    Log.w(TAG, "input latency failed: " + e.getMessage());
                }
            }
            applyGpuBoostInternal(false);
            applyGpuRenderInternal(false);
            applySurfaceFlingerInternal(false);
            toast(SketchApplication.str(R.string.zerolag_pro_turned_off));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.zerolag_pro_turning_off_fail, e.getMessage()));
        }
    }

    /**
     * Unlike disableAggressiveLowLatency, this toasts when the wrapper is missing; success itself
     * is silent.
     */
    public void enableAggressiveLowLatency() {
        if (!ensureShizuku()) return;

        try {
            InputBinder b = this.input;
            if (b == null) {
                toast(SketchApplication.str(R.string.low_latency_not_available));
                return;
            }
            b.setAggressiveLowLatency(true);
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.aggressive_mode_fail, e.getMessage()));
        }
    }

    /**
     * Three calls share one try, so an exception stops the later ones; a missing or unavailable
     * wrapper returns without a toast.
     */
    public void enableBatteryGamingMode() {
        if (!ensureShizuku()) return;

        try {
            BatteryGamingBinder bg = this.batteryGaming;
            if (bg == null || !bg.isAvailable()) return;
            bg.disableBatterySaver();
            bg.disableAdaptivePowerSaving();
            bg.forceFullPowerHint();
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.no_limit_mode_fail, e.getMessage()));
        }
    }

    /**
     * Toasts when the input wrapper is missing; success is silent.
     */
    public void enableBeastMode() {
        if (!ensureShizuku()) return;

        try {
            InputBinder b = this.input;
            if (b == null) {
                toast(SketchApplication.str(R.string.latency_killer_not_available));
                return;
            }
            b.setBeastMode(true);
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.latency_killer_fail, e.getMessage()));
        }
    }

    /**
     * Applies maximum power mode, forces max CPU frequency with all cores online and hotplug off,
     * then tightens scheduler, memory and I/O settings through the deep wrapper.
     * disableCpuPerformance writes the reverse values, so a tweak added here needs its counterpart
     * there.
     */
    public void enableCpuPerformance() {
        if (!ensureShizuku()) return;

        try {
            if (this.power != null) {
                try {
                    this.power.setMode(1);
                    this.power.setPowerSaveMode(false);
                    Log.d(TAG, "PowerBinder: MAX performance");
                } catch (Exception e) {
                    Log.w(TAG, "PowerBinder advanced failed: " + e.getMessage());
                }
            }

            if (this.deep != null) {
                try {
                    this.deep.setCpuFreqs("max");
                    this.deep.setAllCoresOnline(true);
                    this.deep.disableCoreHotplug(true);
                    Log.d(TAG, "CPU: MAX freq + ALL cores forced online");
                } catch (Exception e) {
                    Log.w(TAG, "CPU freq/cores failed: " + e.getMessage());
                }

                // Each remaining tweak is guarded on its own, so a kernel that rejects one key
                // still gets the rest; only setCpuBoost logs its failure.
                try { this.deep.setIoScheduler("noop"); } catch (Exception ignored) {}
                try { this.deep.setMinFreeLevels("49152,98304,147456,196608,245760,294912"); } catch (Exception ignored) {}
                try { this.deep.setCpuBoost(true, 1000000); }
                catch (Exception e) { Log.w(TAG, "setCpuBoost failed: " + e.getMessage()); }

                // These scheduler values sit far below the ones disableCpuPerformance restores,
                // e.g. sched_latency_ns 250000 against 6000000, while sched_nr_migrate doubles
                // from 32 to 64.
                try { this.deep.setSystemTweak("sched_latency_ns", "250000"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_min_granularity_ns", "100000"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_wakeup_granularity_ns", "200000"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_migration_cost_ns", "50000"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_nr_migrate", "64"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_tunable_scaling", "0"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_energy_aware", "0"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("sched_child_runs_first", "1"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("timer_migration", "0"); } catch (Exception ignored) {}
                try { this.deep.setSystemTweak("cpu_dma_latency", "0"); } catch (Exception ignored) {}

                try { this.deep.setCpuThrottling(false); } catch (Exception ignored) {}
                try { this.deep.setGpuPowerSave(false); } catch (Exception ignored) {}
                // Sets the background limit to 3; the disable path writes 32 back.
                try { this.deep.setBackgroundProcessLimit(3); } catch (Exception ignored) {}

                Log.d(TAG, "Kernel: ULTRA-aggressive gaming scheduler applied");
            }
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.peak_cpu_boost_fail, e.getMessage()));
        }
    }

    /**
     * Adds this app's own package to the idle whitelist, then asks the helper to exit idle. Each
     * step has its own try, so a whitelist failure still lets exitIdle run. This path has no shell
     * fallback.
     */
    public void enableDeviceIdle() {
        if (!ensureShizuku()) return;

        try {
            if (deviceIdle != null) {
                try {
                    deviceIdle.addToWhitelist(ctx.getPackageName());
                    Log.d(TAG, "DeviceIdle: added to whitelist: " + ctx.getPackageName());
                } catch (Exception e) {
                    Log.w(TAG, "addToWhitelist failed: " + e.getMessage(), e);
                }

                try {
                    DeviceIdleHelper helper = this.deviceIdleHelper;
                    if (helper != null && helper.isAvailable()) {
                        helper.exitIdle("user_request");
                        Log.d(TAG, "DeviceIdle: exitIdle called via helper");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "exitIdle attempt failed: " + e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.idle_fail, e.getMessage()));
        }
    }

    /**
     * Applies the FPS touch preset; returns silently if the touch optimizer is missing or
     * unavailable.
     */
    public void enableFPSTouchOptimization() {
        if (!ensureShizuku()) return;
        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) return;
            tb.applyFpsPreset();
            toast(SketchApplication.str(R.string.fps_touch_optimization_applied));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.fps_touch_fail, e.getMessage()));
        }
    }

    /**
     * The shell fallback mirrors disableGameMode, setting the same three properties to 1.
     */
    public void enableGameMode() {
        if (!ensureShizuku()) return;
        if (OemGuard.isGameManagerUnsafe()) {
            OemGuard.logSkipped("enableGameMode", "OEM GameManager unsafe — using shell fallback");
            try { ShizukuShellLoader.exec("setprop persist.sys.gamemode 1"); } catch (Exception ignored) {}
            try { ShizukuShellLoader.exec("setprop debug.hwui.render_thread 1"); } catch (Exception ignored) {}
            try { ShizukuShellLoader.exec("setprop persist.sys.performance 1"); } catch (Exception ignored) {}
            toast(SketchApplication.str(R.string.game_mode_enabled));
            return;
        }
        try {
            if (this.gameManager != null) {
                this.gameManager.enableGameMode();
                Log.d(TAG, "GameManager: Game mode enabled");
            } else {
                toast(SketchApplication.str(R.string.game_manager_not_available));
            }
        } catch (Exception e) {
            Log.w(TAG, "enableGameMode failed: " + e.getMessage());
            toast(SketchApplication.str(R.string.game_manager_fail, e.getMessage()));
        }
    }

    /**
     * Pushes renderer skiagl and performance level 2, then five render steps and SurfaceFlinger
     * power mode. Every step counts when it returns without throwing, and the toast appears only
     * when none did.
     */
    public void enableGpuBoost() {
        if (!ensureShizuku()) return;

        try {
            boolean anySuccess = false;

            if (gpu != null && gpu.isAvailable()) {
                try {
                    gpu.setRenderer("skiagl");
                    Log.d(TAG, "GPU: SkiaGL renderer");
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "setRenderer failed: " + e.getMessage());
                }
                try {
                    gpu.setPerformanceLevel(2);
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "setPerformanceLevel failed: " + e.getMessage());
                }
            }

            if (gpuRender != null) {
                try {
                    gpuRender.enableLowLatencyComposition();
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "enableLowLatencyComposition failed: " + e.getMessage());
                }
                try {
                    gpuRender.flushGpuCaches();
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "flushGpuCaches failed: " + e.getMessage());
                }
                try {
                    gpuRender.boostRenderThread();
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "boostRenderThread failed: " + e.getMessage());
                }
                try {
                    // Uses fast here, while disableGpuBoost and applyGpuRenderInternal use auto.
                    gpuRender.setFramePacing("fast");
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "frame pacing failed: " + e.getMessage());
                }
                try {
                    gpuRender.forceRecompose();
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "forceRecompose failed: " + e.getMessage());
                }
            }

            if (surfaceFlinger != null) {
                try {
                    surfaceFlinger.enablePowerMode();
                    anySuccess = true;
                } catch (Exception e) {
                    Log.w(TAG, "enablePowerMode failed: " + e.getMessage());
                }
            }

            if (!anySuccess) {
                toast(SketchApplication.str(R.string.gpu_boost_no_methods_succeeded));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.gpu_boost_fail, e.getMessage()));
        }
    }

    /**
     * Counts the features whose call returned true, out of three. A count of 0 gives the
     * unsupported toast, and 1 or 2 give the partial message, e.g. arguments (2, 3) when only
     * texture streaming failed. A count of 3 shows nothing.
     */
    public void enableHolographicMode(String packageName) {
        if (!ensureShizuku()) return;

        if (holographic == null) {
            toast(SketchApplication.str(R.string.predictive_service_not_available));
            return;
        }
        if (!holographic.isAvailable()) {
            toast(SketchApplication.str(R.string.predictive_service_unreachable));
            return;
        }

        int success = 0;

        try {
            if (holographic.enableShadowRendering(packageName, true)) {
                success++;
            } else {
                Log.w(TAG, "Shadow rendering: not supported");
            }
        } catch (Exception e) {
            Log.e(TAG, "Shadow rendering failed: " + e.getMessage());
        }

        try {
            if (holographic.enableMotionVectorBuffering(true)) {
                success++;
            } else {
                Log.w(TAG, "Motion vector buffering: not supported");
            }
        } catch (Exception e) {
            Log.e(TAG, "Motion vector buffering failed: " + e.getMessage());
        }

        try {
            if (holographic.enablePredictiveTextureStreaming(packageName, true)) {
                success++;
            } else {
                Log.w(TAG, "Predictive texture streaming: not supported");
            }
        } catch (Exception e) {
            Log.e(TAG, "Predictive texture streaming failed: " + e.getMessage());
        }

        if (success == 0) {
            toast(SketchApplication.str(R.string.predictive_rendering_not_supported_o));
        } else if (success < 3) {
            toast(SketchApplication.str(R.string.predictive_rendering_partially_enabl, success, 3));
        }
    }

    /**
     * Toasts on a missing wrapper, on success and on an exception.
     */
    public void enableLowLatencyInput() {
        if (!ensureShizuku()) return;

        try {
            InputBinder b = this.input;
            if (b == null) {
                toast(SketchApplication.str(R.string.low_latency_killer_not_available));
                return;
            }
            b.setLowLatency(true);
            toast(SketchApplication.str(R.string.low_latency_killer_turned_on));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.low_latency_fail, e.getMessage()));
        }
    }

    /**
     * Applies the MOBA preset; a missing or unavailable optimizer returns without a toast.
     */
    public void enableMobaTouchOptimization() {
        if (!ensureShizuku()) return;
        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) return;
            tb.applyMobaPreset();
            toast(SketchApplication.str(R.string.moba_touch_optimization_applied));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.moba_touch_fail, e.getMessage()));
        }
    }

    /**
     * Mirrors disableMultithreadedRendering. The OemGuard shell path sets the same two properties
     * to 1; otherwise the renderer binder's result picks the toast.
     */
    public void enableMultithreadedRendering() {
        if (!ensureShizuku()) return;
        if (OemGuard.shouldSkipBruteForceScan()) {
            OemGuard.logSkipped("enableMultithreadedRendering",
                "RendererBinder scan unsafe on this OEM — using SystemProperties");
            try { ShizukuShellLoader.exec("setprop debug.hwui.multithread 1"); } catch (Exception ignored) {}
            try { ShizukuShellLoader.exec("setprop persist.sys.hwui.multithread 1"); } catch (Exception ignored) {}
            toast(SketchApplication.str(R.string.multi_thread_rendering_enabled));
            return;
        }

        try {
            RendererBinder rb = this.renderer;
            if (rb == null || !rb.isAvailable()) {
                toast(SketchApplication.str(R.string.multithreaded_rendering_unavailable));
                return;
            }

            boolean ok = rb.setMultithreaded(true);
            if (ok) {
                toast(SketchApplication.str(R.string.multithreaded_rendering_enabled));
            } else {
                toast(SketchApplication.str(R.string.enable_failed));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.enable_fail, e.getMessage()));
        }
    }

    /**
     * Applies the precision preset; silent when the optimizer is missing or unavailable.
     */
    public void enablePrecisionTouchMode() {
        if (!ensureShizuku()) return;
        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) return;
            tb.applyPrecisionPreset();
            toast(SketchApplication.str(R.string.precision_touch_mode_activated));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.precision_touch_fail, e.getMessage()));
        }
    }

    /**
     * Four independent render steps, each counted as success when it returns; disableRenderBoost
     * reverses them.
     */
    public void enableRenderBoost() {
        if (!ensureShizuku()) return;

        try {
            GpuRenderBinder gr = this.gpuRender;
            if (gr == null) {
                toast(SketchApplication.str(R.string.render_engine_not_available));
                return;
            }

            boolean anySuccess = false;

            try {
                gr.enableLowLatencyComposition();
                anySuccess = true;
            } catch (Exception e) {
                Log.w(TAG, "enableLowLatencyComposition failed: " + e.getMessage());
            }

            try {
                gr.forceGpuComposition(true);
                anySuccess = true;
            } catch (Exception e) {
                Log.w(TAG, "forceGpuComposition failed: " + e.getMessage());
            }

            try {
                gr.boostRenderThread();
                anySuccess = true;
            } catch (Exception e) {
                Log.w(TAG, "boostRenderThread failed: " + e.getMessage());
            }

            try {
                gr.flushGpuCaches();
                anySuccess = true;
            } catch (Exception e) {
                Log.w(TAG, "flushGpuCaches failed: " + e.getMessage());
            }

            if (!anySuccess) {
                toast(SketchApplication.str(R.string.render_boost_no_methods_succeeded));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.render_boost_fail, e.getMessage()));
        }
    }

    /**
     * Toasts when the input wrapper is missing; otherwise it turns ultra mode on and confirms.
     */
    public void enableUltraMode() {
        if (!ensureShizuku()) return;
        try {
            InputBinder b = this.input;
            if (b == null) {
                toast(SketchApplication.str(R.string.ultra_mode_not_available));
                return;
            }
            b.setUltraMode(true);
            toast(SketchApplication.str(R.string.ultra_mode_unleashed));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.ultra_mode_fail, e.getMessage()));
        }
    }

    /**
     * Unlike the other touch presets, this one toasts when the optimizer is unavailable.
     */
    public void enableUltraTouchGaming() {
        if (!ensureShizuku()) return;
        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) {
                toast(SketchApplication.str(R.string.touch_optimizer_not_available));
                return;
            }
            tb.applyBattleRoyalePreset();
            toast(SketchApplication.str(R.string.ultra_touch_gaming_activated));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.touch_boost_fail, e.getMessage()));
        }
    }

    /**
     * Toasts when the audio wrapper is missing or unavailable, and on success.
     */
    public void enableUniversalAudioBoost() {
        if (!ensureShizuku()) return;

        try {
            AudioBinder ab = this.audio;
            if (ab == null || !ab.isAvailable()) {
                toast(SketchApplication.str(R.string.audio_service_not_available));
                return;
            }
            ab.applyUniversalAudioBoost();
            toast(SketchApplication.str(R.string.universal_audio_boost_enabled));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.audio_boost_fail, e.getMessage()));
        }
    }

    /**
     * Chains the kernel tweaks, low-latency input and the GPU, render and SurfaceFlinger helpers
     * with enable set to true. The helpers catch their own failures, so the turned-on toast
     * reports that the sequence ran, not that each setting took.
     */
    public void enableZeroLagPro() {
        if (!ensureShizuku()) return;
        try {
            applyDeepTweaks(true);
            InputBinder b = this.input;
            if (b != null) {
                try {
                    b.setLowLatency(true);
                } catch (Exception e) {
                    Log.w(TAG, "input latency failed: " + e.getMessage());
                }
            }
            applyGpuBoostInternal(true);
            applyGpuRenderInternal(true);
            applySurfaceFlingerInternal(true);
            toast(SketchApplication.str(R.string.zerolag_pro_turned_on));
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.zerolag_pro_fail, e.getMessage()));
        }
    }

    /**
     * The boolean from autoApplyRefresh picks the toast, and the rate is formatted into the
     * success message. The call runs outside any try.
     */
    public void forceRefreshRate(float hz) {
        if (!ensureShizuku()) return;

        DisplayManagerBinder dm = this.displayManager;
        if (dm == null) {
            toast(SketchApplication.str(R.string.service_not_available));
            return;
        }

        boolean ok = dm.autoApplyRefresh(hz);
        if (ok) toast(SketchApplication.str(R.string.refresh_forced_to_hz, hz));
        else toast(SketchApplication.str(R.string.hard_fix_not_supported_on_this_devic));
    }

    /**
     * Returns 0 when permission is missing, the service is absent or the call throws, so callers
     * cannot tell these cases from a real status of 0. The no-permission path also shows the
     * ensureShizuku toast.
     */
    public int getGameBoostStatus(String packageName) {
        if (!ensureShizuku()) return 0;

        GameBoostBinder gb = this.gameBoost;
        if (gb == null || !gb.isAvailable()) {
            return 0;
        }

        try {
            return gb.getGameBoostStatus(packageName);
        } catch (Exception e) {
            Log.e(TAG, "getGameBoostStatus error", e);
            return 0;
        }
    }

    /**
     * && short-circuits, so checkSelfPermission is only called once pingBinder reports the Shizuku
     * binder alive.
     */
    public boolean hasShizukuPermission() {
        return Shizuku.pingBinder() &&
                Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Passes one delay, in microseconds per the log line, to every sensor the wrapper handles; the
     * toast shows that delay.
     */
    public void optimizeAllSensors(int delayUs) {
        if (!ensureShizuku()) return;

        try {
            SensorOptimizerBinder so = this.sensorOptimizer;
            if (so == null) {
                toast(SketchApplication.str(R.string.sensor_optimizer_not_available));
                return;
            }

            so.optimizeAllSensors(delayUs);
            Log.d(TAG, "All sensors optimized to " + delayUs + "us");
            toast(SketchApplication.str(R.string.all_sensors_optimized_with_delay, delayUs));

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.sensor_service_error, e.getMessage()));
            Log.e(TAG, "Sensor service error: " + e.getMessage());
        }
    }

    /**
     * The boolean from optimizeSensor picks the toast, and the log records type, delay and result.
     */
    public void optimizeSensorSettings(int sensorType, int delayUs) {
        if (!ensureShizuku()) return;

        try {
            SensorOptimizerBinder so = this.sensorOptimizer;
            if (so == null) {
                toast(SketchApplication.str(R.string.sensor_optimizer_not_available));
                return;
            }

            boolean success = so.optimizeSensor(sensorType, delayUs);
            Log.d(TAG, "Sensor " + sensorType + " optimized to " + delayUs + "us: " + success);

            if (success) {
                toast(SketchApplication.str(R.string.sensors_optimized_successfully));
            } else {
                toast(SketchApplication.str(R.string.sensors_optimization_failed));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.sensor_service_error, e.getMessage()));
            Log.e(TAG, "Sensor service error: " + e.getMessage());
        }
    }

    /**
     * Calls optimizeSensor with -1 for each listed type, which the log treats as a reset to
     * default. Each sensor has its own try, so one failure does not stop the rest.
     */
    public void resetSensorRates() {
        if (!ensureShizuku()) return;

        try {
            SensorOptimizerBinder so = this.sensorOptimizer;
            if (so == null) {
                toast(SketchApplication.str(R.string.sensor_optimizer_not_available));
                return;
            }

            // The list covers every type the two sensor modes above change (1, 4, 5, 8, 9, 10),
            // plus 2.
            int[] sensorTypes = {1, 4, 2, 8, 5, 9, 10};

            int successCount = 0;
            for (int sensorType : sensorTypes) {
                try {
                    boolean success = so.optimizeSensor(sensorType, -1);
                    if (success) {
                        successCount++;
                        Log.d(TAG, "Sensor " + sensorType + " reset to default");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Sensor " + sensorType + " reset failed: " + e.getMessage());
                }
            }

            // Logs, for example, Sensors reset: 5/7 successful; only a count of 0 produces a
            // toast.
            Log.d(TAG, "Sensors reset: " + successCount + "/" + sensorTypes.length + " successful");
            if (successCount == 0) {
                toast(SketchApplication.str(R.string.sensor_reset_no_methods_succeeded));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.reset_failed, e.getMessage()));
            Log.e(TAG, "Sensor reset failed: " + e.getMessage());
        }
    }

    /**
     * Applies the daily-use preset as the default; silent when the optimizer is missing or
     * unavailable.
     */
    public void resetTouchToDefault() {
        if (!ensureShizuku()) return;

        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) return;

            tb.applyDailyUsePreset();
            toast(SketchApplication.str(R.string.touch_settings_reset_to_default));

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.touch_reset_fail, e.getMessage()));
        }
    }

    /**
     * Checks the optimizer on the calling thread, then runs the test on a new unnamed thread so
     * the caller is not blocked. Results come back through toast, which posts them to the main
     * thread.
     */
    public void runTouchLatencyTest() {
        if (!ensureShizuku()) return;
        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) {
                toast(SketchApplication.str(R.string.touch_tester_not_available));
                return;
            }
            new Thread(() -> runTouchLatencyTestBody()).start();
        } catch (Exception e) {
            toast(SketchApplication.str(R.string.touch_test_fail, e.getMessage()));
        }
    }

    /**
     * The level is sent as given, but only 0 to 4 have a label, e.g. 2 shows Gaming. Any other
     * value is applied without a toast.
     */
    public void setTouchPerformanceLevel(int level) {
        if (!ensureShizuku()) return;

        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) return;

            tb.setPerformanceLevel(level);
            String[] levels = {"Battery Saver", "Balanced", "Gaming", "Extreme", "Precision"};
            if (level >= 0 && level < levels.length) {
                toast(SketchApplication.str(R.string.touch_mode, levels[level]));
            }

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.touch_level_fail, e.getMessage()));
        }
    }

    /**
     * The rate is passed unchanged and echoed in the toast; silent when the optimizer is missing
     * or unavailable.
     */
    public void setTouchReportRate(int rateHz) {
        if (!ensureShizuku()) return;

        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) return;

            tb.setTouchReportRate(rateHz);
            toast(SketchApplication.str(R.string.touch_report_rate_hz, rateHz));

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.report_rate_fail, e.getMessage()));
        }
    }

    /**
     * The level is passed unchanged and echoed in the toast; silent when the optimizer is missing
     * or unavailable.
     */
    public void setTouchSensitivity(int level) {
        if (!ensureShizuku()) return;

        try {
            TouchOptimizerBinder tb = this.touchOptimizer;
            if (tb == null || !tb.isAvailable()) return;

            tb.setTouchSensitivity(level);
            toast(SketchApplication.str(R.string.touch_sensitivity_level, level));

        } catch (Exception e) {
            toast(SketchApplication.str(R.string.sensitivity_fail, e.getMessage()));
        }
    }

    /**
     * Starts the audio parameter test on a new thread without checking the audio wrapper. If the
     * wrapper is null, the first call in the body throws and the body's catch logs it.
     */
    public void testUniversalAudio() {
        if (!ensureShizuku()) return;
        new Thread(() -> runUniversalAudioTestBody()).start();
    }

    /**
     * Enabling runs mode 2 for 1800 seconds (30 minutes); disabling cancels the boost for the
     * package.
     */
    public void toggleExtremeBoost(String packageName, int level, boolean enable) {
        if (enable) {
            boostSpecificGame(packageName, level, 2, 1800);
        } else {
            cancelGameBoost(packageName);
        }
    }

    /**
     * Enabling runs mode 1 for 3600 seconds (one hour); both toggles share cancelGameBoost to
     * disable.
     */
    public void togglePerformanceBoost(String packageName, int level, boolean enable) {
        if (enable) {
            boostSpecificGame(packageName, level, 1, 3600);
        } else {
            cancelGameBoost(packageName);
        }
    }

    /**
     * Kernel, memory and scheduler tweaks for ZeroLag Pro. Enable and disable write paired values,
     * e.g. swappiness 0 and 60, dirty_ratio 90 and 20, sched_nr_migrate 128 and 32. Every call has
     * its own try, so a missing tunable never stops the rest; some calls log their failures,
     * others ignore them.
     */
    private void applyDeepTweaks(boolean enable) {
        if (deep == null) return;

        if (enable) {
            try { this.deep.setCpuScheduler("performance"); } catch (Exception e) { Log.w(TAG, "setCpuScheduler: " + e.getMessage()); }
            try { this.deep.setCpuFreqs("max"); } catch (Exception e) { Log.w(TAG, "setCpuFreqs: " + e.getMessage()); }
            try { this.deep.setAllCoresOnline(true); } catch (Exception e) { Log.w(TAG, "AllCoresOnline: " + e.getMessage()); }
            try { this.deep.disableCoreHotplug(true); } catch (Exception e) { Log.w(TAG, "Hotplug: " + e.getMessage()); }
            try { this.deep.setIoScheduler("noop"); } catch (Exception e) { Log.w(TAG, "IoScheduler: " + e.getMessage()); }
            try { this.deep.setMinFreeLevels("49152,98304,147456,196608,245760,294912"); } catch (Exception e) { Log.w(TAG, "MinFreeLevels: " + e.getMessage()); }
            try { this.deep.setSystemTweak("swappiness", "0"); } catch (Exception e) { Log.w(TAG, "swappiness: " + e.getMessage()); }
            try { this.deep.setSystemTweak("dirty_ratio", "90"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("dirty_background_ratio", "70"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("vfs_cache_pressure", "10"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("oom_kill_allocating_task", "1"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_latency_ns", "500000"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_min_granularity_ns", "200000"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_wakeup_granularity_ns", "300000"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_migration_cost_ns", "100000"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_nr_migrate", "128"); } catch (Exception ignored) {}
            try { this.deep.setCpuBoost(true, 400000); } catch (Exception e) { Log.w(TAG, "cpu boost: " + e.getMessage()); }
        } else {
            try { this.deep.setCpuScheduler("schedutil"); } catch (Exception e) { Log.w(TAG, "setCpuScheduler: " + e.getMessage()); }
            try { this.deep.setCpuFreqs("default"); } catch (Exception e) { Log.w(TAG, "setCpuFreqs: " + e.getMessage()); }
            try { this.deep.setAllCoresOnline(false); } catch (Exception e) { Log.w(TAG, "AllCoresOnline reset: " + e.getMessage()); }
            try { this.deep.disableCoreHotplug(false); } catch (Exception e) { Log.w(TAG, "Hotplug enable: " + e.getMessage()); }
            try { this.deep.setIoScheduler("mq-deadline"); } catch (Exception e) { Log.w(TAG, "IoScheduler: " + e.getMessage()); }
            try { this.deep.setMinFreeLevels("18432,23040,27648,32256,55296,80640"); } catch (Exception e) { Log.w(TAG, "MinFreeLevels: " + e.getMessage()); }
            try { this.deep.setSystemTweak("swappiness", "60"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("dirty_ratio", "20"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("dirty_background_ratio", "10"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("vfs_cache_pressure", "100"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("oom_kill_allocating_task", "0"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_latency_ns", "6000000"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_min_granularity_ns", "750000"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_wakeup_granularity_ns", "1000000"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_migration_cost_ns", "500000"); } catch (Exception ignored) {}
            try { this.deep.setSystemTweak("sched_nr_migrate", "32"); } catch (Exception ignored) {}
            try { this.deep.setCpuBoost(false, 0); } catch (Exception e) { Log.w(TAG, "cpu boost reset: " + e.getMessage()); }
        }
    }

    /**
     * Each GPU flag takes the boolean directly or through a ternary, e.g. max thread count 4 when
     * enabling and 1 when disabling. Every setter is guarded on its own.
     */
    private void applyGpuBoostInternal(boolean enable) {
        if (gpu == null || !gpu.isAvailable()) return;
        try { gpu.setRenderer(enable ? "skiagl" : "opengl"); } catch (Exception e) { Log.w(TAG, "renderer: " + e.getMessage()); }
        try { gpu.setVsyncDisabled(enable); } catch (Exception e) { Log.w(TAG, "vsync: " + e.getMessage()); }
        try { gpu.setDisableShadows(enable); } catch (Exception e) { Log.w(TAG, "shadows: " + e.getMessage()); }
        try { gpu.setMaxThreadCount(enable ? 4 : 1); } catch (Exception e) { Log.w(TAG, "gpu threads: " + e.getMessage()); }
        try { gpu.setHighPerformanceMode(enable); } catch (Exception e) { Log.w(TAG, "high perf: " + e.getMessage()); }
        try { gpu.setTurboBoost(enable); } catch (Exception e) { Log.w(TAG, "turbo: " + e.getMessage()); }
    }

    /**
     * The enable path ends with frame pacing auto, not the fast value enableGpuBoost uses, so both
     * branches leave pacing at auto.
     */
    private void applyGpuRenderInternal(boolean enable) {
        GpuRenderBinder gr = this.gpuRender;
        if (gr == null) return;
        if (enable) {
            try { gr.enableLowLatencyComposition(); } catch (Exception e) { Log.w(TAG, "low latency: " + e.getMessage()); }
            try { gr.flushGpuCaches(); } catch (Exception e) { Log.w(TAG, "cache flush: " + e.getMessage()); }
            try { gr.boostRenderThread(); } catch (Exception e) { Log.w(TAG, "render boost: " + e.getMessage()); }
            try { gr.forceGpuComposition(true); } catch (Exception e) { Log.w(TAG, "force gpu: " + e.getMessage()); }
            try { gr.forceRecompose(); } catch (Exception e) { Log.w(TAG, "recompose: " + e.getMessage()); }
            try { gr.setFramePacing("auto"); } catch (Exception e) { Log.w(TAG, "frame pacing: " + e.getMessage()); }
        } else {
            try { gr.disableLowLatencyComposition(); } catch (Exception e) { Log.w(TAG, "low latency: " + e.getMessage()); }
            try { gr.resetRenderThread(); } catch (Exception e) { Log.w(TAG, "render reset: " + e.getMessage()); }
            try { gr.forceGpuComposition(false); } catch (Exception e) { Log.w(TAG, "force gpu: " + e.getMessage()); }
            try { gr.setFramePacing("auto"); } catch (Exception e) { Log.w(TAG, "frame pacing reset: " + e.getMessage()); }
        }
    }

    /**
     * Both branches set the max frame rate to 120; only overlay, power mode and low persistence
     * differ between enable and disable.
     */
    private void applySurfaceFlingerInternal(boolean enable) {
        SurfaceFlingerBinder sf = this.surfaceFlinger;
        if (sf == null) return;
        if (enable) {
            try { sf.disableOverlay(); } catch (Exception e) { Log.w(TAG, "overlay: " + e.getMessage()); }
            try { sf.enablePowerMode(); } catch (Exception e) { Log.w(TAG, "power mode: " + e.getMessage()); }
            try { sf.setMaxFrameRate(120); } catch (Exception e) { Log.w(TAG, "max fps: " + e.getMessage()); }
            try { sf.setLowPersistenceMode(true); } catch (Exception e) { Log.w(TAG, "persistence: " + e.getMessage()); }
        } else {
            try { sf.enableOverlay(); } catch (Exception e) { Log.w(TAG, "overlay: " + e.getMessage()); }
            try { sf.disablePowerMode(); } catch (Exception e) { Log.w(TAG, "power mode: " + e.getMessage()); }
            try { sf.setMaxFrameRate(120); } catch (Exception e) { Log.w(TAG, "max fps: " + e.getMessage()); }
            try { sf.setLowPersistenceMode(false); } catch (Exception e) { Log.w(TAG, "persistence reset: " + e.getMessage()); }
        }
    }

    /**
     * Maps a level to a label: 1 Performance, 2 Extreme, 3 Ultra, 4 Battery, 5 Balanced, and
     * anything else, including 0, None.
     */
    private String getModeName(int level) {
        switch (level) {
            case 1:  return "Performance";
            case 5:  return "Balanced";
            case 3:  return "Ultra";
            case 2:  return "Extreme";
            case 4:  return "Battery";
            default: return "None";
        }
    }

    /**
     * Runs on the worker thread started by runTouchLatencyTest and reads the field directly,
     * relying on the caller's availability check. toast posts both outcomes to the main thread.
     */
    private void runTouchLatencyTestBody() {
        try {
            touchOptimizer.runTouchLatencyTest();
            toast(SketchApplication.str(R.string.touch_latency_test_complete_check_lo));
        } catch (Exception e) {
            Log.e(TAG, "Touch latency test failed: " + e.getMessage());
            toast(SketchApplication.str(R.string.touch_test_fail, e.getMessage()));
        }
    }

    /**
     * Sends five parameters one by one with a 300 ms pause after each, about 1.5 s in all, and
     * toasts each accepted one. An interrupt during the sleep lands in the catch and ends the
     * loop.
     */
    private void runUniversalAudioTestBody() {
        try {
            String[] params = {
                "fast_track=1",
                "audio_flinger_low_latency=1",
                "gaming_mode=1",
                "volume_boost=1",
                "sound_effects_enabled=1"
            };
            for (String param : params) {
                boolean ok = audio.setUniversalAudioParameters(param);
                Log.d("UniversalTest", param + " = " + ok);
                if (ok) toast(SketchApplication.str(R.string.universal, param));
                Thread.sleep(300);
            }
        } catch (Exception e) {
            Log.e("UniversalTest", "Error: " + e.getMessage());
        }
    }

    /**
     * Reached through mainHandler.post from toast (and UiActionRunnable kind 12, the same job), so
     * it always runs on the main thread.
     */
    void showToastMessage(String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast directly when already on the main looper and posts it otherwise. A thread
     * without a looper gets null from myLooper, which never equals the main looper, so it takes
     * the post path.
     */
    private void toast(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> showToastMessage(message));
        }
    }
}
