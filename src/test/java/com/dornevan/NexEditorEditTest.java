package com.dornevan;

import static com.dornevan.NexEditorScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevan.stubs.DeviceStandIn;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edits on the FPS/graphics page and the Advanced page, checked on the serialized save. */
@RunWith(RobolectricTestRunner.class)
public class NexEditorEditTest {

    @Before
    public void setUp() {
        PerfLabScreen.startDevice();
    }

    @After
    public void tearDown() {
        DeviceStandIn.stop();
    }

    private static View advCard(NexEditorFragment tab, String key) {
        click(tab, R.id.nex_tab_advanced);
        return ((LinearLayout) view(tab, R.id.nex_adv_list)).findViewWithTag(key);
    }

    @Test
    public void fpsAndGraphicsButtonsWriteTheirKeys() throws Exception {
        NexEditorFragment tab = open();
        int before = tab.parser.getAllProperties().size();
        click(tab, R.id.nex_fps_8);
        MaterialButtonToggleGroup quality = view(tab, R.id.nex_quality_battle_group);
        click(quality.getChildAt(5));
        MaterialButtonToggleGroup style = view(tab, R.id.nex_style_battle_group);
        click(style.getChildAt(4));
        click(tab, R.id.nex_lobby_enhance_switch);

        ActiveSavParser p = written(tab);
        assertEquals(8, p.getInt("FPSLevel"));
        assertEquals(8, p.getInt("BattleFPS"));
        assertEquals(6, p.getInt("BattleRenderQuality"));
        assertEquals(6, p.getInt("LobbyRenderQuality"));
        assertEquals(5, p.getInt("LobbyRenderStyle"));
        assertEquals(1, p.getInt("nEnhancedLobbyQuality"));
        assertEquals(before, p.getAllProperties().size());
        assertEquals(1.0f, p.getFloat("ScreenLightness"), 0f);
        assertTrue(tab.hasChanges);
    }

    @Test
    public void brightnessSliderWritesTheFactor() throws Exception {
        NexEditorFragment tab = open();
        Slider brightness = view(tab, R.id.nex_brightness_slider);
        // A user drag reports fromUser = true, as the slider does for touches.
        tab.onBrightnessChanged(brightness, 150f, true);
        assertEquals(1.5f, written(tab).getFloat("ScreenLightness"), 0f);
        // A save without the key gets it as a float.
        tab.parser.deleteProperty("ScreenLightness");
        tab.onBrightnessChanged(brightness, 150f, true);
        assertEquals(1.5f, written(tab).getFloat("ScreenLightness"), 0f);
    }

    @Test
    public void advancedValueSheetWritesAndRefusesBadInput() throws Exception {
        NexEditorFragment tab = open();
        View card = advCard(tab, "FPSFineTuneNum");
        click(card);
        TextView input = sheet(R.id.edit_value_et);
        input.setText("200");
        click(sheet(R.id.edit_sheet_apply));
        waitForToast(str(R.string.fps_must_be_between_15_and_165));
        input.setText("9x");
        click(sheet(R.id.edit_sheet_apply));
        waitForToast(str(R.string.invalid_number_format));
        input.setText("90");
        click(sheet(R.id.edit_sheet_apply));
        assertEquals(90, written(tab).getInt("FPSFineTuneNum"));
        assertTrue(((TextView) card.findViewById(R.id.prop_value)).getText().toString().contains("90"));
    }

    @Test
    public void advancedDeleteRemovesOnlyThatProperty() throws Exception {
        NexEditorFragment tab = open();
        int before = tab.parser.getAllProperties().size();
        advCard(tab, "Gyroscope").performLongClick();
        click(sheet(R.id.delete_prop_confirm));
        waitForToast("Gyroscope deleted");
        ActiveSavParser p = written(tab);
        assertFalse(p.hasProperty("Gyroscope"));
        assertEquals(before - 1, p.getAllProperties().size());
        assertTrue(p.hasProperty("ScreenLightness"));
    }

    @Test
    public void addPropertySheetAddsAndRefusesBadInput() throws Exception {
        NexEditorFragment tab = open();
        int before = tab.parser.getAllProperties().size();
        click(tab, R.id.nex_tab_advanced);
        click(tab, R.id.nex_adv_add);
        TextView key = sheet(R.id.add_prop_key);
        TextView value = sheet(R.id.add_prop_value);
        click(sheet(R.id.add_prop_apply));
        waitForToast(str(R.string.enter_a_property_key));
        key.setText("FPSLevel");
        click(sheet(R.id.add_prop_apply));
        waitForToast(str(R.string.property_already_exists));
        key.setText("AimAssist");
        value.setText("1.5x");
        click(sheet(R.id.add_prop_apply));
        waitForToast(str(R.string.invalid_value));
        value.setText("3");
        click(sheet(R.id.add_prop_apply));
        waitForToast(str(R.string.property_added));

        ActiveSavParser p = written(tab);
        assertEquals(3, p.getInt("AimAssist"));
        assertEquals(before + 1, p.getAllProperties().size());
        assertEquals(1.0f, p.getFloat("ScreenLightness"), 0f);
        assertTrue(((LinearLayout) view(tab, R.id.nex_adv_list)).findViewWithTag("AimAssist") != null);
    }
}
