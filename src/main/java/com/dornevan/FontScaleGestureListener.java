package com.dornevan;

import android.util.TypedValue;
import android.view.ScaleGestureDetector;

/**
 * Pinch-to-zoom for the output text, kept between 20 and 200 px.
 */
public final class FontScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final AdbActivity activity;

    public FontScaleGestureListener(AdbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        AdbActivity activity = this.activity;
        float textSize = activity.outputView.getTextSize();
        // The result is clamped to 20–200 px. For example, 30 px × 1.1 gives 33 px, and 190 px ×
        // 1.1 gives 209, which becomes 200.
        float size = Math.max(20.0f, Math.min(detector.getScaleFactor() * textSize, 200.0f));
        // COMPLEX_UNIT_PX matches the pixel value getTextSize() returns.
        activity.outputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return true;
    }
}
