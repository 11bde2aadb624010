/*
 * Handles a radio choice in a bottom sheet for a property item. Kind 0 passes everything to
 * onLabeledRadioChecked. Any other kind acts only when the checked id equals the last option
 * index, closing the sheet and opening the value sheet for the same item and value view.
 */
package com.dornevan;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The owner's required type depends on kind. Kind 0 needs a NexEditorFragment and any other kind a
 * NexEditorFragment, or the cast throws.
 */
public final class RadioChoiceListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final androidx.fragment.app.Fragment owner;
    public final String[] options;
    public final BottomSheetDialog dialog;
    public final PropertyItem item;
    public final TextView valueView;

    public RadioChoiceListener(androidx.fragment.app.Fragment owner, String[] options, BottomSheetDialog dialog, PropertyItem item, TextView valueView, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.options = options;
        this.dialog = dialog;
        this.item = item;
        this.valueView = valueView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0:
                ((NexEditorFragment) owner).onLabeledRadioChecked(options, dialog, item, valueView, group, checkedId);
                break;
            default:
                NexEditorFragment fragment = (NexEditorFragment) owner;
                // The id is compared with an index, so this matches only when radio ids are option
                // positions. With five options, only id 4 opens the value sheet.
                if (checkedId == options.length - 1) {
                    dialog.dismiss();
                    fragment.showValueSheet(item, valueView);
                }
                break;
        }
    }
}
