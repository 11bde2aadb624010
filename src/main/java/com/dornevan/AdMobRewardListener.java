package com.dornevan;

// Forwards an earned reward to one of AdMobRewardHelper's handlers.
public final class AdMobRewardListener implements com.google.android.gms.ads.OnUserEarnedRewardListener {
    public final int index;
    public final AdMobRewardHelper helper;

    public AdMobRewardListener(AdMobRewardHelper helper, int index) { this.index = index; this.helper = helper; }

        @Override public final void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem reward) {
        // Index 0 goes to onRewardEarned. Every other value, not only 1, goes to
        // onRewardInterstitialEarned.
        switch (this.index) {
            case 0: AdMobRewardHelper.onRewardEarned(this.helper, reward); break;
            default: AdMobRewardHelper.onRewardInterstitialEarned(this.helper, reward); break;
        }
    }
}
