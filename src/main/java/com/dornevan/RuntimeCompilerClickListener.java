/*
 * Routes a click to one of six RuntimeCompilerActivity handlers by kind: 0 activate, 1 warm-up, 2
 * back, 3 help dialog, 4 reset, and any other value the crash-proof handler. Each handler receives
 * the activity and the clicked view, and the listener keeps no state of its own.
 */
package com.dornevan;

import android.view.View;

public final class RuntimeCompilerClickListener implements View.OnClickListener {
    public final int kind;
    public final RuntimeCompilerActivity activity;

    public RuntimeCompilerClickListener(RuntimeCompilerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                RuntimeCompilerActivity.onActivateClicked(activity, view);
                break;
            case 1:
                RuntimeCompilerActivity.onWarmupClicked(activity, view);
                break;
            case 2:
                RuntimeCompilerActivity.onBackClicked(activity, view);
                break;
            case 3:
                RuntimeCompilerActivity.showRuntimeHelpDialog(activity, view);
                break;
            case 4:
                RuntimeCompilerActivity.onResetClicked(activity, view);
                break;
            default:
                RuntimeCompilerActivity.onCrashProofClicked(activity, view);
                break;
        }
    }
}
