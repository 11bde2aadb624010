/*
 * Dismisses the dialog it was built with on any click; mode 0 and every other mode take the same
 * action, and the clicked view is not used.
 */
package com.dornevan;

import android.view.View;

public final class DialogClickListener4 implements View.OnClickListener {

    public final int mode;

    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogClickListener4(androidx.appcompat.app.AlertDialog dialog, int i) {
        this.mode = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
