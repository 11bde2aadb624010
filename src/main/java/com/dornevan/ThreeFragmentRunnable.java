package com.dornevan;

// Runs one of ThreeFragmentActivity's tasks, chosen by action index.
public final class ThreeFragmentRunnable implements Runnable {
    public final int action;
    public final ThreeFragmentActivity activity;

    public ThreeFragmentRunnable(ThreeFragmentActivity activity, int action) { this.action = action; this.activity = activity; }

    @Override public final void run() {
        // Actions 0 to 5 map one to one. Any other value, negatives included, runs cleanup, so a
        // new action needs its own case before default.
        switch (action) {
            case 0: ThreeFragmentActivity.loadData(activity); break;
            case 1: ThreeFragmentActivity.refreshList(activity); break;
            case 2: ThreeFragmentActivity.showDialog(activity); break;
            case 3: ThreeFragmentActivity.finishSetup(activity); break;
            case 4: ThreeFragmentActivity.startTimer(activity); break;
            case 5: ThreeFragmentActivity.updateUi(activity); break;
            default: ThreeFragmentActivity.cleanup(activity); break;
        }
    }
}
