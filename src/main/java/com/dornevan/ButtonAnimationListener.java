/*
 * Forwards each frame of a ValueAnimator to one of four static animation steps in FlasherActivity,
 * along with the two buttons given at construction; kind is fixed when the listener is built and
 * picks the step on every frame.
 */
package com.dornevan;

import android.animation.ValueAnimator;

import com.google.android.material.button.MaterialButton;

public final class ButtonAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which animation step runs.
    public final int kind;
    public final MaterialButton first;
    public final MaterialButton second;

    public ButtonAnimationListener(MaterialButton materialButton, MaterialButton materialButton2, int kind) {
        this.kind = kind;
        this.first = materialButton;
        this.second = materialButton2;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                FlasherActivity.animateButtonsFade(this.first, this.second, valueAnimator);
                return;
            case 1:
                FlasherActivity.animateButtonsPulse(this.first, this.second, valueAnimator);
                return;
            case 2:
                FlasherActivity.animateButtonPair(this.first, this.second, valueAnimator);
                return;
            // Any kind other than 0, 1 or 2, negatives included, falls through to the reverse
            // animation.
            default:
                FlasherActivity.animateButtonsReverse(this.first, this.second, valueAnimator);
                return;
        }
    }
}
