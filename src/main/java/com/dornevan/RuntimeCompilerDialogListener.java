/*
 * Dialog button handler that routes to RuntimeCompilerActivity: branch 0 enables hardcore mode and
 * any other branch disables it, passing the dialog and the pressed button index through unchanged.
 */
package com.dornevan;

import android.content.DialogInterface;

public final class RuntimeCompilerDialogListener implements DialogInterface.OnClickListener {
    public final int branch;
    public final RuntimeCompilerActivity activity;

    public RuntimeCompilerDialogListener(RuntimeCompilerActivity activity, int branch) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.branch) {
            case 0: {
                RuntimeCompilerActivity.enableHardcoreMode(this.activity, dialog, which);
                break;
            }
            default: {
                RuntimeCompilerActivity.disableHardcoreMode(this.activity, dialog, which);
                break;
            }
        }
    }
}
