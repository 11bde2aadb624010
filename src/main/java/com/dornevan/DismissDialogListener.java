package com.dornevan;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissDialogListener implements View.OnClickListener
{
    public final AlertDialog dialog;
    public final int kind;

    public DismissDialogListener(AlertDialog dialog, int kind)
    {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v)
    {
        // Every kind value dismisses the dialog, so kind has no effect here.
        switch (kind) {
            default:
            case 0:
                dialog.dismiss();
                return;
        }
    }
}
