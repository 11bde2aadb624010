package com.dornevan;

import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

/**
 * Click handler shared by the driver list, the NexEditor and the property editor;
 * {@code action} selects what a click does.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects which case runs. Each case casts the five Object slots to its own types, so a
     * listener built with the wrong argument types throws ClassCastException on click.
     */
    public final int action;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public ActionClickListener(Object owner, Object first, Object second, Object third, Object fourth, Object fifth,
            int action) {
        this.action = action;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // Only asks for confirmation. DriverRemoveDialogListener removes the entry, and only
            // when the positive button is pressed. Cancel has no listener, so it just closes the
            // dialog.
            case 0: {
                GameCardAdapter adapter = (GameCardAdapter) owner;
                ArrayList games = (ArrayList) first;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) second;
                SharedPreferences prefs = (SharedPreferences) third;
                DriverGameListSaver onRemoved = (DriverGameListSaver) fourth;
                Runnable[] callbacks = (Runnable[]) fifth;
                new MaterialAlertDialogBuilder(adapter.activity)
                    .setTitle(SketchApplication.str(R.string.remove_game_2))
                    .setMessage(SketchApplication.str(R.string.remove_this_game_from_driver_overrid))
                    .setPositiveButton(SketchApplication.str(R.string.remove_2),
                            new DriverRemoveDialogListener(games, holder, prefs, onRemoved, callbacks))
                    .setNegativeButton(SketchApplication.str(R.string.cancel), null)
                    .show();
                return;
            }
            // Passes the clicked view through with the five slots in the order they were given.
            case 1:
                ((NexEditorFragment) owner).onLabeledApplyClicked((RadioGroup) first,
                        (String[]) second, (BottomSheetDialog) third, (PropertyItem) fourth, (TextView) fifth, view);
                return;
            // Adds a property from the bottom sheet. An empty key or a duplicate key only shows a
            // toast and writes nothing.
            case 2: {
                NexEditorFragment activity = (NexEditorFragment) owner;
                TextInputEditText keyInput = (TextInputEditText) first;
                ChipGroup typeGroup = (ChipGroup) second;
                ChipGroup boolGroup = (ChipGroup) third;
                TextInputEditText valueInput = (TextInputEditText) fourth;
                BottomSheetDialog dialog = (BottomSheetDialog) fifth;
                java.util.List filtered = activity.filtered;
                java.util.List all = activity.allProps;
                Editable keyText = keyInput.getText();
                String value = "";
                String key;
                // getText() can return null, and null is treated as an empty key.
                if (keyText != null) {
                    key = keyInput.getText().toString().trim();
                } else {
                    key = "";
                }
                if (key.isEmpty()) {
                    activity.toast(SketchApplication.str(R.string.enter_a_property_key));
                } else if (activity.parser.hasProperty(key)) {
                    activity.toast(SketchApplication.str(R.string.property_already_exists));
                } else {
                    // NumberFormatException must be caught before Exception. A bad number shows
                    // invalid_value and leaves the sheet open.
                    try {
                        int checkedChipId = typeGroup.getCheckedChipId();
                        // If no known type chip is checked, nothing is added, but the sheet still
                        // closes and the lists are rebuilt.
                        if (checkedChipId == R.id.chip_bool) {
                            activity.parser.createBoolProperty(key, boolGroup.getCheckedChipId() == R.id.chip_bool_true);
                        } else if (checkedChipId == R.id.chip_int) {
                            if (valueInput.getText() != null) {
                                value = valueInput.getText().toString().trim();
                            }
                            // An empty value returns early, so the sheet stays open for another
                            // try.
                            if (value.isEmpty()) {
                                activity.toast(SketchApplication.str(R.string.enter_a_value));
                                return;
                            }
                            activity.parser.createIntProperty(key, Integer.parseInt(value));
                        } else if (checkedChipId == R.id.chip_float) {
                            if (valueInput.getText() != null) {
                                value = valueInput.getText().toString().trim();
                            }
                            if (value.isEmpty()) {
                                activity.toast(SketchApplication.str(R.string.enter_a_value));
                                return;
                            }
                            activity.parser.createFloatProperty(key, Float.parseFloat(value));
                        }
                        dialog.dismiss();
                        // Re-parse the serialized save so the lists reflect the new property
                        activity.parser = new ActiveSavParser(activity.parser.toBytes());
                        // Both lists are cleared and refilled in place rather than replaced, so
                        // code holding these list objects sees the new contents. Any filter is
                        // dropped because filtered becomes a full copy.
                        all.clear();
                        all.addAll(activity.parser.getAllProperties());
                        filtered.clear();
                        filtered.addAll(all);
                        // Posted only after both lists have been rebuilt.
                        NexEditorFragment.runOnUi(new ActiveSaveRunnable(activity, 1));
                    } catch (NumberFormatException ex) {
                        activity.toast(SketchApplication.str(R.string.invalid_value));
                    } catch (Exception ex) {
                        activity.toast(SketchApplication.str(R.string.failed_2, ex.getMessage()));
                    }
                }
                return;
            }
            // Any action other than 0–2 applies a radio choice to an existing property. checkedId
            // is used both as a button id and as a spinner index, so button ids must equal label
            // positions.
            default: {
                NexEditorFragment activity = (NexEditorFragment) owner;
                RadioGroup group = (RadioGroup) first;
                String[] labels = (String[]) second;
                BottomSheetDialog dialog = (BottomSheetDialog) third;
                PropertyItem item = (PropertyItem) fourth;
                TextView valueView = (TextView) fifth;
                int checkedId = group.getCheckedRadioButtonId();
                // Nothing is written when no option or the last option is checked
                if (checkedId >= 0 && checkedId != labels.length - 1) {
                    int rawValue = ActiveSavParser.rawValueFromSpinnerIndex(item.key, checkedId);
                    activity.parser.setInt(item.key, rawValue);
                    item.rawValue = rawValue;
                    valueView.setText(activity.getDisplayVal(item));
                    // Set only when a value was actually written.
                    activity.hasChanges = true;
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
                return;
            }
        }
    }
}
