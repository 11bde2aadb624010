/*
 * Click listener that routes a tap to one of eight GamelistActivity handlers: four renderer
 * choices, a reset and three power modes. Each handler receives the stored SharedPreferences and
 * the clicked view. Kind is fixed at construction, and any kind outside 0 to 6 selects the
 * performance mode handler.
 */
package com.dornevan;

import android.content.SharedPreferences;
import android.view.View;

public final class GamelistClickListener implements View.OnClickListener {
    // Selects which handler runs on click.
    public final int kind;
    public final GamelistActivity activity;
    /**
     * The same preferences object is passed to every handler; the listener itself never reads or
     * writes it.
     */
    public final SharedPreferences preferences;

    public GamelistClickListener(GamelistActivity gamelistActivity, SharedPreferences sharedPreferences, int kind) {
        this.kind = kind;
        this.activity = gamelistActivity;
        this.preferences = sharedPreferences;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.onOpenGlRenderClick(this.preferences, view);
                return;
            case 1:
                this.activity.onSkiaGlRenderClick(this.preferences, view);
                return;
            case 2:
                this.activity.onVulkanRenderClick(this.preferences, view);
                return;
            case 3:
                this.activity.onRenderResetClick(this.preferences, view);
                return;
            case 4:
                this.activity.onSkiaVkRenderClick(this.preferences, view);
                return;
            case 5:
                this.activity.onBatterySavingClick(this.preferences, view);
                return;
            case 6:
                this.activity.onBalancedModeClick(this.preferences, view);
                return;
            // Kind 7 and every unlisted value, negatives included, end here.
            default:
                this.activity.onPerformanceModeClick(this.preferences, view);
                return;
        }
    }
}
