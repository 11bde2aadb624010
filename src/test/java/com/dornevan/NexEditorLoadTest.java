package com.dornevan;

import static com.dornevan.NexEditorScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dornevan.stubs.DeviceStandIn;
import com.google.android.material.button.MaterialButtonToggleGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Loading a save into the tab: the bundled default, a picked file, the game's file through Shizuku. */
@RunWith(RobolectricTestRunner.class)
public class NexEditorLoadTest {

    @Before
    public void setUp() {
        PerfLabScreen.startDevice();
    }

    @After
    public void tearDown() {
        DeviceStandIn.stop();
    }

    @Test
    public void bundledSaveFillsThePagesAndReloadsFromTheBar() {
        NexEditorFragment tab = open();
        int level = tab.parser.getInt("FPSLevel");
        assertEquals(tab.parser.getAllProperties().size() + " settings", ((android.widget.TextView) view(tab, R.id.nex_adv_count)).getText().toString());
        MaterialButtonToggleGroup fps = view(tab, R.id.nex_fps_preset_group);
        assertEquals(fps.getChildAt(level - 1).getId(), fps.getCheckedButtonId());

        click(tab, R.id.nex_bar_default);
        click(sheet(R.id.default_confirm));
        waitForToast(str(R.string.default_sav_loaded));
    }

    /** The picker's document: a .sav file the test writes, served under its display name. */
    public static class PickedFiles extends ContentProvider {
        static File file;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_display_name"});
            c.addRow(new Object[] {file.getName()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "application/octet-stream"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void opensASaveThroughThePicker() throws Exception {
        NexEditorFragment tab = open();
        PickedFiles.file = File.createTempFile("picked", "Active.sav");
        Files.write(PickedFiles.file.toPath(), saveWithFps(3));
        Robolectric.setupContentProvider(PickedFiles.class, "picked.docs");

        click(tab, R.id.nex_bar_open);
        Activity host = tab.requireActivity();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.docs/1")));
        waitForToast(str(R.string.imported_successfully));
        assertEquals(3, tab.parser.getInt("FPSLevel"));
    }

    @Test
    public void importsTheGamesSaveThroughShizuku() throws Exception {
        installGame(BGMI);
        put(BGMI_SAV, saveWithFps(2));
        NexEditorFragment tab = open();

        click(tab, R.id.nex_bar_import);
        click(sheet(R.id.import_btn_bgmi));
        waitForToast("India imported successfully");
        assertEquals(2, tab.parser.getInt("FPSLevel"));
        assertTrue(tab.parser.hasProperty("ScreenLightness"));
    }

    @Test
    public void importSaysWhenShizukuIsNotRunning() throws Exception {
        installGame(BGMI);
        NexEditorFragment tab = open();
        DeviceStandIn.stop();

        click(tab, R.id.nex_bar_import);
        click(sheet(R.id.import_btn_bgmi));
        waitForToast(str(R.string.shizuku_not_running));
    }
}
