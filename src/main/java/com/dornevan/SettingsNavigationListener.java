package com.dornevan;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

public final class SettingsNavigationListener implements View.OnClickListener
{
    public final AppCompatActivity activity;
    public final AlertDialog dialog;
    public final int kind;

    public SettingsNavigationListener(AppCompatActivity activity, AlertDialog dialog, int kind)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v)
    {
        // kind 0 requires a GamelistActivity and any other kind a RuntimeCompilerActivity. Any
        // other activity type throws ClassCastException.
        switch (kind) {
            case 0: {
                // The dialog is dismissed before navigating, in both branches.
                dialog.dismiss();
                GamelistActivity ga = (GamelistActivity) activity;
                ga.startActivity(new Intent(ga.getApplicationContext(), SettingsMenuActivity.class));
                // overridePendingTransition affects only the transition started just before it, so
                // it must stay after startActivity.
                ga.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                return;
            }
            default: {
                dialog.dismiss();
                RuntimeCompilerActivity ra = (RuntimeCompilerActivity) activity;
                ra.startActivity(new Intent(ra.getApplicationContext(), SettingsMenuActivity.class));
                ra.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                return;
            }
        }
    }
}
