package com.dornevan;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

/** The Application: keeps the app context for {@link #str} and starts the ads SDK. */
public class SketchApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        MobileAds.initialize(this, new AdInitListener());
    }

    /** A string of the app's resources, formatted with the given arguments. */
    public static String str(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static void onAdsInitialized(InitializationStatus status) {
        Log.d("SketchApplication", "Mobile Ads initialized: " + status.getAdapterStatusMap().keySet());
    }
}
