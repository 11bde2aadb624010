package com.dornevan;

import android.view.View;
import android.widget.TextView;

// Passes a click to one of NexEditorFragment's value card handlers.
public final class NexEditorClickListener implements View.OnClickListener {
    public final int mode;
    public final NexEditorFragment fragment;
    public final PropertyItem item;
    public final TextView statusText;

    public NexEditorClickListener(NexEditorFragment fragment, PropertyItem item, TextView statusText, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.item = item;
        this.statusText = statusText;
    }

        @Override public final void onClick(View view) {
        // Mode 0 calls onValueCardEdit and any other value calls onValueCardEditAlt. The clicked
        // view is passed through with the item and status text.
        switch (mode) {
            case 0: fragment.showAdvEditSheet(item, statusText); break;
            default: fragment.showAdvEditSheet(item, statusText); break;
        }
    }
}
