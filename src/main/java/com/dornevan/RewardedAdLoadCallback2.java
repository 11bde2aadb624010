/*
 * Records the outcome of loading one ad unit's rewarded interstitial ad in AdMobRewardHelper's
 * static maps, which are keyed by ad unit id. Success stores the ad and resets the retry count.
 * Failure removes any stored ad and schedules a retry. Both paths mark the unit as no longer
 * loading.
 */
package com.dornevan;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public final class RewardedAdLoadCallback2 extends RewardedInterstitialAdLoadCallback {
    public final String adUnitId;
    public final Activity activity;

    public RewardedAdLoadCallback2(Activity activity, String str) {
        this.adUnitId = str;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // A failed load removes any earlier ad for this unit, so no stale ad stays stored.
        AdMobRewardHelper.preloadedRewInterstitial.remove(this.adUnitId);
        // Clearing the loading flag lets a later load for this unit start.
        AdMobRewardHelper.loadingStates.put(this.adUnitId, false);
        AdMobRewardHelper.scheduleRetry(this.activity, this.adUnitId, 1);
    }

    @Override
    public final void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        AdMobRewardHelper.preloadedRewInterstitial.put(this.adUnitId, rewardedInterstitialAd);
        AdMobRewardHelper.loadingStates.put(this.adUnitId, false);
        // A successful load sets the retry count for this unit back to zero.
        AdMobRewardHelper.retryCounts.put(this.adUnitId, 0);
    }
}
