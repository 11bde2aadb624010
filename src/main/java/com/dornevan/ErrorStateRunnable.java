/*
 * Defers one of six FlasherActivity view updates until a thread or view runs it, holding the
 * arguments in loosely typed fields. The first constructor stores an activity, a label, a scroll
 * view, a flag array, a container and two buttons for modes 0 to 4. The second always sets mode 5
 * and stores four chips, a label and two buttons for updateChipSelection. Because the fields use
 * broad types such as KeyEvent.Callback, View and Object, run casts them back according to the
 * mode.
 */
package com.dornevan;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

public final class ErrorStateRunnable
implements Runnable {
    public final int mode;
    /**
     * Activity and View both implement KeyEvent.Callback, so this field can hold either the
     * FlasherActivity or a Chip.
     */
    public final KeyEvent.Callback firstView;
    public final View secondView;
    public final TextView label;
    /**
     * Holds a boolean array in modes 0 to 4 and a Chip in mode 5.
     */
    public final Object extra;
    public final View container;
    public final MaterialButton leftButton;
    public final MaterialButton rightButton;

    public ErrorStateRunnable(FlasherActivity flasherActivity, TextView textView, ScrollView scrollView, boolean[] blArray, ViewGroup viewGroup, MaterialButton materialButton, MaterialButton materialButton2, int n) {
        this.mode = n;
        this.firstView = flasherActivity;
        this.label = textView;
        this.secondView = scrollView;
        this.extra = blArray;
        this.container = viewGroup;
        this.leftButton = materialButton;
        this.rightButton = materialButton2;
    }

    public ErrorStateRunnable(Chip chip, Chip chip2, TextView textView, Chip chip3, Chip chip4, MaterialButton materialButton, MaterialButton materialButton2) {
        // Mode 5 is fixed here because only updateChipSelection fits these fields. The first
        // constructor needs n between 0 and 4, since any other value reaches the default branch
        // and casts the activity to Chip.
        this.mode = 5;
        this.firstView = chip;
        this.secondView = chip2;
        this.label = textView;
        this.extra = chip3;
        this.container = chip4;
        this.leftButton = materialButton;
        this.rightButton = materialButton2;
    }

    @Override
    public final void run() {
        // Modes 0 to 4 pass the same seven arguments in the same order and differ only in which
        // static method receives them.
        switch (this.mode) {
            case 0: {
                FlasherActivity.updateViewState((FlasherActivity)this.firstView, this.label, (ScrollView)this.secondView, (boolean[])this.extra, (ViewGroup)this.container, this.leftButton, this.rightButton);
                break;
            }
            case 1: {
                FlasherActivity.onFlashFinished((FlasherActivity)this.firstView, this.label, (ScrollView)this.secondView, (boolean[])this.extra, (ViewGroup)this.container, this.leftButton, this.rightButton);
                break;
            }
            case 2: {
                FlasherActivity.refreshButtons((FlasherActivity)this.firstView, this.label, (ScrollView)this.secondView, (boolean[])this.extra, (ViewGroup)this.container, this.leftButton, this.rightButton);
                break;
            }
            case 3: {
                FlasherActivity.updateActionButtons((FlasherActivity)this.firstView, this.label, (ScrollView)this.secondView, (boolean[])this.extra, (ViewGroup)this.container, this.leftButton, this.rightButton);
                break;
            }
            case 4: {
                FlasherActivity.updateButtons((FlasherActivity)this.firstView, this.label, (ScrollView)this.secondView, (boolean[])this.extra, (ViewGroup)this.container, this.leftButton, this.rightButton);
                break;
            }
            default: {
                FlasherActivity.updateChipSelection((Chip)this.firstView, (Chip)this.secondView, this.label, (Chip)this.extra, (Chip)this.container, this.leftButton, this.rightButton);
            }
        }
    }
}
