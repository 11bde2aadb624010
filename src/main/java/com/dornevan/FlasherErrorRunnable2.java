/*
 * Carries an exception to FlasherActivity inside a Runnable, so it can be posted or run later.
 * Kind 0 logs it, and any other kind shows it.
 */
package com.dornevan;

public final class FlasherErrorRunnable2 implements Runnable {

    public final int kind;
    public final FlasherActivity activity;
    public final Exception error;

    public FlasherErrorRunnable2(FlasherActivity activity, Exception e, int kind) {
        this.kind = kind;

        this.activity = activity;
        this.error = e;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FlasherActivity.logException(activity, error);
                return;
            default:
                FlasherActivity.showFlashException(activity, error);
                return;
        }
    }
}
