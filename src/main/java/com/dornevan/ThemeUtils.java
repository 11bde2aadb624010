package com.dornevan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.material.color.DynamicColors;

/**
 * Reads the theme choices that the settings screen writes to the prefs file "theme": the colour
 * preset (1-5; anything else is the default scheme) and the dynamic colour switch.
 */
public final class ThemeUtils {
    static final String PREFS = "theme";
    static final String KEY_COLOR_PRESET = "color_preset";
    static final String KEY_DYNAMIC_COLOR = "dynamic_color";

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

    /** Called before setContentView: lays the wallpaper colours over the theme when switched on (Android 12+). */
    public static void applyIfEnabled(Activity activity) {
        if (isDynamicColorEnabled(activity)) DynamicColors.applyToActivityIfAvailable(activity);
    }
}
