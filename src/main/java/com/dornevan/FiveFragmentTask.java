/*
 * Runs one of three FiveFragmentActivity checks as a Runnable, chosen by kind. Kind 0 runs the
 * resume check, kind 1 the second check method, and any other value the banner check.
 */
package com.dornevan;

public final class FiveFragmentTask implements Runnable {
    public final int kind;
    public final FiveFragmentActivity activity;

    public FiveFragmentTask(FiveFragmentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.runResumeCheck();
                break;
            case 1:
                activity.runShizukuCheck();
                break;
            default:
                activity.runBannerCheck();
                break;
        }
    }
}
