package com.dornevan;

import static com.dornevan.PerfLabScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CPU and GPU boosters of the Perf Lab tab, unlicensed: each runs after the rewarded ad. */
@RunWith(RobolectricTestRunner.class)
public class PerfLabBoostersTest {

    @Before
    public void startDevice() throws Exception {
        PerfLabScreen.startDevice();
        put("sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", "schedutil");
        put("sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors", "performance powersave schedutil");
    }

    @Test
    public void cpuBoosterOnAfterTheAdThenOff() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.switch1);
        answerAd(true);
        assertEquals("1 true", prop("debug.performance.tuning") + " " + prop("debug.hwui.use_hint_manager"));
        assertEquals("performance", file("sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
        assertEquals("true", file("data/system/cmd/power/fixed-performance-mode-enabled"));
        assertEquals(str(R.string.status_active), text(tab, R.id.textview36));

        tab = open();
        assertTrue(checked(tab, R.id.switch1));
        click(tab, R.id.switch1);
        assertEquals("0 false", prop("debug.performance.tuning") + " " + prop("debug.hwui.use_hint_manager"));
        assertEquals("schedutil", file("sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
        assertEquals("battery saver stays off", "0", file("data/system/cmd/power/mode"));
        assertEquals(str(R.string.status_inactive), text(tab, R.id.textview36));
        assertFalse(checked(open(), R.id.switch1));
    }

    @Test
    public void cpuBoosterAdCancelledUnchecks() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.switch1);
        answerAd(false);
        assertFalse(checked(tab, R.id.switch1));
        assertEquals(null, prop("debug.performance.tuning"));
        assertEquals("schedutil", file("sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
    }

    /** The device stand-in's GPU service takes the renderer: skiagl on, opengl off. */
    @Test
    public void gpuBoosterOnAfterTheAdThenOff() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.switch2);
        answerAd(true);
        assertEquals("skiagl", file("data/system/binder/gpu/1"));
        assertEquals(str(R.string.status_active), text(tab, R.id.textview40));

        tab = open();
        assertTrue(checked(tab, R.id.switch2));
        click(tab, R.id.switch2);
        assertEquals("opengl", file("data/system/binder/gpu/1"));
        assertEquals(str(R.string.status_inactive), text(tab, R.id.textview40));
        assertFalse(checked(open(), R.id.switch2));
    }

    @Test
    public void gpuBoosterAdCancelledUnchecks() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.switch2);
        answerAd(false);
        assertFalse(checked(tab, R.id.switch2));
        assertFalse(checked(open(), R.id.switch2));
    }
}
