/*
 * Check-change listener that forwards a switch and its new state to one of five NexEditorFragment
 * handlers picked by mode: lobby enhance, combat FPS, separate config, fine tune, or, for mode 4
 * and any other value, gyro.
 */
package com.dornevan;

import android.widget.CompoundButton;

public final class NexEditorCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final NexEditorFragment fragment;

    public NexEditorCheckListener(NexEditorFragment f, int mode) {
        this.mode = mode;
        this.fragment = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton b, boolean checked) {
        switch (mode) {
            case 0:
                fragment.onLobbyEnhanceChanged(b, checked);
                break;
            case 1:
                fragment.onCombatFpsToggled(b, checked);
                break;
            case 2:
                fragment.onSeparateConfigChanged(b, checked);
                break;
            case 3:
                fragment.onFineTuneSwitchChanged(b, checked);
                break;
            default:
                fragment.onGyroSwitchChanged(b, checked);
                break;
        }
    }
}
