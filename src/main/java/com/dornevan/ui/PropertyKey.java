package com.dornevan.ui;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

/**
 * The value one of FloatingNavBar's springs animates: kind 0 indicatorX, 1 pressProgress,
 * 2 panelOffset, 3 highlightProgress. Each write redraws the bar.
 */
public final class PropertyKey extends FloatPropertyCompat<FloatingNavBar> {
    private final int kind;

    public PropertyKey(String name, int kind) {
        super(name);
        this.kind = kind;
    }

    @Override
    public float getValue(FloatingNavBar bar) {
        switch (kind) {
            case 0: return FloatingNavBar.getIndicatorX(bar);
            case 1: return FloatingNavBar.getPressProgress(bar);
            case 2: return FloatingNavBar.getPanelOffset(bar);
            default: return FloatingNavBar.getHighlightProgress(bar);
        }
    }

    @Override
    public void setValue(FloatingNavBar bar, float value) {
        switch (kind) {
            case 0:
                FloatingNavBar.setIndicatorX(bar, value);
                // Icons grow as the indicator nears their tab.
                FloatingNavBar.refreshIconScales(bar);
                break;
            case 1:
                FloatingNavBar.setPressProgress(bar, value);
                FloatingNavBar.setPillScaleX(bar, FloatingNavBar.getPressedScale(value));
                FloatingNavBar.setPillScaleY(bar, FloatingNavBar.getPressedScale(value));
                FloatingNavBar.refreshIconScales(bar);
                break;
            case 2:
                FloatingNavBar.setPanelOffset(bar, value);
                break;
            default:
                FloatingNavBar.setHighlightProgress(bar, value);
                break;
        }
        bar.invalidate();
    }
}
