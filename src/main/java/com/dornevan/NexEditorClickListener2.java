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
            case 0:  NexEditorFragment.onOpenFileFabClicked(fragment, v);        return;
            case 1:  NexEditorFragment.onImportFabClicked(fragment, v);           return;
            case 2:  NexEditorFragment.onOpenDefaultFabClicked(fragment, v);      return;
            case 3:  NexEditorFragment.onSaveFabClicked(fragment, v);             return;
            case 4:  NexEditorFragment.onAddPresetClicked(fragment, v);           return;
            case 5:  NexEditorFragment.onApplyFabClicked(fragment, v);            return;
            case 6:  NexEditorFragment.onBothModeClicked(fragment, v);            return;
            case 7:  NexEditorFragment.onCombatModeClicked(fragment, v);          return;
            case 8:  NexEditorFragment.onLobbyModeClicked(fragment, v);           return;
            case 9:  NexEditorFragment.onCacheButtonClicked(fragment, v);         return;
            case 10: NexEditorFragment.onFpsTabClicked(fragment, v);              return;
            case 11: NexEditorFragment.onAdvancedTabClicked(fragment, v);         return;
            case 12: NexEditorFragment.onMenuClicked(fragment, v);                return;
            // Any kind outside 0–12, negatives included, opens the presets tab. A new handler
            // therefore needs its own case before default.
            default: NexEditorFragment.onPresetsTabClicked(fragment, v);          return;
        }
    }
}
