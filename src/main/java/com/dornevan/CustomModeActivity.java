package com.dornevan;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Home's "turbo_tester" card. A base score out of 10 is weighed from the hardware (CPU 40%, GPU
 * 25%, RAM 15%, display 12%, storage 8%, the weights the report prints); BatteryInfoUpdater shows
 * it every 2 s adjusted for heat, power save and charging, with its tier, the battery level and
 * temperature. The report button writes the device report (ReportGeneratorClickListener).
 */
public class CustomModeActivity extends AppCompatActivity {

    private static final double GB = 1024.0 * 1024 * 1024;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custommode);
        findViewById(R.id.back).setOnClickListener(new ButtonClickListener(this, 0));

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mem);
        int ramGb = (int) Math.round(mem.totalMem / GB);
        int ramFreeMb = (int) (mem.availMem / (1024 * 1024));
        StatFs data = new StatFs(Environment.getDataDirectory().getPath());
        int storageGb = (int) Math.round(data.getTotalBytes() / GB);
        int storageFreeGb = (int) (data.getAvailableBytes() / GB);
        int cores = Runtime.getRuntime().availableProcessors();
        double ghz = maxCpuGhz(cores);
        String chipset = Build.VERSION.SDK_INT >= 31 && !Build.UNKNOWN.equals(Build.SOC_MODEL)
                ? Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL : Build.HARDWARE;
        String cpuCores = ghz > 0 ? String.format(Locale.US, "%d @ %.2f GHz", cores, ghz) : String.valueOf(cores);
        String gl = am.getDeviceConfigurationInfo().getGlEsVersion();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        String resolution = Math.max(dm.widthPixels, dm.heightPixels) + "x" + Math.min(dm.widthPixels, dm.heightPixels);
        int refreshRate = Math.round(display.getRefreshRate());

        // Each part is scored 0..10: 8 cores at 2.7 GHz and up, OpenGL ES 3.2 with Vulkan 1.1,
        // 12 GB of RAM, 120 Hz at 5 megapixels and 256 GB of storage each reach about 10.
        double cpuScore = clamp(cores * 0.5 + ghz * 2.2);
        int cpuTier = (int) Math.round(cpuScore);
        double gpuScore = clamp(glScore(gl) + (getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, 0x401000) ? 2 : 0));
        double ramScore = clamp(ramGb / 1.2);
        double displayScore = clamp(refreshRate / 24.0 + dm.widthPixels * (double) dm.heightPixels / 1e6);
        double storageScore = clamp(storageGb / 25.6);
        double baseScore = 0.40 * cpuScore + 0.25 * gpuScore + 0.15 * ramScore + 0.12 * displayScore
                + 0.08 * storageScore;

        handler.post(new BatteryInfoUpdater(this, findViewById(R.id.textview89), findViewById(R.id.textview91),
                baseScore, findViewById(R.id.textview87), findViewById(R.id.textview88), handler));
        findViewById(R.id.btn_report).setOnClickListener(new ReportGeneratorClickListener(this, cpuTier, chipset,
                cpuCores, ramGb, ramFreeMb, storageGb, storageFreeGb, gl, resolution, refreshRate, cpuScore,
                gpuScore, ramScore, displayScore, storageScore));
    }

    @Override
    protected void onDestroy() {
        // BatteryInfoUpdater reposts itself; this ends it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static double clamp(double score) {
        return Math.max(0, Math.min(10, score));
    }

    /** OpenGL ES 3.2 scores 8, 3.1 scores 6.5, 3.0 scores 5, 2.x scores 2.5. */
    private static double glScore(String gl) {
        double version;
        try {
            version = Double.parseDouble(gl);
        } catch (NumberFormatException e) {
            return 0;
        }
        return version >= 3.2 ? 8 : version >= 3.1 ? 6.5 : version >= 3.0 ? 5 : version >= 2.0 ? 2.5 : 0;
    }

    /** The fastest core's top clock from cpufreq, or 0 where the kernel does not tell it. */
    private static double maxCpuGhz(int cores) {
        long maxKhz = 0;
        for (int i = 0; i < cores; i++) {
            try (BufferedReader in = new BufferedReader(
                    new FileReader(TurboPathConstants.onDevice("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq")))) {
                maxKhz = Math.max(maxKhz, Long.parseLong(in.readLine().trim()));
            } catch (Exception ignored) {
            }
        }
        return maxKhz / 1e6;
    }
}
