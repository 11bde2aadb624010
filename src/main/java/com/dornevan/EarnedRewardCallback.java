package com.dornevan;

// The privacy options form's dismiss listener: its error is ignored, as in
// AdMobRewardHelper.showPrivacySettings.
public final class EarnedRewardCallback implements com.google.android.ump.ConsentForm.OnConsentFormDismissedListener {
    @Override public final void onConsentFormDismissed(com.google.android.ump.FormError formError) {
    }
}
