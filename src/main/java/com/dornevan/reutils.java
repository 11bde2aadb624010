package com.dornevan;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Screen measures the tuning tab sizes its scroll view with (ThreeFragmentActivity.applyContentPadding). */
public final class reutils {
    private reutils() {}

    /** The status bar height in pixels, 0 when the platform does not define it. */
    public static int getSystemBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The display height in pixels. */
    public static int getDisplayHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The display width in pixels divided by ratio. */
    public static int getDisplayWidthRatio(Activity activity, float ratio) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / ratio);
    }

    /** dp converted to pixels. */
    public static float getDip(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
