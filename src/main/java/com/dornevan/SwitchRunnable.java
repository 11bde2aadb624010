/*
 * Runnable with four untyped slots whose kind chooses a static or instance method to receive them
 * after casting, so each constructor's arguments must match what that kind's method takes. The
 * four-argument constructor always yields kind 0 for a chip and button pair, while the
 * five-argument constructor takes kind from the caller.
 */
package com.dornevan;

import android.widget.ScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import java.io.Serializable;
import java.util.List;

public final class SwitchRunnable implements Runnable {
    // Selects which task runs.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public SwitchRunnable(Chip chip, MaterialButton materialButton, Chip chip2, MaterialButton materialButton2) {
        this.kind = 0;
        this.first = chip;
        this.second = materialButton;
        this.third = chip2;
        this.fourth = materialButton2;
    }

    /**
     * value is stored in third and payload in second, so in run the third slot is passed first for
     * kinds 1 and 3 and as the parser for kind 2.
     */
    public SwitchRunnable(Object target, Object value, Serializable payload, Object extra, int kind) {
        this.kind = kind;
        this.first = target;
        this.third = value;
        this.second = payload;
        this.fourth = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                FlasherActivity.applyChipButtonPair((Chip) this.first, (MaterialButton) this.second, (Chip) this.third, (MaterialButton) this.fourth);
                return;
            case 1:
                FlasherActivity.fetchSavViaRunAs((FlasherActivity) this.first, (String) this.third, (String) this.second, (ScrollView) this.fourth);
                return;
            case 2:
                ((NexEditorFragment) this.first).onDefaultParsed((ActiveSavParser) this.third, (byte[]) this.second, (List) this.fourth);
                return;
            // Every kind other than 0, 1 and 2 runs the web interface's command callback.
            default:
                ((TurboWebInterface) this.first).runCommandCallback((String) this.third, (String) this.second, (String) this.fourth);
                return;
        }
    }
}
