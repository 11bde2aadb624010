package com.dornevan;

import static com.dornevan.GamelistScreen.click;
import static com.dornevan.GamelistScreen.open;
import static com.dornevan.GamelistScreen.prop;
import static com.dornevan.GamelistScreen.setting;
import static com.dornevan.GamelistScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.dornevan.stubs.DeviceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The game tools screen's premium switches, performance profiles and renderer buttons. */
@RunWith(RobolectricTestRunner.class)
public class GamelistButtonsTest {

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
    }

    /** Unlicensed: each premium switch shows one premium dialog and stays off; Get Key opens the key screen. */
    @Test
    public void premiumSwitchesShowThePremiumDialog() {
        GamelistActivity a = open();
        for (int id : new int[]{R.id.switch15, R.id.switch16, R.id.switch17, R.id.switchgpuj}) {
            ShadowDialog.reset();
            click(a, id);
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            Dialog premium = ShadowDialog.getLatestDialog();
            assertTrue(premium.isShowing());
            assertFalse(((CompoundButton) a.findViewById(id)).isChecked());
            premium.findViewById(R.id.btn_get_key).performClick();
            assertFalse(premium.isShowing());
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(SettingsMenuActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    private static void profile(int button, String mode, String lowPower, String haptic, String cpuResponsive) throws Exception {
        GamelistActivity a = open();
        click(a, button);
        waitFor(() -> mode.equals(a.getSharedPreferences("battery_mode", 0).getString("selected_mode", null)));
        assertEquals(mode, a.getSharedPreferences("battery_mode", 0).getString("selected_mode", null));
        assertEquals(lowPower + haptic + cpuResponsive, setting("global", "low_power") + setting("system", "haptic_feedback_enabled")
                + setting("global", "sem_enhanced_cpu_responsiveness"));
        assertTrue(((Checkable) a.findViewById(button)).isChecked());
        assertTrue(((Checkable) open().findViewById(button)).isChecked());
    }

    @Test
    public void batterySavingProfile() throws Exception {
        profile(R.id.btn_perf_battery, "Battery Saving", "1", "0", "0");
    }

    @Test
    public void balancedProfile() throws Exception {
        profile(R.id.btn_perf_balanced, "Balanced Mode", "0", "1", "0");
    }

    @Test
    public void performanceProfile() throws Exception {
        profile(R.id.btn_perf_performance, "Performance Mode", "0", "0", "1");
    }

    @Test
    public void rendererButtons() throws Exception {
        int[] buttons = {R.id.btn_render_opengl, R.id.btn_render_skia, R.id.btn_render_vulkan, R.id.btn_render_skiavk, R.id.btn_render_reset};
        String[] values = {"opengl", "skiagl", "vulkan", "skiavk", "default"};
        for (int i = 0; i < buttons.length; i++) {
            GamelistActivity a = open();
            // The renderer read that onResume starts on a worker thread lands first.
            for (int w = 0; w < 20; w++) { Thread.sleep(50); org.robolectric.shadows.ShadowLooper.idleMainLooper(); }
            click(a, buttons[i]);
            assertEquals(values[i], prop("debug.hwui.renderer"));
            assertTrue(((Checkable) a.findViewById(buttons[i])).isChecked());
            // The next open reads the renderer back (again on a worker thread on resume).
            Checkable reopened = open().findViewById(buttons[i]);
            waitFor(reopened::isChecked);
            assertTrue(reopened.isChecked());
        }
    }
}
