package com.dornevan;

// Passes the form result to AdMobRewardHelper.
public final class EarnedRewardCallback implements c7.c_2 {
    /**
     * The error argument is passed on unchanged.
     */
    @Override public final void a(c7.j_2 formError) {
        AdMobRewardHelper.onPrivacyFormDismissed(formError);
    }
}
