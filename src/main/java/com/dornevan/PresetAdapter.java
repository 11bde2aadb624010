package com.dornevan;

import android.view.View;

/**
 * Routes the clicks of the Nex editor's preset cards (PresetClickListener, IndexedClickListener)
 * to the fragment's preset jobs.
 */
public final class PresetAdapter {
    public final NexEditorFragment fragment;

    public PresetAdapter(NexEditorFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The card's apply button: a built-in preset is written into the editor at once; a saved one
     * opens its Load / Apply sheet.
     */
    void onPresetPrimaryClick(PresetModel model, View v) {
        if (model.spec != null)
            fragment.applyBuiltinPreset(model.spec);
        else
            fragment.showPresetOptions(model.name, model.savPath);
    }

    /** The card's delete button (saved presets only): asks, then removes the entry and its file. */
    void onPresetSecondaryClick(PresetModel model, View v) {
        fragment.handleDeletePresetClick(model.name, model.key, model.savPath, v);
    }

    /** A tap on the card row does what its apply button does; position is its place in the list. */
    void onPresetClick(PresetModel model, int position, View v) {
        onPresetPrimaryClick(model, v);
    }
}
