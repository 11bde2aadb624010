/*
 * Click listener that serves two screens from one set of fields: the constructor picks a mode, and
 * onClick casts the stored objects back and calls either GamelistActivity.setGameDriver (mode 0)
 * or NexEditorFragment.onEditPresetSave (mode 1), passing the clicked view last. The fields are
 * shared between the modes, so each one holds a different kind of value depending on which
 * constructor ran.
 */
package com.dornevan;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

public final class ActionClickListener2 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Only the two constructors set mode, and they set it to 0 or 1, so the default branch is
        // the preset-save path.
        switch (this.mode) {
            case 0:
                ((GamelistActivity) this.context).setGameDriver(
                        (ArrayList) this.list,
                        (DriverPickerLauncher) this.source,
                        (ViewPager2) this.pager,
                        (SharedPreferences) this.prefs,
                        this.key,
                        (DriverSelectionUpdater) this.adapter,
                        (GameCardAdapter[]) this.sheet,
                        this.value,
                        v
                );
                break;
            default:
                ((NexEditorFragment) this.context).onEditPresetSave(
                        (EditText) this.list,
                        (EditText) this.source,
                        (ChipGroup) this.pager,
                        this.key,
                        this.value,
                        (String) this.prefs,
                        (String) this.adapter,
                        (BottomSheetDialog) this.sheet,
                        v
                );
                break;
        }
    }
    public final int mode;
    public final Object context;
    public final Object list;
    public final Object source;
    /**
     * Typed as ViewGroup because it holds a ViewPager2 in mode 0 and a ChipGroup in mode 1, and
     * the casts in onClick depend on that.
     */
    public final ViewGroup pager;
    /**
     * Holds the SharedPreferences in mode 0 but the original key string in mode 1; the adapter and
     * sheet fields are shared across modes in the same way.
     */
    public final Object prefs;
    public final String key;
    public final Object adapter;
    public final Object sheet;
    public final String value;

    public ActionClickListener2(
            NexEditorFragment fragment,
            EditText nameEdit,
            EditText valueEdit,
            ChipGroup propsChipGroup,
            String key,
            String value,
            String originalKey,
            String originalValue,
            BottomSheetDialog dialog
    ) {
        // Mode 1: onEditPresetSave receives the two edit fields, the chip group, key and value,
        // then originalKey and originalValue from the prefs and adapter fields, and the dialog
        // last.
        this.mode = 1;
        this.context = fragment;
        this.list = nameEdit;
        this.source = valueEdit;
        this.pager = propsChipGroup;
        this.key = key;
        this.value = value;
        this.prefs = originalKey;
        this.adapter = originalValue;
        this.sheet = dialog;
    }
    public ActionClickListener2(
            GamelistActivity activity,
            ArrayList fpsAdjustments,
            DriverPickerLauncher driverPickerLauncher,
            ViewPager2 pager,
            SharedPreferences prefs,
            String key,
            DriverSelectionUpdater adapter,
            GameCardAdapter[] adapterHolder,
            String driverName
    ) {
        // Mode 0: the GameCardAdapter array is stored in sheet and handed to setGameDriver in that
        // slot, and driverName travels as value.
        this.mode = 0;
        this.context = activity;
        this.list = fpsAdjustments;
        this.source = driverPickerLauncher;
        this.pager = pager;
        this.prefs = prefs;
        this.key = key;
        this.adapter = adapter;
        this.sheet = adapterHolder;
        this.value = driverName;
    }
}
