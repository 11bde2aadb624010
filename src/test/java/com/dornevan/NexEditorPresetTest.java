package com.dornevan;

import static com.dornevan.NexEditorScreen.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevan.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/** The Presets page: built-in presets, saving the editor as a preset, applying a saved one to the game. */
@RunWith(RobolectricTestRunner.class)
public class NexEditorPresetTest {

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
    public void builtInPresetSetsItsValues() throws Exception {
        NexEditorFragment tab = open();
        click(tab, R.id.nex_tab_presets);
        LinearLayout builtins = view(tab, R.id.nex_builtin_presets_container);
        click(builtins.getChildAt(1).findViewById(R.id.preset_card_apply)); // Ultra HDR Graphics
        waitForToast(str(R.string.preset_loaded_tap_apply_to_push_chan));
        ActiveSavParser p = written(tab);
        assertEquals(7, p.getInt("FPSLevel"));
        assertEquals(6, p.getInt("BattleRenderQuality"));
        assertEquals(5, p.getInt("LobbyRenderStyle"));
    }

    /** Saves the editor (FPS 8) as "Mine", then loads the default and applies "Mine" to the game. */
    @Test
    public void savedPresetAppliesToTheGame() throws Exception {
        NexEditorFragment tab = open();
        click(tab, R.id.nex_fps_8);
        click(tab, R.id.nex_bar_preset);
        click(sheet(R.id.addpreset_save));
        waitForToast(str(R.string.preset_name_required));
        ((TextView) sheet(R.id.addpreset_name)).setText("Mine");
        click(sheet(R.id.addpreset_save));
        watchAd();
        waitForToast(str(R.string.preset_saved));

        LinearLayout saved = view(tab, R.id.nex_preset_list);
        assertEquals(1, saved.getChildCount());
        assertEquals("Mine", ((TextView) saved.getChildAt(0).findViewById(R.id.preset_card_name)).getText().toString());
        tab.parser.setInt("FPSLevel", 2);

        click(saved.getChildAt(0).findViewById(R.id.preset_card_apply));
        click(sheet(R.id.btn_apply_preset));
        watchAd();
        press(DialogInterface.BUTTON_POSITIVE);
        watchAd();
        waitForToast(str(R.string.applied_successfully));
        assertEquals(8, new ActiveSavParser(Files.readAllBytes(device(BGMI_SAV).toPath())).getInt("FPSLevel"));
    }
}
