package com.dornevan;

import static com.dornevan.PerfLabScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.dornevan.stubs.DeviceStandIn;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.TimeUnit;

/** The per-game booster, the doze whitelist, and what the tab says when Shizuku is not running. */
@RunWith(RobolectricTestRunner.class)
public class PerfLabGameAndDozeTest {

    @Before
    public void startDevice() throws Exception {
        PerfLabScreen.startDevice();
        installGame("com.tencent.ig", "PUBG", "4312");
    }

    private static SharedPrefs gameB() {
        return new SharedPrefs("GameB");
    }

    /**
     * Pick the running game, 30 min, performance; start: the device's pidof is read and the boost
     * saved with its end time; the device stand-in's game-boost service takes the boost, and
     * the performance properties are set. The countdown runs to its end, and a second start is stopped by hand.
     */
    @Test
    public void perGameBoosterStartExpiryStop() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.BoostGame);
        assertEquals(str(R.string.please_select_at_least_one_app_or_ga), toast());
        assertFalse(checked(tab, R.id.BoostGame));

        click(tab, R.id.gameSelect1);
        pick("PUBG");
        assertEquals(str(R.string.selected_apps, 1), text(tab, R.id.selectedCountText));
        click(tab, R.id.chip30min);
        click(tab, R.id.chipPerformance);
        long before = System.currentTimeMillis();
        click(tab, R.id.BoostGame);
        assertEquals("1 1", prop("debug.game.performance.com.tencent.ig") + " " + prop("sys.game.boost"));
        assertEquals(str(R.string.boost_activated), text(tab, R.id.BoostGame));
        assertTrue(gameB().bool("enabled"));
        assertTrue(gameB().longValue("boost_end") >= before + 1800_000L);
        assertEquals("[com.tencent.ig]", gameB().strings("boost_pkgs"));

        ShadowLooper.idleMainLooper(1801, TimeUnit.SECONDS);
        assertEquals(str(R.string.boost_expired), text(tab, R.id.boost_timer_text));
        assertFalse(checked(tab, R.id.BoostGame));
        assertFalse(gameB().bool("enabled"));

        click(tab, R.id.BoostGame);
        assertTrue(gameB().bool("enabled"));
        click(tab, R.id.BoostGame);
        assertEquals(str(R.string.boost_stopped), text(tab, R.id.boost_timer_text));
        assertFalse(gameB().bool("enabled"));
        assertNull(gameB().strings("boost_pkgs"));
    }

    @Test
    public void perGameBoosterNeedsTheGameRunning() throws Exception {
        new java.io.File(DeviceStandIn.root(), "data/system/running/com.tencent.ig").delete();
        ThreeFragmentActivity tab = open();
        click(tab, R.id.gameSelect1);
        pick("PUBG");
        click(tab, R.id.chip1hr);
        click(tab, R.id.chipUltra);
        click(tab, R.id.BoostGame);
        assertEquals(str(R.string.please_start_the_selected_app_and_ke), toast());
        assertFalse(checked(tab, R.id.BoostGame));
        assertFalse(gameB().bool("enabled"));
    }

    /** Pick an app in the sheet, apply after the ad (whitelisted on the device), then unapply. */
    @Test
    public void dozeWhitelistPickApplyUnapply() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.row_doze_header);
        click(tab, R.id.btn_doze_pick);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ViewGroup rows = sheet.findViewById(R.id.ll_agm_app_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView pkg = rows.getChildAt(i).findViewById(R.id.tv_app_pkg);
            if (pkg.getText().toString().equals("com.tencent.ig")) rows.getChildAt(i).performClick();
        }
        sheet.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("1 app(s) ready to apply", text(tab, R.id.tv_doze_header_sub));

        click(tab, R.id.btn_doze_apply);
        answerAd(true);
        assertEquals("10000", file("data/system/deviceidle/whitelist/com.tencent.ig"));
        assertEquals("1 app(s) exception active", text(tab, R.id.tv_doze_header_sub));
        assertFalse(view(tab, R.id.btn_doze_apply).isEnabled());

        tab = open();
        assertEquals("1 app(s) exception active", text(tab, R.id.tv_doze_header_sub));
        click(tab, R.id.btn_doze_unapply);
        assertNull(file("data/system/deviceidle/whitelist/com.tencent.ig"));
        assertEquals(str(R.string.battery_exception_removed), toast());
        assertTrue(view(tab, R.id.btn_doze_apply).isEnabled());
    }

    @Test
    public void dozeModeSwitch() throws Exception {
        ThreeFragmentActivity tab = open();
        click(tab, R.id.sw_doze_mode);
        assertEquals("true", file("data/system/deviceidle/enabled"));
        tab = open();
        assertTrue(checked(tab, R.id.sw_doze_mode));
        click(tab, R.id.sw_doze_mode);
        assertEquals("false", file("data/system/deviceidle/enabled"));
    }

    /** With Shizuku stopped, a tapped switch goes back and the tab says Shizuku is not running. */
    @Test
    public void shizukuNotRunning() throws Exception {
        DeviceStandIn.stop();
        ThreeFragmentActivity tab = open();
        for (int id : new int[]{R.id.switch1, R.id.switch4, R.id.sw_doze_mode}) {
            click(tab, id);
            assertFalse(checked(tab, id));
            assertEquals(str(R.string.shizuku_is_not_running_3), toast());
        }
        click(tab, R.id.PerformanceMode);
        click(tab, R.id.applyBtn);
        assertEquals(str(R.string.shizuku_not_running_2), toast());
    }

    /** Picks the app of that label in the game menu that is showing. */
    private static void pick(String label) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(label)) {
                Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError(label + " not in the game menu");
    }

    /** The tab's preferences file of that name, as the test reads it back. */
    private static final class SharedPrefs {
        final android.content.SharedPreferences p;
        SharedPrefs(String name) { p = RuntimeEnvironment.getApplication().getSharedPreferences(name, 0); }
        boolean bool(String k) { return p.getBoolean(k, false); }
        long longValue(String k) { return p.getLong(k, 0); }
        String strings(String k) { java.util.Set<String> s = p.getStringSet(k, null); return s == null ? null : s.toString(); }
    }
}
