package com.dornevan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.color.DynamicColors;

/**
 * Reads the theme choices that the settings screen writes to the prefs file "theme": the colour
 * preset (1-5; anything else is the default scheme), the dynamic colour switch and the theme mode
 * (an AppCompatDelegate night mode).
 */
public final class ThemeUtils {
    static final String PREFS = "theme";
    static final String KEY_COLOR_PRESET = "color_preset";
    static final String KEY_DYNAMIC_COLOR = "dynamic_color";
    static final String KEY_THEME_MODE = "theme_mode";

    private ThemeUtils() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getColorPreset(Context context) {
        return prefs(context).getInt(KEY_COLOR_PRESET, 0);
    }

    public static boolean isDynamicColorEnabled(Context context) {
        return prefs(context).getBoolean(KEY_DYNAMIC_COLOR, false);
    }

    /**
     * Called before setContentView: sets the chosen theme mode (once a process; AppCompat keeps it)
     * and lays the wallpaper colours over the theme when switched on (Android 12+).
     */
    public static void applyIfEnabled(Activity activity) {
        int mode = prefs(activity).getInt(KEY_THEME_MODE, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        if (mode != AppCompatDelegate.getDefaultNightMode()) AppCompatDelegate.setDefaultNightMode(mode);
        if (isDynamicColorEnabled(activity)) DynamicColors.applyToActivityIfAvailable(activity);
    }
}
