package com.dornevan;

import static com.dornevan.PerfLabScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The tab's tuning switches, on then off, and the sensor optimizer. Each switch is restored from
 * its preference on the next open.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfLabTogglesTest {

    interface Check { String read() throws Exception; }

    @Before
    public void startDevice() {
        PerfLabScreen.startDevice();
    }

    private static void toggle(int id, Check state, String on, String off) throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, id);
        assertEquals(on, state.read());
        tab = open();
        assertTrue(checked(tab, id));
        click(tab, id);
        assertEquals(off, state.read());
        assertFalse(checked(open(), id));
    }

    /** On a Xiaomi build the renderer scan is skipped and the hwui properties are set instead. */
    @Test
    public void multithreadedRendering() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        toggle(R.id.switch4, () -> prop("debug.hwui.multithread") + " " + prop("persist.sys.hwui.multithread"), "1 1", "0 0");
    }

    /**
     * The game manager takes setGameMode (performance, then standard). On a Xiaomi build the vendor
     * game manager is not called; the game-mode properties are set.
     */
    @Test
    public void gameMode() throws Exception {
        toggle(R.id.switch5, () -> file("data/system/binder/gamemanager/2"), "com.tencent.ig 2 0", "com.tencent.ig 1 0");
        ShadowBuild.setManufacturer("Xiaomi");
        toggle(R.id.switch5, () -> prop("persist.sys.gamemode") + " " + prop("debug.hwui.render_thread") + " " + prop("persist.sys.performance"),
                "1 1 1", "0 0 0");
    }

    /** On: battery saver, adaptive saver off and fixed performance on. Off turns battery saver off only. */
    @Test
    public void batteryGamingMode() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.switch15);
        assertEquals("0 false true", file("data/system/cmd/power/mode") + " " + file("data/system/cmd/power/adaptive-power-saver-enabled")
                + " " + file("data/system/cmd/power/fixed-performance-mode-enabled"));
        put("data/system/cmd/power/mode", "1");
        tab = open();
        assertTrue(checked(tab, R.id.switch15));
        click(tab, R.id.switch15);
        assertEquals("0", file("data/system/cmd/power/mode"));
        assertFalse(checked(open(), R.id.switch15));
    }

    /** One of the three holographic calls lands in this host: motion-vector buffering. */
    @Test
    public void holographicMode() throws Exception {
        toggle(R.id.switch16, () -> prop("debug.hwui.motion_vector_buffering"), "1", "0");
    }

    /** The device stand-in's SurfaceFlinger takes forced GPU composition (2) and its reset. */
    @Test
    public void renderBoost() throws Exception {
        toggle(R.id.switch13, () -> file("data/system/binder/SurfaceFlinger/902"), "2", "0");
    }

    /** The sensor switch and the optimizer button (slider untouched: 25 ms); rates are kept as properties. */
    @Test
    public void sensorOptimizer() throws Exception {
        toggle(R.id.switch14, () -> prop("persist.sys.sensor.delay_us.1"), "5000", "");
        ThreeFragmentActivity tab = open();
        click(tab, R.id.switch3);
        click(tab, R.id.button1);
        assertEquals(str(R.string.please_select_a_sensor_option), toast());
        click(tab, R.id.sensor_menu_btn);
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.sensor_all));
        assertEquals(menu.getMenu().findItem(R.id.sensor_all).getTitle().toString(), text(tab, R.id.selected_sensor));
        click(tab, R.id.button1);
        assertEquals("25000", prop("persist.sys.sensor.delay_us.1"));
    }
}
