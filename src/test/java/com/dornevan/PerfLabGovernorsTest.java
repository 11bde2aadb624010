package com.dornevan;

import static com.dornevan.PerfLabScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CPU and GPU governor chips with their apply buttons, and the power hint manager. */
@RunWith(RobolectricTestRunner.class)
public class PerfLabGovernorsTest {

    @Before
    public void startDevice() throws Exception {
        PerfLabScreen.startDevice();
        for (int cpu = 0; cpu < 2; cpu++) {
            put("sys/devices/system/cpu/cpu" + cpu + "/cpufreq/scaling_governor", "schedutil");
            put("sys/devices/system/cpu/cpu" + cpu + "/cpufreq/scaling_available_governors", "performance powersave schedutil");
        }
    }

    @Test
    public void cpuGovernorChipsAndApply() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.applyBtn);
        assertEquals(str(R.string.please_select_a_mode_first), toast());
        click(tab, R.id.PowerSaveMode);
        click(tab, R.id.PerformanceMode);
        assertTrue(checked(tab, R.id.PerformanceMode));
        assertFalse(checked(tab, R.id.PowerSaveMode));
        click(tab, R.id.applyBtn);
        answerAd(false);
        assertEquals("performance performance", file("sys/devices/system/cpu/cpu0/cpufreq/scaling_governor") + " "
                + file("sys/devices/system/cpu/cpu1/cpufreq/scaling_governor"));

        tab = open();
        assertTrue(checked(tab, R.id.PerformanceMode));
        click(tab, R.id.PowerSaveMode);
        freshAdGap();
        click(tab, R.id.applyBtn);
        answerAd(true);
        assertEquals("powersave", file("sys/devices/system/cpu/cpu1/cpufreq/scaling_governor"));
        assertTrue(checked(open(), R.id.PowerSaveMode));
    }

    /** The device stand-in's GPU service takes governor 3 ("fast") on its first governor code. */
    @Test
    public void gpuGovernorChipsAndApply() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.SchedutilGp);
        click(tab, R.id.BalancedModeGp);
        assertTrue(checked(tab, R.id.BalancedModeGp));
        assertFalse(checked(tab, R.id.SchedutilGp));
        click(tab, R.id.applyBtn2);
        assertEquals(str(R.string.governor_fast_set_successfully), toast());
        assertEquals("3", file("data/system/binder/gpu/3"));
        answerAd(false);
        assertTrue(checked(open(), R.id.BalancedModeGp));
    }

    @Test
    public void powerHintOnApplyOff() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.switch6);
        click(tab, R.id.switch11);
        assertTrue(view(tab, R.id.hintApply).isEnabled());
        click(tab, R.id.cpuBoost);
        click(tab, R.id.Chip9);
        click(tab, R.id.hintApply);
        assertEquals(str(R.string.touch_boost_applied), toast());
        click(tab, R.id.switch11);
        assertFalse(checked(tab, R.id.cpuBoost));
        assertFalse(view(tab, R.id.hintApply).isEnabled());
        // The power service's hint transaction (code 5: hint, data) as the device logged it.
        assertEquals("5 i32 32768 i32 0\n5 i32 256 i32 0\n5 i32 131072 i32 0\n5 i32 -1 i32 0\n5 i32 0 i32 0",
                file("data/system/service/power"));
    }
}
