/*
 * Slider listener that routes value changes by mode. Modes 0 and 1 go to the NexEditorFragment
 * brightness and FPS handlers, and any other mode goes to RuntimeCompilerActivity's static
 * handler, with slider, value and fromUser passed unchanged.
 */
package com.dornevan;

import com.google.android.material.slider.Slider;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final int mode;
    public final Object target;

    public SliderChangeListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        switch (mode) {
            case 0:
                ((NexEditorFragment) target).onBrightnessChanged(slider, value, fromUser);
                break;
            case 1:
                ((NexEditorFragment) target).onFpsSliderChanged(slider, value, fromUser);
                break;
            default:
                RuntimeCompilerActivity.onSeekbarChanged((RuntimeCompilerActivity) target, slider, value, fromUser);
                break;
        }
    }
}
