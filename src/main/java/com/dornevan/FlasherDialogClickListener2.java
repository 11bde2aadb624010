package com.dornevan;

import android.content.DialogInterface;
import android.view.View;

/**
 * path and view are captured when the dialog is built, then forwarded with the dialog and button
 * id.
 */
public final class FlasherDialogClickListener2 implements DialogInterface.OnClickListener
{
    public final FlasherActivity activity;
    public final String path;
    public final View view;
    public final int kind;

    /**
     * @param kind 0 = dispatch to {@link FlasherActivity#onConfirmClicked(FlasherActivity, String, View, DialogInterface, int)};
     *             non-zero = dispatch to
     *             {@link FlasherActivity#onDeleteConfirm(FlasherActivity, String, View, DialogInterface, int)}.
     */
    public FlasherDialogClickListener2(FlasherActivity activity, String path, View view, int kind)
    {
        this.activity = activity;
        this.path = path;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Only 0 goes to onConfirmClicked. Any other value, negatives included, goes to
        // onDeleteConfirm.
        if (kind == 0) {
            FlasherActivity.onConfirmClicked(activity, path, view, dialog, which);
        } else {
            FlasherActivity.onDeleteConfirm(activity, path, view, dialog, which);
        }
    }
}
