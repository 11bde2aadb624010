package com.dornevan;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.Arrays;

/**
 * The settings screen: the pro key (activate, revoke), language, theme mode, colour preset and
 * dynamic colour (written to ThemeUtils' prefs), the Shizuku permission, force stop, reset of the
 * app data, the property editor, rating and more apps. Its clicks are SettingsMenuClickListener
 * kinds 0-9 and the listeners set up in onCreate.
 */
public class SettingsMenuActivity extends AppCompatActivity {
    /** The languages offered: "" follows the system. */
    static final String[] LANGUAGE_TAGS = {"", "en", "hi", "id", "es"};
    static final String[] LANGUAGE_NAMES = {"System default", "English", "हिन्दी", "Bahasa Indonesia", "Español"};
    /** The theme modes offered, by menu item id. */
    static final int[] THEME_MODES = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES};
    static final String[] THEME_MODE_NAMES = {"System default", "Light", "Dark"};
    /** The colour presets: 0 is the default scheme, 1-5 the presets of ColorTabBar. */
    static final String[] COLOR_PRESET_NAMES = {"Default", "Green", "Purple", "Red", "Orange", "Teal"};

    EditText etLicenseKey;
    MaterialButton btnGenerateKey;
    TextView appStatus;
    View btnRevokeKey;
    TextView colorPresetValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyIfEnabled(this);
        setContentView(R.layout.settings_menu);
        etLicenseKey = findViewById(R.id.etLicenseKey);
        btnGenerateKey = findViewById(R.id.btnGenerateKey);
        appStatus = findViewById(R.id.appStatus);
        btnRevokeKey = findViewById(R.id.btnRevokeKey);
        int[] ids = {R.id.btnGenerateKey, R.id.btnRevokeKey, R.id.settings_back, R.id.settings_ad_privacy, R.id.settings_cloud_backup,
                R.id.settings_force_stop, R.id.settings_reset_data, R.id.settings_property_editor, R.id.settings_rate, R.id.settings_more_apps};
        for (int kind = 0; kind < ids.length; kind++) {
            findViewById(ids[kind]).setOnClickListener(new SettingsMenuClickListener(this, kind));
        }
        findViewById(R.id.settings_shizuku_permission).setOnClickListener(new ShizukuPermissionClickListener(this));

        SharedPreferences prefs = ThemeUtils.prefs(this);
        ((TextView) findViewById(R.id.settings_language_value)).setText(LANGUAGE_NAMES[Math.max(languageIndex(), 0)]);
        findViewById(R.id.settings_language).setOnClickListener(new MultiActionClickListener(6, this, LANGUAGE_NAMES));

        TextView themeModeValue = findViewById(R.id.settings_theme_mode_value);
        int themeModeIndex = indexOf(THEME_MODES, prefs.getInt(ThemeUtils.KEY_THEME_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        themeModeValue.setText(THEME_MODE_NAMES[Math.max(themeModeIndex, 0)]);
        findViewById(R.id.settings_theme_mode).setOnClickListener(new MultiClickListener2(this, prefs, themeModeValue, 9));

        colorPresetValue = findViewById(R.id.settings_color_preset_value);
        int preset = ThemeUtils.getColorPreset(this);
        colorPresetValue.setText(COLOR_PRESET_NAMES[preset >= 0 && preset < COLOR_PRESET_NAMES.length ? preset : 0]);
        findViewById(R.id.settings_color_preset).setOnClickListener(new MultiClickListener(5, this, prefs, COLOR_PRESET_NAMES, prefs));

        MaterialSwitch dynamicColor = findViewById(R.id.settings_dynamic_color);
        dynamicColor.setChecked(ThemeUtils.isDynamicColorEnabled(this));
        dynamicColor.setOnCheckedChangeListener(new ToggleCheckListener(1, this, prefs));

        // The key UI shows the licence state once the check has finished.
        LicenseManager.get(this).checkLicense(new DispatchRunnable(this, 10));
    }

    /** The offered language the app is set to, -1 if none of them. */
    private static int languageIndex() {
        return Arrays.asList(LANGUAGE_TAGS).indexOf(AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return i;
        }
        return -1;
    }

    /** Shows the licence state: pro, or the prompt for a key; revoke only while a key is stored. */
    static void refreshLicenseState(SettingsMenuActivity a) {
        LicenseManager licenseManager = LicenseManager.get(a);
        boolean licensed = licenseManager.isLicensed();
        a.appStatus.setText(SketchApplication.str(licensed ? R.string.pro_member : R.string.enter_your_pro_key_to_unlock_ad_free));
        a.btnGenerateKey.setText(licensed ? "Activated" : SketchApplication.str(R.string.activate));
        a.btnGenerateKey.setEnabled(!licensed);
        a.btnRevokeKey.setVisibility(licenseManager.isActivated() ? View.VISIBLE : View.GONE);
    }

    static void showLanguagePicker(SettingsMenuActivity a, String[] languages, View v) {
        new MaterialAlertDialogBuilder(a)
                .setTitle("Language")
                .setSingleChoiceItems(languages, Math.max(languageIndex(), 0), new DialogClickListener(9))
                .show();
    }

    /** Sets the app language (AppCompat keeps it and recreates the screens in it). */
    static void applyLanguageSelection(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppCompatDelegate.setApplicationLocales(which <= 0 ? LocaleListCompat.getEmptyLocaleList() : LocaleListCompat.forLanguageTags(LANGUAGE_TAGS[which]));
    }

    static void showThemeModeMenu(SettingsMenuActivity a, SharedPreferences prefs, TextView value, View v) {
        PopupMenu popup = new PopupMenu(a, v);
        for (int i = 0; i < THEME_MODE_NAMES.length; i++) {
            popup.getMenu().add(Menu.NONE, i, i, THEME_MODE_NAMES[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(prefs, value, 1));
        popup.show();
    }

    /** Keeps the chosen mode (ThemeUtils applies it at each start) and applies it now. */
    static boolean onThemeModeSelected(SharedPreferences prefs, TextView value, MenuItem item) {
        int mode = THEME_MODES[item.getItemId()];
        prefs.edit().putInt(ThemeUtils.KEY_THEME_MODE, mode).apply();
        value.setText(item.getTitle());
        AppCompatDelegate.setDefaultNightMode(mode);
        return true;
    }

    static void onColorPresetClick(SettingsMenuActivity a, SharedPreferences prefs, String[] names, SharedPreferences target, View v) {
        new MaterialAlertDialogBuilder(a)
                .setTitle("Colour preset")
                .setSingleChoiceItems(names, prefs.getInt(ThemeUtils.KEY_COLOR_PRESET, 0), new DialogClickListener3(a, target, names, 3))
                .show();
    }

    static void onColorPresetPicked(SettingsMenuActivity a, SharedPreferences prefs, String[] names, DialogInterface dialog, int which) {
        prefs.edit().putInt(ThemeUtils.KEY_COLOR_PRESET, which).apply();
        a.colorPresetValue.setText(names[which]);
        dialog.dismiss();
    }

    static void onDynamicColorToggled(SettingsMenuActivity a, SharedPreferences prefs, CompoundButton button, boolean checked) {
        prefs.edit().putBoolean(ThemeUtils.KEY_DYNAMIC_COLOR, checked).apply();
    }
}
