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
        AdMobRewardHelper.getPreloadedRewInterstitial().remove(this.adUnitId);
        AdMobRewardHelper.getLoadingStates().put(this.adUnitId, false);
        AdMobRewardHelper.scheduleRetryAd(this.activity, this.adUnitId, 1);
    }

    @Override
    public final void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        AdMobRewardHelper.getPreloadedRewInterstitial().put(this.adUnitId, rewardedInterstitialAd);
        AdMobRewardHelper.getLoadingStates().put(this.adUnitId, false);
        AdMobRewardHelper.getRetryCounts().put(this.adUnitId, 0);
    }
}
