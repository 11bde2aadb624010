/*
 * Forwards each ValueAnimator frame to one of several handlers chosen by the mode fixed at
 * construction, so one listener class can drive the FlasherActivity layout animations and a
 * RamGaugeView.
 */
package com.dornevan;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

public final class AnimatorUpdateDispatcher
implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View view;

    public AnimatorUpdateDispatcher(int n, View view) {
        this.mode = n;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Modes 0 to 3 need the stored view to be a LinearLayout, and any other mode needs a
        // RamGaugeView; a mismatched view makes the cast throw ClassCastException on the first
        // frame.
        switch (this.mode) {
            case 0: {
                FlasherActivity.animateLayoutAlpha((LinearLayout)this.view, valueAnimator);
                break;
            }
            case 1: {
                FlasherActivity.animateLayoutExpand((LinearLayout)this.view, valueAnimator);
                break;
            }
            case 2: {
                FlasherActivity.animateLayoutCollapse((LinearLayout)this.view, valueAnimator);
                break;
            }
            case 3: {
                FlasherActivity.animateLayoutHeight((LinearLayout)this.view, valueAnimator);
                break;
            }
            default: {
                ((RamGaugeView)this.view).onAnimationUpdate(valueAnimator);
            }
        }
    }
}
