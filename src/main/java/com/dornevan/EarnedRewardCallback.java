package com.dornevan;

// Passes the privacy options form's result to AdMobRewardHelper.
public final class EarnedRewardCallback implements com.google.android.ump.ConsentForm.OnConsentFormDismissedListener {
    /**
     * The error argument is passed on unchanged.
     */
    @Override public final void onConsentFormDismissed(com.google.android.ump.FormError formError) {
        AdMobRewardHelper.onPrivacyFormDismissed(formError);
    }
}
