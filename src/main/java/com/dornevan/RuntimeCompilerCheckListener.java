/*
 * Routes a compound button's checked change to a static handler on one of two activities, chosen
 * by kind. Kind 0 goes to onAggressiveDexChanged and kind 1 to onHardcoreModeChanged on
 * RuntimeCompilerActivity; any other kind goes to HeroActivity.onHeroOptionChecked.
 */
package com.dornevan;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

public final class RuntimeCompilerCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final AppCompatActivity activity;

    public RuntimeCompilerCheckListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The activity is cast for each kind, so a kind that does not match the activity throws
        // ClassCastException on the first change.
        switch (this.kind) {
            case 0:
                RuntimeCompilerActivity.onAggressiveDexChanged((RuntimeCompilerActivity) this.activity, button, isChecked);
                return;
            case 1:
                RuntimeCompilerActivity.onHardcoreModeChanged((RuntimeCompilerActivity) this.activity, button, isChecked);
                return;
            default:
                HeroActivity.onHeroOptionChecked((HeroActivity) this.activity, button, isChecked);
                return;
        }
    }
}
