package com.dornevan;

// Forwards an earned reward to one of AdMobRewardHelper's handlers.
public final class AdMobRewardListener implements com.google.android.gms.ads.OnUserEarnedRewardListener {
    public final int index;
    public final AdMobRewardHelper helper;

    public AdMobRewardListener(AdMobRewardHelper helper, int index) { this.index = index; this.helper = helper; }

        @Override public final void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem reward) {
        // Index 0 is the rewarded ad and every other value the rewarded interstitial; both grant
        // the reward once per cycle, as the helper's own show listeners do.
        switch (this.index) {
            case 0: this.helper.grantRewardOnce(); break;
            default: this.helper.grantRewardOnce(); break;
        }
    }
}
