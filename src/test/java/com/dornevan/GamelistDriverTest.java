package com.dornevan;

import static com.dornevan.GamelistScreen.click;
import static com.dornevan.GamelistScreen.open;
import static com.dornevan.GamelistScreen.setting;
import static com.dornevan.GamelistScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.dornevan.stubs.DeviceStandIn;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The GPU driver picker of the game tools screen, and its info dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GamelistDriverTest {

    @Before
    public void startDevice() {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        install("com.example.spacerace", "Space Race");
        install("com.example.chess", "Chess Club");
    }

    /** A launchable, non-system app as the picker finds it. */
    private static void install(String pkg, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = app;
        Intent main = new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    private static String games(GamelistActivity a) {
        return a.getSharedPreferences("game_driver_prefs", 0).getString("driver_games_list", "");
    }

    /** Types into the open picker's search field and taps the only row left. */
    private static void pick(String query, String expectedLabel) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ((TextView) sheet.findViewById(R.id.et_driver_search)).setText(query);
        LinearLayout rows = sheet.findViewById(R.id.ll_driver_app_list);
        assertEquals(1, rows.getChildCount());
        assertEquals(expectedLabel, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        rows.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
    }

    private static View onPage(GamelistActivity a, int id) {
        ViewPager2 vp = a.findViewById(R.id.vp_driver_games);
        vp.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        vp.layout(0, 0, 1000, 600);
        return vp.findViewById(id);
    }

    @Test
    public void addChangeAndRemoveAGame() {
        GamelistActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.layout_driver_games_pager).getVisibility());
        // Add: found by package name
        click(a, R.id.btn_driver_select_game);
        pick("example.chess", "Chess Club");
        assertEquals("com.example.chess", games(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_driver_games_pager).getVisibility());
        // Change: the page's change button opens the picker again; found by label
        a = open();
        onPage(a, R.id.btn_pager_change).performClick();
        ShadowLooper.idleMainLooper();
        pick("space", "Space Race");
        assertEquals("com.example.chess,com.example.spacerace", games(a));
        // Remove the game on the first page
        a = open();
        onPage(a, R.id.btn_pager_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.spacerace", games(a));
        assertEquals("com.example.spacerace", games(open()));
    }

    @Test
    public void assignEachDriver() throws Exception {
        GamelistActivity a = open();
        click(a, R.id.btn_driver_select_game);
        pick("chess", "Chess Club");
        int[] cards = {R.id.card_driver_game, R.id.card_driver_prerelease, R.id.card_driver_angle, R.id.card_driver_default};
        String[] keys = {"game", "prerelease", "angle", "native"};
        String[] names = {"Game Driver", "Pre-release", "ANGLE", "Default"};
        // ANGLE's selection takes only angle, native or default; the Game and Pre-release drivers go to their opt-in lists
        String[] angleValues = {"default", "default", "angle", "native"};
        String[] optIns = {"updatable_driver_production_opt_in_apps", "updatable_driver_prerelease_opt_in_apps"};
        for (int i = 0; i < cards.length; i++) {
            a = open();
            ShadowDialog.reset();
            new File(DeviceStandIn.root(), "data/system/settings/global/angle_gl_driver_selection_values").delete();
            click(a, cards[i]);
            String key = keys[i];
            String angleValue = angleValues[i];
            waitFor(() -> {
                try { return angleValue.equals(setting("global", "angle_gl_driver_selection_values")); } catch (Exception e) { return false; }
            });
            assertEquals(angleValue, setting("global", "angle_gl_driver_selection_values"));
            assertEquals("com.example.chess", setting("global", "angle_gl_driver_selection_pkgs"));
            if (i < optIns.length) assertEquals("com.example.chess", setting("global", optIns[i]));
            assertEquals(key, a.getSharedPreferences("game_driver_prefs", 0).getString("com.example.chess_driver", null));
            assertEquals("Chess Club → " + names[i], ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void aDriverWithNoGameAsksForOne() {
        GamelistActivity a = open();
        click(a, R.id.card_driver_angle);
        assertEquals(a.getString(R.string.add_a_game_first), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(a.getSharedPreferences("game_driver_prefs", 0).getString("driver_games_list", null));
    }

    @Test
    public void infoDialogs() {
        GamelistActivity a = open();
        int[] buttons = {R.id.btn_info_driver_game, R.id.btn_info_driver_prerelease, R.id.btn_info_driver_angle, R.id.btn_info_driver_default};
        String[] titles = {"Game Driver", "Pre-release Driver", "ANGLE Driver", "Default Driver"};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(info.isShowing());
            assertEquals(titles[i], ((TextView) info.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(info.isShowing());
        }
    }
}
