/*
 * Shows a toast for a caught exception on the fragment, choosing the message template by mode:
 * save failure, generic error, read error, missing default save, or, for any mode above 3, parse
 * error. The exception's message goes into the template, and a null message is passed to
 * SketchApplication.str as it is.
 */
package com.dornevan;

public final class ErrorToastRunnable implements Runnable {

    public final int mode;

    public final NexEditorFragment activity;

    public final Exception error;

    public ErrorToastRunnable(NexEditorFragment towFragmentActivity, Exception exc, int i) {
        this.mode = i;
        this.activity = towFragmentActivity;
        this.error = exc;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.toast(SketchApplication.str(R.string.save_failed_2, this.error.getMessage()));
                return;
            case 1:
                this.activity.toast(SketchApplication.str(R.string.error, this.error.getMessage()));
                return;
            case 2:
                this.activity.toast(SketchApplication.str(R.string.read_error, this.error.getMessage()));
                return;
            case 3:
                this.activity.toast(SketchApplication.str(R.string.default_sav_not_found, this.error.getMessage()));
                return;
            default:
                this.activity.toast(SketchApplication.str(R.string.parse_error, this.error.getMessage()));
                return;
        }
    }
}
