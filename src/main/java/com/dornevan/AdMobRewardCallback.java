/*
 * Reacts to full-screen ad events by stamping AdMobRewardHelper.lastAdMs with the elapsed-realtime
 * clock when an ad is shown or dismissed. It also hands the ad cycle back to the helper through
 * finishAdCycle when the ad is dismissed or fails to show. The variant field picks the cycle index
 * passed on: 0 stays 0 and any other value becomes 1. The second finishAdCycle argument is true
 * only on the show-failure path.
 */
package com.dornevan;

import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdMobRewardCallback extends FullScreenContentCallback {
    /**
     * Only 0 is special; every other value maps to cycle index 1 in the finishAdCycle calls.
     */
    public final int variant;
    public final AdMobRewardHelper helper;

    public AdMobRewardCallback(AdMobRewardHelper helper, int variant) {
        this.variant = variant;
        this.helper = helper;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Both branches do the same thing, so variant does not change the outcome of this
        // callback.
        switch (this.variant) {
            case 0: {
                AdMobRewardHelper.lastAdMs = SystemClock.elapsedRealtime();
                break;
            }
            default: {
                AdMobRewardHelper.lastAdMs = SystemClock.elapsedRealtime();
                break;
            }
        }
    }
    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (this.variant) {
            case 0: {
                AdMobRewardHelper.lastAdMs = SystemClock.elapsedRealtime();
                this.helper.finishAdCycle(0, false);
                break;
            }
            default: {
                AdMobRewardHelper.lastAdMs = SystemClock.elapsedRealtime();
                this.helper.finishAdCycle(1, false);
                break;
            }
        }
    }
    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // No timestamp is written here, so lastAdMs keeps whatever the last show or dismissal set.
        switch (this.variant) {
            case 0: {
                this.helper.finishAdCycle(0, true);
                break;
            }
            default: {
                this.helper.finishAdCycle(1, true);
                break;
            }
        }
    }
}
