/*
 * Turns text edits in NexEditorFragment's fields into list updates: only onTextChanged acts, and
 * the mode picks the target. Mode 0 lowercases the text with Locale.ROOT, trims it, stores it as
 * the preset search query and refreshes the preset list. Any other mode passes the trimmed text,
 * case unchanged, to filterAdvList.
 */
package com.dornevan;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

public final class SearchTextWatcher
implements TextWatcher {
    public final int mode;
    public final NexEditorFragment fragment;

    public SearchTextWatcher(NexEditorFragment nexEditorFragment, int n) {
        this.mode = n;
        this.fragment = nexEditorFragment;
    }

    private final void afterSearchTextChanged(Editable editable) {}

    private final void afterValueTextChanged(Editable editable) {}

    private final void beforeSearchTextChanged(CharSequence charSequence, int n, int n2, int n3) {}

    private final void beforeValueTextChanged(CharSequence charSequence, int n, int n2, int n3) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        switch (this.mode) {
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        switch (this.mode) {
            case 0: {
                // Locale.ROOT keeps lowercasing independent of the device language; under a
                // Turkish default locale, "TITLE" would otherwise get a dotless i.
                String string = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                this.fragment.currentSearchQuery = string;
                this.fragment.refreshPresetList();
                return;
            }
            default: {
                String string = charSequence.toString().trim();
                this.fragment.filterAdvList(string);
            }
        }
    }
}
