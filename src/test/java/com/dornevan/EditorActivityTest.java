package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dornevan.stubs.DeviceStandIn;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    File root;

    @Before
    public void startDevice() throws Exception {
        DeviceStandIn.start(RuntimeEnvironment.getApplication());
        root = DeviceStandIn.root();
        Files.write(new File(root, "data/system/settings/system/screen_brightness").toPath(), "120".getBytes());
        Files.write(new File(root, "data/property/debug.hwui.renderer").toPath(), "skiagl".getBytes());
    }

    private static boolean lists(ListView list, String key) {
        MapListAdapter adapter = (MapListAdapter) list.getAdapter();
        if (adapter == null) return false;
        for (Object item : adapter.items) if (key.equals(((HashMap) item).get("key"))) return true;
        return false;
    }

    /** Taps the row of key and returns the row sheet. */
    private static Dialog openRow(ListView list, String key) {
        MapListAdapter adapter = (MapListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((HashMap) adapter.items.get(i)).get("key"))) adapter.getView(i, null, list).performClick();
        }
        return ShadowDialog.getLatestDialog();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void listsAddsEditsDeletesBacksUpAndRestores() throws Exception {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        ListView list = editor.findViewById(R.id.listview1);
        AdbActivityTest.waitUntil(() -> lists(list, "screen_brightness"));

        editor.findViewById(R.id._fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add_key_edit)).setText("my_key");
        ((EditText) add.findViewById(R.id.add_value_edit)).setText("hello world");
        add.findViewById(R.id.add_save).performClick();
        File myKey = new File(root, "data/system/settings/system/my_key");
        assertEquals("hello world", read(myKey));
        assertTrue(lists(list, "my_key"));

        Dialog row = openRow(list, "my_key");
        ((EditText) row.findViewById(R.id.dialog_value_edit)).setText("it's changed");
        row.findViewById(R.id.btn_save).performClick();
        assertEquals("it's changed", read(myKey));

        openRow(list, "my_key").findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(myKey.exists());
        assertFalse(lists(list, "my_key"));

        // System properties: back up, change one, restore it with setprop.
        ((TabLayout) editor.findViewById(R.id.tablayout1)).getTabAt(3).select();
        AdbActivityTest.waitUntil(() -> lists(list, "debug.hwui.renderer"));
        File model = new File(root, "data/property/debug.hwui.renderer");
        String original = read(model);
        File backup = new File(root, "storage/emulated/0/Download/props.json");
        Uri uri = Uri.fromFile(backup);
        editor.findViewById(R.id.materialbutton1).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        String json = read(backup);
        assertTrue(json, json.contains("\"settings_type\": \"androidprops\"") && json.contains(original));

        Files.write(model.toPath(), "changed".getBytes());
        editor.findViewById(R.id.rjson).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        AdbActivityTest.waitUntil(() -> { try { return read(model).equals(original); } catch (Exception e) { return false; } });
        assertTrue(new File(root, "data/system/settings/system/screen_brightness").exists());
    }
}
