/*
 * Adds no members, so it behaves as a plain GradientDrawable.
 */
package com.dornevan;

import android.graphics.drawable.GradientDrawable;

public final class StyledGradientDrawable extends GradientDrawable {
}
