package com.dornevan;

import static com.dornevan.FlasherScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.dornevan.stubs.DeviceStandIn;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class FlasherManageTest {

    @Before
    public void startDevice() throws Exception {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        addon("fps", "name=FPS Unlocker\nauthor=Vee\ndescription=Unlocks 120 fps\ndornevan=true\n", "run.sh", "echo fps on\n");
        addon("thermal", "name=Thermal Guard\nauthor=Kay\ndescription=Keeps it cool\ndornevan=true\n");
    }

    @After
    public void stopDevice() {
        DeviceStandIn.stop();
    }

    private static View card(FlasherActivity a, String folder) {
        return a.moduleContainer.findViewWithTag(folder);
    }

    @Test
    public void listsInstalledAddonsAndSearchesThem() throws Exception {
        FlasherActivity a = open();
        assertEquals(2, a.moduleContainer.getChildCount());
        assertEquals("FPS Unlocker", text(card(a, "fps"), R.id.mod_name));
        assertEquals("Keeps it cool", text(card(a, "thermal"), R.id.description_value));
        assertEquals("Kay", text(card(a, "thermal"), R.id.chipAuthor));

        a.findViewById(R.id.search_btn).performClick();
        assertEquals(View.VISIBLE, a.searchPanel.getVisibility());
        a.searchInput.setText("120 FPS");
        assertEquals(View.VISIBLE, card(a, "fps").getVisibility());
        assertEquals(View.GONE, card(a, "thermal").getVisibility());
        a.searchInput.setText("kay");
        assertEquals(View.GONE, card(a, "fps").getVisibility());
        assertEquals(View.VISIBLE, card(a, "thermal").getVisibility());
        assertEquals(View.GONE, a.emptyView.getVisibility());
        a.searchInput.setText("nothing like it");
        assertEquals(View.GONE, card(a, "thermal").getVisibility());
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        assertEquals("No addon matches the search", a.emptyView.getText().toString());
    }

    @Test
    public void backsUpAddonsToTheDownloadFolder() throws Exception {
        FlasherActivity a = open();
        a.findViewById(R.id.fab_backup).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitUntil(() -> a.isBackupDone[0]);

        File[] backups = new File(DeviceStandIn.root(), "storage/emulated/0/Download/DorneVan_Pro/Turbo_Addons/Backup Files").listFiles();
        assertEquals(1, backups.length);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(backups[0])) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) names.add(e.getName());
        }
        assertTrue(names.toString(), names.contains("fps.zip") && names.contains("thermal.zip"));
        View overlay = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(1);
        assertTrue(text(overlay, R.id.log_view), text(overlay, R.id.log_view).contains("Addons  : 2"));

        // The backup dialog's Restore lists the backup; a tap on it, confirmed, installs its addon again.
        registry().edit().clear().commit();
        a.findViewById(R.id.fab_backup).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, a.backupList.getChildCount());
        assertEquals(backups[0].getName(), ((android.widget.TextView) a.backupList.getChildAt(0)).getText().toString());
        a.backupList.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitUntil(() -> a.flashDone[0]);
        assertTrue(registry().contains("fps.zip"));
    }

    @Test
    public void removesAllAddons() throws Exception {
        FlasherActivity a = open();
        a.findViewById(R.id.menu_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(plugins().exists());
        assertTrue(registry().getAll().isEmpty());
    }

    /** The device's /proc as pgrep and the uptime query read it: fps's run.sh started at 380 s of 500 s uptime. */
    @Test
    public void runningAddonShowsItsUptime() throws Exception {
        File proc = new File(DeviceStandIn.root(), "proc");
        write(new File(proc, "uptime"), "500.25 100.00\n");
        write(new File(proc, "4242/cmdline"), "sh\0/data/local/tmp/dornevan/plugins/fps/run.sh\0");
        write(new File(proc, "4242/stat"), "4242 (sh) S 1 4242 4242 0 -1 4194560 100 0 0 0 0 0 0 0 20 0 1 0 38000 1000 100\n");
        write(new File(proc, "4242/status"), "Name:\tsh\nPid:\t4242\nUid:\t2000\t2000\t2000\t2000\n");
        FlasherActivity a = open();
        View fps = card(a, "fps");
        waitUntil(() -> fps.findViewById(R.id.chip_uptime).getVisibility() == View.VISIBLE);
        assertEquals("Running", text(fps, R.id.chip_status));
        assertEquals("Uptime 00:02:00", text(fps, R.id.chip_uptime));
        assertTrue(((MaterialSwitch) fps.findViewById(R.id.module_switch)).isChecked());
        assertEquals("Stopped", text(card(a, "thermal"), R.id.chip_status));

        write(new File(proc, "uptime"), "510.25 100.00\n");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        waitUntil(() -> text(fps, R.id.chip_uptime).equals("Uptime 00:02:10"));
    }

    @Test
    public void tellsWhenShizukuIsNotRunning() {
        DeviceStandIn.stop();
        FlasherActivity a = Robolectric.buildActivity(FlasherActivity.class).setup().get();
        String message = RuntimeEnvironment.getApplication().getString(R.string.shizuku_not_running);
        assertEquals(message, a.emptyView.getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, a.moduleContainer.getChildCount());
    }
}
