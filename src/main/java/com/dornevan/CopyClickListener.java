/*
 * Copies a string from a map list row to the clipboard and confirms with a short toast. Mode 0
 * labels the clip "key" and shows key_copied; any other mode labels it "value" and shows
 * value_copied.
 */
package com.dornevan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class CopyClickListener implements View.OnClickListener {

    public final MapListAdapter holder;
    /**
     * Text copied in every mode; for modes other than 0 it is copied under the "value" label.
     */
    public final String key;

    public final int mode;

    public CopyClickListener(MapListAdapter mapListAdapter, String str, int mode) {
        this.mode = mode;
        this.holder = mapListAdapter;
        this.key = str;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // The adapter's activity serves as the context both for looking up the clipboard
                // service and for the toast.
                Context context = holder.activity;
                ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("key", key));
                Toast.makeText(context, SketchApplication.str(R.string.key_copied), Toast.LENGTH_SHORT).show();
                return;
            default:
                Context context2 = holder.activity;
                ((ClipboardManager) context2.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("value", key));
                Toast.makeText(context2, SketchApplication.str(R.string.value_copied), Toast.LENGTH_SHORT).show();
        }
    }

}
