package com.dornevan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Asks the user to rate the app on Google Play: shown on every fifth start of the main screen
 * until the user has chosen to rate.
 */
public class RateUsBottomSheet extends BottomSheetDialogFragment {
    private static final String PREFS = "rate_us";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_RATED = "rated";
    private static final int LAUNCHES_PER_PROMPT = 5;
    private static final String TAG = "rate_us";

    /** Counts this start and shows the sheet when it is due. */
    public static void showIfNeeded(FragmentManager fragmentManager, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_RATED, false)) return;
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCHES, launches).apply();
        if (launches % LAUNCHES_PER_PROMPT != 0 || fragmentManager.isStateSaved()
                || fragmentManager.findFragmentByTag(TAG) != null) return;
        new RateUsBottomSheet().show(fragmentManager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate_us_sheet, container, false);
        view.findViewById(R.id.btn_rate_now).setOnClickListener(new RateUsClickListener(this, 0));
        view.findViewById(R.id.btn_rate_later).setOnClickListener(new RateUsClickListener(this, 1));
        return view;
    }

    /** Opens the app's store page (the Play app, else the web page); the prompt does not come back. */
    static void openPlayStoreFromButton(RateUsBottomSheet sheet, View v) {
        Context context = v.getContext();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_RATED, true).apply();
        String pkg = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
        sheet.dismiss();
    }

    static void dismissFromButton(RateUsBottomSheet sheet, View v) {
        sheet.dismiss();
    }
}
