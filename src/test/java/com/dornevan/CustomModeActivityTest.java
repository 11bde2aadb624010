package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.dornevan.stubs.DeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CustomModeActivityTest {

    private static String text(CustomModeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBatteryScoreTierAndWritesTheReport() throws Exception {
        // One shared-storage root, as on a device (Robolectric's default roots differ).
        java.nio.file.Path sdcard = Files.createTempDirectory("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 482)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        // The device's top CPU clock, read from its cpufreq.
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        File freq = new File(DeviceStandIn.root(), "sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        freq.getParentFile().mkdirs();
        Files.write(freq.toPath(), "2800000\n".getBytes(StandardCharsets.UTF_8));
        CustomModeActivity a = Robolectric.buildActivity(CustomModeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("90%", text(a, R.id.textview89));
        assertEquals("48.2°C", text(a, R.id.textview91));
        double score = Double.parseDouble(text(a, R.id.textview87).replace("/10", "").replace(',', '.'));
        String[] tiers = {"Budget", "Entry", "Mid-Range", "Upper Mid", "High-End", "Flagship"};
        double[] from = {0, 2, 3.5, 5, 6.5, 8};
        int tier = 0;
        while (tier + 1 < from.length && score >= from[tier + 1]) tier++;
        assertEquals(tiers[tier], text(a, R.id.textview88));

        a.findViewById(R.id.btn_report).performClick();
        File[] reports = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "DorneVan_Pro/Reports").listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("Battery         : 90%\nTemperature     : 48.2°C"));
        assertTrue(report.contains("Category        : " + tiers[tier]));
        assertTrue(report, report.contains("CPU Cores       : " + Runtime.getRuntime().availableProcessors() + " @ 2.80 GHz"));

        ShadowDialog.getLatestDialog().findViewById(R.id.bs_btn_yes).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.dornevan.fileprovider/reports/" + reports[0].getName(), view.getData().toString());

        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }
}
