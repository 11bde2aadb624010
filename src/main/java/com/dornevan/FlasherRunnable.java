/*
 * Carries up to eight loosely typed arguments so one Runnable class can defer either of two calls.
 * Mode 0 passes handleFailure an exception, a log TextView and its ScrollView, a boolean array, a
 * container and two buttons. Any other mode calls _buildDozeAppList on ThreeFragmentActivity with
 * a search field, containers, an inflater, the package manager, a set and a chip. run casts each
 * field to the type its branch needs, so the constructor's argument order must match that branch.
 */
package com.dornevan;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashSet;

public final class FlasherRunnable implements Runnable {

    public final int mode;

    public final Object target;

    public final Object arg1;

    public final View arg2;

    public final Object arg3;

    public final Object arg4;

    public final Object arg5;

    public final Button arg6;

    public final View arg7;

    public FlasherRunnable(Object obj, Object obj2, View view, Object obj3, Object obj4, Object obj5, Button button, View view2, int i) {
        this.mode = i;
        this.target = obj;
        this.arg1 = obj2;
        this.arg2 = view;
        this.arg3 = obj3;
        this.arg4 = obj4;
        this.arg5 = obj5;
        this.arg6 = button;
        this.arg7 = view2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FlasherActivity.handleFailure((FlasherActivity) this.target, (Exception) this.arg1, (TextView) this.arg2, (ScrollView) this.arg3, (boolean[]) this.arg4, (ViewGroup) this.arg5, (MaterialButton) this.arg6, (MaterialButton) this.arg7);
                return;
            default:
                ((ThreeFragmentActivity) this.target)._buildDozeAppList((TextInputEditText) this.arg1, (LinearLayout) this.arg2, (LayoutInflater) this.arg3, (PackageManager) this.arg4, (HashSet) this.arg5, (Chip) this.arg6, (LinearLayout) this.arg7);
                return;
        }
    }
}
