/*
 * Shared click listener that casts three untyped slots according to kind and runs one of eleven
 * actions, so the slot types must match what the chosen kind expects or a ClassCastException is
 * thrown on click. Most kinds forward to methods on activities, fragments or an update listener.
 * Kind 2 toggles a favourite in a history list, and kind 3 opens a removal confirmation whose
 * positive button hands the same slots to DialogClickListener3 kind 1. The default kind builds a
 * bottom sheet for editing one property, shaped by the property's type and by whether
 * ActiveSavParser knows labels for its key.
 */
package com.dornevan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.HashSet;
import java.util.Map;

public final class MultiClickListener2 implements View.OnClickListener {
    // Selects which handler runs on click.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiClickListener2(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((MainActivity.UpdateCheckListener) this.first).openLinkAndDismiss((Map) this.second, (AlertDialog) this.third);
                return;
            case 1:
                ((ThreeFragmentActivity) this.first)._removeDozePkg((String) this.third);
                return;
            case 2:
                HistoryCommandAdapter historyCommandAdapter = (HistoryCommandAdapter) this.first;
                String str = (String) this.second;
                HistoryViewHolder viewHolder = (HistoryViewHolder) this.third;
                // The adapter's set is flipped here and the activity's toggleFavorite gets the
                // same key; notifyItemChanged then rebinds only this row, at the holder's current
                // adapter position.
                HashSet hashSet = historyCommandAdapter.favorites;
                if (hashSet.contains(str)) {
                    // Membership decides the direction: an existing key is removed and a new one
                    // added, so two clicks restore the original set.
                    hashSet.remove(str);
                } else {
                    hashSet.add(str);
                }
                historyCommandAdapter.useListener.activity.toggleFavorite(str);
                historyCommandAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                return;
            case 3:
                MapListAdapter copyTarget = (MapListAdapter) this.first;
                String str2 = (String) this.second;
                androidx.appcompat.app.AlertDialog parentDialog = (androidx.appcompat.app.AlertDialog) this.third;
                AppCompatActivity appCompatActivity = copyTarget.activity;
                // This dialog only asks for confirmation; the deletion itself happens in
                // DialogClickListener3 kind 1, which receives the adapter, key and parent dialog
                // unchanged.
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(appCompatActivity, R.style.AppTheme_DialogOverlay));
                materialAlertDialogBuilder.setTitle(SketchApplication.str(R.string.remove_now));
                materialAlertDialogBuilder.setMessage(SketchApplication.str(R.string.are_you_sure_you_want_to_remove_this));
                materialAlertDialogBuilder.setPositiveButton(SketchApplication.str(R.string.delete), new DialogClickListener3(copyTarget, str2, parentDialog, 1));
                materialAlertDialogBuilder.setNegativeButton(SketchApplication.str(R.string.cancel), new DialogClickListener(0));
                androidx.appcompat.app.AlertDialog createDialog = materialAlertDialogBuilder.create();
                createDialog.show();
                // Button colours are set after show(), because AlertDialog.getButton returns the
                // buttons only once the dialog has been shown.
                createDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(appCompatActivity.getResources().getColor(R.color.dialog_btn_positive));
                createDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(appCompatActivity.getResources().getColor(R.color.dialog_btn_negative));
                return;
            case 4:
                // Kinds 4 to 9 only cast and forward, so the slot order given at construction must
                // match each target method's parameters.
                FlasherActivity.onGroupToggleClick((FlasherActivity) this.first, (boolean[]) this.second, (ViewGroup) this.third, view);
                return;
            case 5:
                FlasherActivity.onBackupConfirmed((FlasherActivity) this.first, (CheckBox) this.second, (BottomSheetDialog) this.third, view);
                return;
            case 6:
                ((NexEditorFragment) this.first).onLoadPresetClicked((BottomSheetDialog) this.second, (String) this.third, view);
                return;
            case 7:
                ((NexEditorFragment) this.first).showPresetOptions((String) this.second, (String) this.third);
                return;
            case 8:
                RuntimeCompilerActivity.onGameButtonClicked((RuntimeCompilerActivity) this.first, (MaterialButton) this.second, (String) this.third, view);
                return;
            case 9:
                SettingsMenuActivity.showThemeModeMenu((SettingsMenuActivity) this.first, (SharedPreferences) this.second, (TextView) this.third, view);
                return;
            default:
                // This is the property editor. Type 0 gets a true/false chip sheet, and type 1
                // gets a radio list when labels exist. Types 2 and 3, and type 1 without labels,
                // fall back to showValueSheet; any other type does nothing.
                NexEditorFragment towFragmentActivity = (NexEditorFragment) this.first;
                PropertyItem propertyItem = (PropertyItem) this.second;
                TextView textView2 = (TextView) this.third;
                int i = propertyItem.type;
                if (i == 0) {
                    // The sheet is inflated with no parent. The boolean content is then inflated
                    // against the content layout with attachToRoot false and added explicitly, so
                    // its layout parameters come from that LinearLayout.
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(towFragmentActivity.requireContext());
                    View inflate = LayoutInflater.from(towFragmentActivity.requireContext()).inflate(R.layout.bs_edit_prop, null);
                    towFragmentActivity.setupSheetHeader(inflate, NexEditorFragment.displayLabel(propertyItem.key), propertyItem.key);
                    LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.edit_sheet_content);
                    View inflate2 = LayoutInflater.from(towFragmentActivity.requireContext()).inflate(R.layout.bs_edit_bool_content, linearLayout, false);
                    linearLayout.addView(inflate2);
                    Chip chip = (Chip) inflate2.findViewById(R.id.edit_bool_false);
                    Chip chip2 = (Chip) inflate2.findViewById(R.id.edit_bool_true);
                    // Exactly one chip starts checked, mirroring the current boolean; the apply
                    // handler receives the true chip, the item and the target text view.
                    if (propertyItem.boolValue) {
                        chip2.setChecked(true);
                    } else {
                        chip.setChecked(true);
                    }
                    inflate.findViewById(R.id.edit_sheet_cancel).setOnClickListener(new DismissClickListener(bottomSheetDialog, 17));
                    inflate.findViewById(R.id.edit_sheet_apply).setOnClickListener(new FormClickListener(towFragmentActivity, chip2, propertyItem, textView2, bottomSheetDialog, 5));
                    bottomSheetDialog.setContentView(inflate);
                    bottomSheetDialog.show();
                    return;
                } else if (i == 1) {
                    // A null result means the key has no known labels, which sends the item to the
                    // generic value sheet below.
                    String[] labels = ActiveSavParser.getLabels(propertyItem.key);
                    if (labels != null) {
                        BottomSheetDialog bottomSheetDialog2 = new BottomSheetDialog(towFragmentActivity.requireContext());
                        View inflate3 = LayoutInflater.from(towFragmentActivity.requireContext()).inflate(R.layout.bs_edit_labeled, null);
                        ((TextView) inflate3.findViewById(R.id.edit_label_title)).setText(NexEditorFragment.displayLabel(propertyItem.key));
                        TextView textView3 = (TextView) inflate3.findViewById(R.id.edit_label_subtitle);
                        textView3.setText(propertyItem.key + "   current: " + propertyItem.rawValue);
                        textView3.setVisibility(View.VISIBLE);
                        RadioGroup radioGroup = (RadioGroup) inflate3.findViewById(R.id.edit_label_radio_group);
                        // The option array is the labels plus one trailing custom entry, so three
                        // labels give four options at indices 0 to 3.
                        String[] strArr = new String[labels.length + 1];
                        System.arraycopy(labels, 0, strArr, 0, labels.length);
                        strArr[labels.length] = "Custom value...";
                        int spinnerIndexFromRawValue = ActiveSavParser.spinnerIndexFromRawValue(propertyItem.key, propertyItem.rawValue);
                        // Unknown values select the trailing "Custom value..." option.
                        if (spinnerIndexFromRawValue < 0 || spinnerIndexFromRawValue >= labels.length) {
                            spinnerIndexFromRawValue = labels.length;
                        }
                        for (int i2 = 0; i2 < strArr.length; i2++) {
                            RadioButton radioButton = new RadioButton(towFragmentActivity.requireContext());
                            radioButton.setText(strArr[i2]);
                            // Each button's id equals its index in strArr, which lets
                            // radioGroup.check select by position; for example, with three labels
                            // and an unknown raw value, index 3 checks the custom entry.
                            radioButton.setId(i2);
                            radioButton.setTextSize(13.0f);
                            // The text colour follows the theme's colorOnSurface, with
                            // R.color.text_primary used when the theme lacks that attribute.
                            radioButton.setTextColor(MaterialColors.getColor(towFragmentActivity.requireContext(), R.attr.colorOnSurface, towFragmentActivity.getResources().getColor(R.color.text_primary)));
                            // Padding is 6 dp horizontally and 11 dp vertically, converted to
                            // pixels for the device.
                            radioButton.setPadding(towFragmentActivity.dpToPx(6), towFragmentActivity.dpToPx(11), towFragmentActivity.dpToPx(6), towFragmentActivity.dpToPx(11));
                            radioGroup.addView(radioButton);
                        }
                        // The initial check happens before the change listener is attached, so
                        // setting the starting selection does not fire RadioChoiceListener.
                        radioGroup.check(spinnerIndexFromRawValue);
                        // The change listener and the apply button both get the same option array,
                        // sheet, item and target view.
                        radioGroup.setOnCheckedChangeListener(new RadioChoiceListener(towFragmentActivity, strArr, bottomSheetDialog2, propertyItem, textView2, 1));
                        inflate3.findViewById(R.id.edit_label_cancel).setOnClickListener(new DismissClickListener(bottomSheetDialog2, 19));
                        inflate3.findViewById(R.id.edit_label_apply).setOnClickListener(new ActionClickListener(towFragmentActivity, radioGroup, strArr, bottomSheetDialog2, propertyItem, textView2, 3));
                        bottomSheetDialog2.setContentView(inflate3);
                        bottomSheetDialog2.show();
                        return;
                    }
                    towFragmentActivity.showValueSheet(propertyItem, textView2);
                    return;
                } else if (i == 2) {
                    towFragmentActivity.showValueSheet(propertyItem, textView2);
                    return;
                } else if (i == 3) {
                    towFragmentActivity.showValueSheet(propertyItem, textView2);
                    return;
                } else {
                    return;
                }
        }
    }
}
