/*
 * Dismiss listener that branches on a kind fixed at construction. Kind 0 passes the
 * FlasherActivity, a CheckBox and the dialog to a static FlasherActivity handler, and every other
 * kind passes a HashSet and the dialog to a ThreeFragmentActivity method.
 */
package com.dornevan;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.HashSet;

/** @noinspection ALL*/
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;

    /**
     * Untyped on purpose: it is cast to FlasherActivity or ThreeFragmentActivity depending on
     * kind, and a mismatch throws ClassCastException only when the dialog is dismissed.
     */
    public final Object ctx;

    /**
     * Holds the CheckBox for kind 0 and the HashSet for every other kind.
     */
    public final Object payload;

    public DialogDismissListener(int kind, Object ctx, Object payload) {
        this.kind = kind;
        this.ctx = ctx;
        this.payload = payload;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                FlasherActivity.onConfirmCheckbox((FlasherActivity) ctx, (CheckBox) payload, dialog);
                break;

            default:
                ((ThreeFragmentActivity) ctx)._onDozePickerDismissed((HashSet) payload, dialog);
                break;
        }
    }
}
