/*
 * Receives the result string of a finished Shizuku shell process and passes it to
 * FlasherActivity.syncModuleSwitchCard with a view, a chip, a switch, the activity and a command
 * string. Each constructor stores its arguments in the shared fields. onProcessComplete casts them
 * back to Chip, MaterialSwitch, FlasherActivity and String, so a listener works only when its
 * fields hold objects of those types.
 */
package com.dornevan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class AdbProcessListener implements com.dornevan.shizuku.ShizukuShell.OnProcessCompleteListener {

    public final AppCompatActivity activity;

    public final TextView chip;

    public final View view;

    /**
     * Typed as Object so either constructor can store its argument here; onProcessComplete reads
     * it back as the String command.
     */
    public final Object command;

    public final TextView switchView;

    public AdbProcessListener(AdbActivity adbActivity, TextView textView, RecyclerView recyclerView, LinearLayout linearLayout, TextView textView2) {
        this.activity = adbActivity;
        this.chip = textView;
        this.view = recyclerView;
        this.command = linearLayout;
        this.switchView = textView2;
    }

    @Override
    public void onProcessComplete(final String result) {
        FlasherActivity.syncModuleSwitchCard(this.view, (Chip) this.chip, (MaterialSwitch) this.switchView, (FlasherActivity) this.activity, (String) this.command, result);
    }

    public AdbProcessListener(FlasherActivity flasherActivity, Chip chip, MaterialSwitch materialSwitch, View view, String str) {
        this.activity = flasherActivity;
        this.chip = chip;
        this.switchView = materialSwitch;
        this.view = view;
        this.command = str;
    }
}
