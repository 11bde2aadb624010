/*
 * Shared click listener that chooses its action from a kind and passes stored objects to handlers
 * in several screens. Kind 0 saves a custom command in AdbActivity, kind 1 confirms an add in
 * EditorActivity, kinds 2 to 4 call preset and property handlers on NexEditorFragment, kind 5
 * applies a colour preset in SettingsMenuActivity, and every other kind toggles a doze selection.
 * Each slot is cast only when the click happens, so the objects passed at construction must match
 * what the chosen kind expects.
 */
package com.dornevan;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashSet;

/** @noinspection ALL*/
public final class MultiClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, and every branch returns right after its one call.
     */
    public final int kind;

    /**
     * Usually the screen whose handler is called, but for the default kind it is the HashSet of
     * selections.
     */
    public final Object ctx;

    /**
     * Their types depend on kind: edit fields, strings, a property item, a view, preferences or
     * chips.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public MultiClickListener(int kind, Object ctx, Object arg1, Object arg2, Object arg3) {
        this.kind = kind;
        this.ctx = ctx;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Puts the dialog into arg3 rather than in argument order, which matches kinds 2 and 4, the
     * ones that read arg3 as a BottomSheetDialog.
     */
    public MultiClickListener(NexEditorFragment fragment, BottomSheetDialog dialog, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.ctx = fragment;
        this.arg3 = dialog;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                AdbActivity.saveCustomCommand(
                        (AdbActivity) ctx,
                        (TextInputEditText) arg1,
                        (TextInputEditText) arg2,
                        (BottomSheetDialog) arg3,
                        view);
                return;

            // Unlike the other kinds, this one expects the dialog in arg3 to be an AppCompat
            // AlertDialog.
            case 1:
                ((EditorActivity) ctx).confirmAdd(
                        (TextInputEditText) arg1,
                        (TextInputEditText) arg2,
                        (androidx.appcompat.app.AlertDialog) arg3,
                        view);
                return;

            case 2:
                ((NexEditorFragment) ctx).onPresetOpenClicked(
                        (BottomSheetDialog) arg3,
                        (String) arg1,
                        (String) arg2,
                        view);
                return;

            // Reads arg3 as a String, so this kind must be built with the five-argument Object
            // constructor, since the fragment constructor always stores a dialog there.
            case 3:
                ((NexEditorFragment) ctx).handleDeletePresetClick(
                        (String) arg1,
                        (String) arg2,
                        (String) arg3,
                        view);
                return;

            case 4:
                ((NexEditorFragment) ctx).handleDeletePropClick(
                        (BottomSheetDialog) arg3,
                        (PropertyItem) arg1,
                        (View) arg2,
                        view);
                return;

            // Both arg1 and arg3 are cast to SharedPreferences, so two preference objects must be
            // supplied.
            case 5:
                SettingsMenuActivity.onColorPresetClick(
                        (SettingsMenuActivity) ctx,
                        (SharedPreferences) arg1,
                        (String[]) arg2,
                        (SharedPreferences) arg3,
                        view);
                return;

            // Every kind above 5, and any negative kind, lands here and calls a static method with
            // ctx as the selection set and the two chips.
            default:
                ThreeFragmentActivity._toggleDozeSelection(
                        (HashSet) ctx, (String) arg1, (Chip) arg2, (Chip) arg3, view);
                return;
        }
    }
}
