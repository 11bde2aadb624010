/*
 * Click listener bound to one preset. It calls the adapter's primary click handler for mode 0 and
 * its secondary handler for any other mode, passing the preset and the clicked view.
 */
package com.dornevan;

import android.view.View;

public final class PresetClickListener implements View.OnClickListener {
    public final int mode;
    public final PresetAdapter adapter;
    public final PresetModel model;

    public PresetClickListener(PresetAdapter adapter, PresetModel model, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                adapter.onPresetPrimaryClick(model, v);
                break;
            default:
                adapter.onPresetSecondaryClick(model, v);
                break;
        }
    }
}
