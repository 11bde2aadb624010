/*
 * Reacts to a pager page change by recording the chosen app on the activity, then refreshing the
 * driver card highlight, the page indicator and both arrows. The driver update runs after
 * selectedDriverApp is set because it reads that field first.
 */
package com.dornevan;

import android.content.pm.PackageManager;
import android.widget.ImageView;

import java.util.ArrayList;

import androidx.viewpager2.widget.ViewPager2;

public final class GamelistPageListener extends ViewPager2.OnPageChangeCallback {
    public final GamelistActivity activity;
    public final ArrayList packageNames;
    public final PackageManager packageManager;
    public final DriverSelectionUpdater driverUpdater;
    public final PageIndicatorRunnable indicatorUpdater;
    public final ImageView previousArrow;
    public final ImageView nextArrow;

    public GamelistPageListener(GamelistActivity activity, ArrayList packageNames, PackageManager packageManager, DriverSelectionUpdater driverUpdater, PageIndicatorRunnable indicatorUpdater, ImageView previousArrow, ImageView nextArrow) {
        this.activity = activity;
        this.packageNames = packageNames;
        this.packageManager = packageManager;
        this.driverUpdater = driverUpdater;
        this.indicatorUpdater = indicatorUpdater;
        this.previousArrow = previousArrow;
        this.nextArrow = nextArrow;
    }

    @Override
    public final void onPageSelected(int position) {
        if (position < packageNames.size()) {
            // A failed lookup is swallowed and the previous selection stays, so the driver cards
            // show the last app that resolved.
            try {
                activity.selectedDriverApp = packageManager.getApplicationInfo((String) packageNames.get(position), 0);
            } catch (Exception ignored) {
            }
        }
        driverUpdater.run();
        indicatorUpdater.run();
        // Arrows fade to 0.3 at the ends. With three pages, page 0 dims the previous arrow and
        // page 2 dims the next one.
        float prevAlpha = position > 0 ? 1f : 0.3f;
        previousArrow.setAlpha(prevAlpha);
        float nextAlpha = position < packageNames.size() - 1 ? 1f : 0.3f;
        nextArrow.setAlpha(nextAlpha);
    }
}
