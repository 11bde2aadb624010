package com.dornevan;

import static com.dornevan.GamelistScreen.click;
import static com.dornevan.GamelistScreen.open;
import static com.dornevan.GamelistScreen.prop;
import static com.dornevan.GamelistScreen.setting;
import static com.dornevan.GamelistScreen.watchAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.dornevan.stubs.DeviceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each tweak switch of the game tools screen, on then off: the device stand-in holds the setting,
 * and the next open of the screen shows the switch as it was left.
 */
@RunWith(RobolectricTestRunner.class)
public class GamelistTweaksTest {

    interface Check { String read() throws Exception; }

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
    }

    private static void toggle(int id, boolean ad, Check state, String on, String off) throws Exception {
        GamelistActivity a = open();
        click(a, id);
        if (ad) watchAd();
        assertEquals(on, state.read());
        a = open();
        assertTrue(((CompoundButton) a.findViewById(id)).isChecked());
        click(a, id);
        assertEquals(off, state.read());
        assertFalse(((CompoundButton) open().findViewById(id)).isChecked());
    }

    @Test
    public void godMode() throws Exception {
        toggle(R.id.switch4, false, () -> prop("debug.performance.fps_limit") + " " + setting("system", "screen_brightness_mode"), "0 0", "240 1");
    }

    @Test
    public void cpuBoostAfterTheAd() throws Exception {
        toggle(R.id.switch3, true, () -> setting("global", "auto_sync_account_data") + " " + setting("global", "app_auto_update_enabled"), "0 0", "1 1");
    }

    @Test
    public void headsUp() throws Exception {
        toggle(R.id.switch5, false, () -> setting("global", "heads_up_notifications_enabled") + " " + setting("global", "notification_bubbles"), "0 0", "1 1");
    }

    @Test
    public void forceHwUi() throws Exception {
        toggle(R.id.switch9, false, () -> setting("global", "force_hw_ui"), "1", "0");
    }

    @Test
    public void ramIncreasing() throws Exception {
        toggle(R.id.switch10, false, () -> setting("system", "persist.sys.oplus.ram_7") + setting("global", "persist.sys.embedded_zram")
                + setting("global", "persist.sys.zram_writeback_enabled"), "111", "000");
    }

    @Test
    public void vivoGameMode() throws Exception {
        toggle(R.id.switch11, false, () -> setting("system", "vivo_game_mode"), "2", "1");
    }

    @Test
    public void monsterModeAfterTheAd() throws Exception {
        toggle(R.id.switch12, true, () -> setting("global", "monster_mode_enabled") + " " + setting("system", "thermal_throttle_disabled"), "1 1", "0 0");
    }

    @Test
    public void animations() throws Exception {
        toggle(R.id.switch13, false, () -> setting("global", "window_animation_scale") + " " + setting("global", "animator_duration_scale"), "0 0", "1.0 1.0");
    }

    @Test
    public void frameDrop() throws Exception {
        toggle(R.id.switch14, false, () -> prop("debug.sf.latch_unsignaled"), "1", "0");
    }
}
