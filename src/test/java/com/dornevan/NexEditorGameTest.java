package com.dornevan;

import static com.dornevan.NexEditorScreen.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.dornevan.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** What the tab does to the game's files through Shizuku, and the exported zip. */
@RunWith(RobolectricTestRunner.class)
public class NexEditorGameTest {

    @Before
    public void setUp() throws Exception {
        PerfLabScreen.startDevice();
        installGame(BGMI);
        put(BGMI_SAV, saveWithFps(6));
    }

    @After
    public void tearDown() {
        DeviceStandIn.stop();
    }

    @Test
    public void applyAfterTheAdWritesTheGamesSave() throws Exception {
        NexEditorFragment tab = open();
        click(tab, R.id.nex_fps_4);
        click(tab, R.id.nex_fab_apply);
        press(DialogInterface.BUTTON_POSITIVE);
        watchAd();
        waitForToast(str(R.string.applied_successfully));
        ActiveSavParser game = new ActiveSavParser(Files.readAllBytes(device(BGMI_SAV).toPath()));
        assertEquals(4, game.getInt("FPSLevel"));
        assertArrayEquals(tab.parser.toBytes(), Files.readAllBytes(device(BGMI_SAV).toPath()));
    }

    @Test
    public void applyWithoutChangesWritesNothing() throws Exception {
        NexEditorFragment tab = open();
        click(tab, R.id.nex_fab_apply);
        waitForToast(str(R.string.no_changes_to_apply));
    }

    @Test
    public void resetGameFileDeletesIt() throws Exception {
        NexEditorFragment tab = open();
        click(tab, R.id.nex_btn_menu);
        click(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_reset));
        click(sheet(R.id.reset_opt_game));
        press(DialogInterface.BUTTON_POSITIVE);
        waitForToast(str(R.string.game_file_reset_launch_to_regenerate, "India"));
        assertFalse(device(BGMI_SAV).exists());
    }

    @Test
    public void resetGameSaysWhenShizukuIsNotRunning() throws Exception {
        NexEditorFragment tab = open();
        DeviceStandIn.stop();
        click(tab, R.id.nex_btn_menu);
        click(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_reset));
        click(sheet(R.id.reset_opt_game));
        waitForToast(str(R.string.shizuku_not_running_required_to_rese));
        assertTrue(device(BGMI_SAV).exists());
    }

    @Test
    public void clearCacheEmptiesTheGamesCacheFolders() throws Exception {
        String base = "storage/emulated/0/Android/data/" + BGMI + "/files/UE4Game/ShadowTrackerExtra/Saved/";
        put(base + "Cache/a.bin", new byte[] {1});
        put(base + "Logs/game.log", new byte[] {1});
        put("data/data/" + BGMI + "/cache/c.tmp", new byte[] {1});
        NexEditorFragment tab = open();
        click(tab, R.id.nex_btn_cache);
        ListView games = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        games.performItemClick(games.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        waitForToast(str(R.string.cache_cleared_successfully));
        assertFalse(device(base + "Cache/a.bin").exists());
        assertFalse(device(base + "Logs/game.log").exists());
        assertFalse(device("data/data/" + BGMI + "/cache/c.tmp").exists());
        assertTrue(device(BGMI_SAV).exists());
    }

    @Test
    public void exportWritesAZipHoldingTheSave() throws Exception {
        NexEditorFragment tab = open();
        click(tab, R.id.nex_fps_7);
        click(tab, R.id.nex_bar_save);
        watchAd();
        waitForToast(str(R.string.saved_to_downloads_dornevan_pro_sav));
        File[] zips = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "DorneVan_Pro/Sav_Files").listFiles();
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            byte[] sav = zip.getInputStream(zip.getEntry("Active.sav")).readAllBytes();
            assertEquals(7, new ActiveSavParser(sav).getInt("FPSLevel"));
        }
    }
}
