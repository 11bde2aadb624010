/*
 * Packages one of several AdbActivity UI actions as a Runnable that can be posted to a thread or
 * view; the action code fixed at construction picks which static AdbActivity method runs against
 * the stored activity.
 */
package com.dornevan;

public final class AdbActionRunnable
implements Runnable {
    public final int action;
    public final AdbActivity activity;

    public AdbActionRunnable(AdbActivity adbActivity, int n) {
        this.action = n;
        this.activity = adbActivity;
    }

    @Override
    public final void run() {
        // Codes 0 to 5 each map to one method, and any other code falls through to
        // scrollChipsToStart, which makes that the default action.
        switch (this.action) {
            case 0: {
                AdbActivity.scrollOutputToEnd(this.activity);
                return;
            }
            case 1: {
                AdbActivity.refreshLineCount(this.activity);
                return;
            }
            case 2: {
                AdbActivity.showTimeoutError(this.activity);
                return;
            }
            case 3: {
                AdbActivity.scrollOutputToEndAfterChange(this.activity);
                return;
            }
            case 4: {
                AdbActivity.showShizukuNotRunning(this.activity);
                return;
            }
            case 5: {
                AdbActivity.scrollOutputToBottom(this.activity);
                return;
            }
        }
        AdbActivity.scrollChipsToStart(this.activity);
    }
}
