/*
 * Serves two unrelated callbacks from three untyped fields, depending on what the constructor
 * received. As a chip-group listener, it switches a value entry between a boolean chip group and a
 * text field set up for signed integers or decimals. As a process-complete listener, it hands
 * shell output to a fragment.
 */
package com.dornevan;

import android.text.InputType;
import android.view.View;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public final class ChipValueListener implements ShizukuShell.OnProcessCompleteListener, ChipGroup.OnCheckedStateChangeListener {

    public final Object group;
    public final Object editText;
    public final Object layout;

    /**
     * For chip use, pass a TextInputLayout, a ChipGroup and a TextInputEditText. For shell use,
     * pass a NexEditorFragment and two Strings.
     */
    public ChipValueListener(Object layout, Object group, Object editText) {
        this.layout = layout;
        this.group = group;
        this.editText = editText;
    }

    @Override
    public void onCheckedChanged(ChipGroup chipGroup, List checkedIds) {
        TextInputLayout textInputLayout = (TextInputLayout) layout;
        ChipGroup chipGroup1 = (ChipGroup) group;
        TextInputEditText textInputEditText = (TextInputEditText) editText;
        // An empty selection leaves every view as it was.
        if (!checkedIds.isEmpty()) {
            // Only the first checked id is read, so the group is expected to allow a single
            // choice.
            int iIntValue = (Integer) checkedIds.get(0);
            // The boolean chip hides the text field and shows the chip group; any other chip does
            // the reverse.
            boolean zEquals = iIntValue == R.id.chip_bool;
            textInputLayout.setVisibility(zEquals ? View.GONE : View.VISIBLE);
            chipGroup1.setVisibility(zEquals ? View.VISIBLE : View.GONE);
            if (iIntValue == R.id.chip_int) {
                textInputLayout.setHint(SketchApplication.str(R.string.value_integer));
                // A signed-number keyboard with no decimal point. The float branch adds the
                // decimal flag. Other chip ids keep the previous hint and input type.
                textInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (iIntValue == R.id.chip_float) {
                textInputLayout.setHint(SketchApplication.str(R.string.value_decimal));
                textInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    /**
     * The two strings held in group and editText are passed to the fragment ahead of the shell
     * output.
     */
    @Override
    public void onProcessComplete(String str) {
        ((NexEditorFragment) layout).onGamePathPeekResult((String) group, (String) editText, str);
    }
}
