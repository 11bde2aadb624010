/*
 * Defers one RuntimeCompilerActivity step, chosen by mode, with a text argument fixed at
 * construction. Modes 0 to 2 deliver the compile, crash-proof and reset results, mode 3 runs the
 * crash-proof command, and any other mode runs the warmup commands.
 */
package com.dornevan;

public final class RuntimeCompilerRunnable implements Runnable {
    public final int mode;
    public final RuntimeCompilerActivity activity;
    public final String text;

    public RuntimeCompilerRunnable(RuntimeCompilerActivity activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each instance always takes the same branch, since mode and text are final.
        switch (this.mode) {
            case 0:
                RuntimeCompilerActivity.onCompileResult(this.activity, this.text);
                return;
            case 1:
                RuntimeCompilerActivity.onCrashProofResult(this.activity, this.text);
                return;
            case 2:
                RuntimeCompilerActivity.onResetResult(this.activity, this.text);
                return;
            case 3:
                RuntimeCompilerActivity.runCrashProofCommand(this.activity, this.text);
                return;
            default:
                RuntimeCompilerActivity.runWarmupCommands(this.activity, this.text);
                return;
        }
    }
}
