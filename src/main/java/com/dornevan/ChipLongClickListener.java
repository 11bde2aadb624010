/*
 * Long-click listener whose three untyped fields are cast according to mode. Mode 0 passes an
 * AdbActivity, a command string and a string array to onActivityChipLongClick and returns its
 * answer. Other modes open NexEditorFragment's delete sheet for a PropertyItem and always consume
 * the long click; they differ only in casting the anchor to View or to MaterialCardView.
 */
package com.dornevan;

import android.view.View;

import com.google.android.material.card.MaterialCardView;

public final class ChipLongClickListener implements View.OnLongClickListener {

    public final Object owner;
    public final Object subject;
    public final Object anchor;
    public final int mode;

    public ChipLongClickListener(Object owner, Object subject, Object anchor, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.subject = subject;
        this.anchor = anchor;
    }

    @Override
    public final boolean onLongClick(View chip) {
        switch (mode) {
            case 0:
                return AdbActivity.onActivityChipLongClick((AdbActivity) this.owner, (String) this.subject, (String[]) this.anchor, chip);
            case 1:
                ((NexEditorFragment) this.owner).showDeletePropSheet((PropertyItem) this.subject, (View) this.anchor);
                return true;
            default:
                ((NexEditorFragment) this.owner).showDeletePropSheet((PropertyItem) this.subject, (MaterialCardView) this.anchor);
                return true;
        }
    }

}
