package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's jobs that need no device. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuActivityTest {

    private SettingsMenuActivity open() {
        SettingsMenuActivity a = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static String text(SettingsMenuActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void resetAppCompat() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    @Test
    public void activateRejectsEmptyFieldAndAnyKey() {
        SettingsMenuActivity a = open();
        a.findViewById(R.id.btnGenerateKey).performClick();
        assertTrue(a.btnGenerateKey.isEnabled());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        a.etLicenseKey.setText("  ANY-KEY-1234 ");
        a.btnGenerateKey.performClick();
        assertEquals("Verifying...", ShadowToast.getTextOfLatestToast());
        assertFalse(a.btnGenerateKey.isEnabled());
        ShadowLooper.idleMainLooper();
        assertTrue(a.btnGenerateKey.isEnabled());
        assertFalse(LicenseManager.get(a).isLicensed());
        assertFalse(LicenseManager.get(a).isActivated());
        assertEquals(a.getString(R.string.enter_your_pro_key_to_unlock_ad_free), text(a, R.id.appStatus));
    }

    @Test
    public void revokeResetsTheKeyUi() {
        SettingsMenuActivity a = open();
        a.etLicenseKey.setText("OLD-KEY");
        a.btnGenerateKey.setText("Activated");
        a.findViewById(R.id.btnRevokeKey).performClick();
        assertEquals("", a.etLicenseKey.getText().toString());
        assertEquals(a.getString(R.string.activate), a.btnGenerateKey.getText().toString());
        assertEquals(a.getString(R.string.enter_your_pro_key_to_unlock_ad_free), text(a, R.id.appStatus));
        assertEquals(android.view.View.GONE, a.btnRevokeKey.getVisibility());
        assertFalse(LicenseManager.get(a).isActivated());
    }

    @Test
    public void themeModeIsKeptAndApplied() {
        SettingsMenuActivity a = open();
        a.findViewById(R.id.settings_theme_mode).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        assertEquals("Dark", text(a, R.id.settings_theme_mode_value));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        ThemeUtils.applyIfEnabled(open());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void languageIsSet() {
        SettingsMenuActivity a = open();
        a.findViewById(R.id.settings_language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(3);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("id", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertEquals("Bahasa Indonesia", text(open(), R.id.settings_language_value));
    }

    @Test
    public void colourPresetAndDynamicColourReachThemeUtils() {
        SettingsMenuActivity a = open();
        a.findViewById(R.id.settings_color_preset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(2);
        assertEquals("Purple", text(a, R.id.settings_color_preset_value));
        assertEquals(2, ThemeUtils.getColorPreset(a));
        assertFalse(ThemeUtils.isDynamicColorEnabled(a));
        a.findViewById(R.id.settings_dynamic_color).performClick();
        assertTrue(ThemeUtils.isDynamicColorEnabled(a));
    }

    @Test
    public void propertyEditorOpens() {
        SettingsMenuActivity a = open();
        a.findViewById(R.id.settings_property_editor).performClick();
        assertEquals(EditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAndMoreAppsOpenTheStore() {
        SettingsMenuActivity a = open();
        a.findViewById(R.id.settings_rate).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.dornevan", rate.getDataString());
        a.findViewById(R.id.settings_more_apps).performClick();
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
