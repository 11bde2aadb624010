package com.dornevan;

import android.view.View;

/**
 * One listener class serves fourteen buttons. kind is fixed at construction, picks the fragment
 * handler, and the clicked view is passed through.
 */
public final class NexEditorClickListener2 implements View.OnClickListener
{
    public final NexEditorFragment fragment;
    public final int kind;

    public NexEditorClickListener2(NexEditorFragment fragment, int kind)
    {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v)
    {
        switch (kind) {
            case 0:  fragment.handleOpenfileFabClick(v);return;
            case 1:  fragment.showImportGameSheet();return;
            case 2:  fragment.handleInfoDefaultApplyClick(v);return;
            case 3:  fragment.handleInfoSaveApplyClick(v);return;
            case 4:  fragment.handleAddPresetClick(v);return;
            case 5:  fragment.handleApplyFabClick(v);return;
            case 6:  fragment.setMode(0);return;
            case 7:  fragment.setMode(1);return;
            case 8:  fragment.setMode(2);return;
            case 9:  fragment.showCacheDialog();return;
            case 10: fragment.onFpsTabClicked(v);return;
            case 11: fragment.onAdvancedTabClicked(v);return;
            case 12: fragment.showMenuPopup();return;
            // Any kind outside 0–12, negatives included, opens the presets tab. A new handler
            // therefore needs its own case before default.
            default: fragment.onPresetsTabClicked(v);return;
        }
    }
}
