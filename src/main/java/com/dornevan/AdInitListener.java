/*
 * Hands the Mobile Ads SDK's initialization status to SketchApplication.onAdsInitialized once
 * initialization completes.
 */
package com.dornevan;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {

    public AdInitListener() {
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        SketchApplication.onAdsInitialized(status);
    }
}
