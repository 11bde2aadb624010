/*
 * Defers one RuntimeCompilerActivity step as a Runnable. Kind 0 runs the warm-up completion
 * handler and any other kind scrolls to the first button.
 */
package com.dornevan;

public final class RuntimeCompilerTask implements Runnable {
    public final int kind;
    public final RuntimeCompilerActivity activity;

    public RuntimeCompilerTask(RuntimeCompilerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RuntimeCompilerActivity.onWarmupComplete(activity);
                break;
            default:
                RuntimeCompilerActivity.scrollToFirstButton(activity);
                break;
        }
    }
}
