/*
 * Records the outcome of one rewarded ad load for one ad unit in the shared static maps of
 * AdMobRewardHelper. On failure it drops any preloaded ad, clears the loading flag and schedules a
 * retry. On success it stores the ad, clears the loading flag and resets the retry count to zero.
 */
package com.dornevan;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedAdCallback extends RewardedAdLoadCallback {
    public final String adUnitId;
    public final Activity activity;

    public RewardedAdCallback(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        AdMobRewardHelper.preloadedRewarded.remove(adUnitId);
        AdMobRewardHelper.loadingStates.put(adUnitId, false);
        AdMobRewardHelper.scheduleRetry(activity, adUnitId, 0);
    }

    @Override
    public final void onAdLoaded(RewardedAd ad) {
        AdMobRewardHelper.preloadedRewarded.put(adUnitId, ad);
        AdMobRewardHelper.loadingStates.put(adUnitId, false);
        AdMobRewardHelper.retryCounts.put(adUnitId, 0);
    }
}
