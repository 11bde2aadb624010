package com.dornevan;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Click handler for the render and power-mode choices. The kind picks which GamelistActivity
 * handler runs with the shared preferences.
 */
public final class GamelistClickListener implements View.OnClickListener {
    // Selects which handler runs on click.
    public final int kind;
    public final GamelistActivity activity;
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
                GamelistActivity.onOpenGlRenderClick(this.activity, this.preferences, view);
                return;
            case 1:
                GamelistActivity.onSkiaGlRenderClick(this.activity, this.preferences, view);
                return;
            case 2:
                GamelistActivity.onVulkanRenderClick(this.activity, this.preferences, view);
                return;
            case 3:
                GamelistActivity.onRenderResetClick(this.activity, this.preferences, view);
                return;
            case 4:
                GamelistActivity.onSkiaVkRenderClick(this.activity, this.preferences, view);
                return;
            case 5:
                GamelistActivity.onBatterySavingClick(this.activity, this.preferences, view);
                return;
            case 6:
                GamelistActivity.onBalancedModeClick(this.activity, this.preferences, view);
                return;
            // Every kind outside 0 to 6 lands here, so an out-of-range kind selects performance
            // mode instead of failing.
            default:
                GamelistActivity.onPerformanceModeClick(this.activity, this.preferences, view);
                return;
        }
    }
}
