package com.google.android.gms.internal.ads;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.dornevan.SketchApplication;
import com.google.android.material.color.MaterialColors;

/** App helpers that the shrinker moved into this package. */
public final class AppHelpers {

    /** Toast of a formatted string resource. */
    public static void toast(int resId, Object[] args, Context context, int duration) {
        Toast.makeText(context, SketchApplication.str(resId, args), duration).show();
    }

    /** A dialog button's text colour: the theme attribute, or the colour resource where the theme lacks it. */
    public static void setButtonTextColor(Context context, int colorRes, Context themed, int attr, Button button) {
        button.setTextColor(MaterialColors.getColor(themed, attr, context.getResources().getColor(colorRes)));
    }

    /** Writes one boolean to the named SharedPreferences. */
    public static void putBoolean(Context context, String name, int mode, String key, boolean value) {
        context.getSharedPreferences(name, mode).edit().putBoolean(key, value).apply();
    }
}
