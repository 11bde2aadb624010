package com.dornevan;

// Runs one of ThreeFragmentActivity's tasks, chosen by action index.
public final class ThreeFragmentRunnable implements Runnable {
    public final int action;
    public final ThreeFragmentActivity activity;

    public ThreeFragmentRunnable(ThreeFragmentActivity activity, int action) { this.action = action; this.activity = activity; }

    @Override public final void run() {
        // Actions 0 to 5 map one to one. Any other value, negatives included, applies the doze
        // whitelist after its ad, so a new action needs its own case before default.
        switch (action) {
            case 0: activity._preloadRewardedAd(); break;
            case 1: activity._preloadAds(); break;
            case 2: activity._onCpuAdRewarded(); break;
            case 3: activity._onGpuAdRewarded(); break;
            case 4: activity._onInterstitialDone(); break;
            case 5: activity._onInterstitialCancelled(); break;
            default: activity._onDozeAdRewarded(); break;
        }
    }
}
