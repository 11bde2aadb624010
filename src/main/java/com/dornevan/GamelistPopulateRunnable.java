/*
 * Builds the game card adapter for a list of game packages, sets it on a ViewPager2, and then sets
 * the pager area, selected driver app and driver cards according to whether the list is empty. The
 * new adapter is also stored in adapterHolder[0], so code holding that one-element array reaches
 * the current adapter after run. For a non-empty list, the first package becomes the activity's
 * selectedDriverApp, then driverSelectionUpdater and pageIndicatorUpdater run, and the arrow
 * alphas are set from the page count.
 */
package com.dornevan;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;

public final class GamelistPopulateRunnable implements Runnable {
    public final GamelistActivity activity;
    /**
     * One-element array used as a shared slot; run writes the adapter it creates into index 0.
     */
    public final GameCardAdapter[] adapterHolder;
    public final Runnable[] primaryCallbacks;
    public final Runnable[] secondaryCallbacks;
    public final DriverGameListSaver controller;
    public final String[] primaryTexts;
    public final String[] secondaryTexts;
    public final SharedPreferences prefs;
    public final PackageManager packageManager;
    public final ArrayList gamePackages;
    public final ViewPager2 viewPager;
    public final LinearLayout pagerContainer;
    public final MaterialCardView[] driverCards;
    public final DriverSelectionUpdater driverSelectionUpdater;
    public final PageIndicatorRunnable pageIndicatorUpdater;
    public final ImageView prevArrow;
    public final ImageView nextArrow;

    public GamelistPopulateRunnable(final GamelistActivity activity, final GameCardAdapter[] adapterHolder, final Runnable[] primaryCallbacks, final Runnable[] secondaryCallbacks, final DriverGameListSaver controller, final String[] primaryTexts, final String[] secondaryTexts, final SharedPreferences prefs, final PackageManager packageManager, final ArrayList gamePackages, final ViewPager2 viewPager, final LinearLayout pagerContainer, final MaterialCardView[] driverCards, final DriverSelectionUpdater driverSelectionUpdater, final PageIndicatorRunnable pageIndicatorUpdater, final ImageView prevArrow, final ImageView nextArrow) {
        this.activity = activity;
        this.adapterHolder = adapterHolder;
        this.primaryCallbacks = primaryCallbacks;
        this.secondaryCallbacks = secondaryCallbacks;
        this.controller = controller;
        this.primaryTexts = primaryTexts;
        this.secondaryTexts = secondaryTexts;
        this.prefs = prefs;
        this.packageManager = packageManager;
        this.gamePackages = gamePackages;
        this.viewPager = viewPager;
        this.pagerContainer = pagerContainer;
        this.driverCards = driverCards;
        this.driverSelectionUpdater = driverSelectionUpdater;
        this.pageIndicatorUpdater = pageIndicatorUpdater;
        this.prevArrow = prevArrow;
        this.nextArrow = nextArrow;
    }

    @Override
    public final void run() {
        final Runnable[] secondaryCallbacks = this.secondaryCallbacks;
        final Runnable[] primaryCallbacks = this.primaryCallbacks;
        final GamelistActivity activity = this.activity;
        final ArrayList gamePackages = this.gamePackages;
        final PackageManager packageManager = this.packageManager;
        final SharedPreferences prefs = this.prefs;
        final String[] secondaryTexts = this.secondaryTexts;
        final String[] primaryTexts = this.primaryTexts;
        final DriverGameListSaver controller = this.controller;
        // In both pairs, the secondary texts and callbacks are passed ahead of the primary ones.
        final GameCardAdapter adapter = new GameCardAdapter(activity, gamePackages, packageManager, prefs, secondaryTexts, primaryTexts, controller, secondaryCallbacks, primaryCallbacks);
        this.adapterHolder[0] = adapter;
        this.viewPager.setAdapter(adapter);
        // With no packages, the pager is hidden and no driver app stays selected. The select
        // button is still shown.
        if (gamePackages.isEmpty()) {
            this.pagerContainer.setVisibility(View.GONE);
            activity.btn_driver_select_game.setVisibility(View.VISIBLE);
            activity.selectedDriverApp = null;
            // Reset every driver card to its unselected look
            final MaterialCardView[] driverCards = this.driverCards;
            // The bound is fixed at 4, so driverCards must hold at least four cards or this throws
            // ArrayIndexOutOfBoundsException; cards past the fourth are left unchanged.
            for (int index = 0; index < 4; ++index) {
                final MaterialCardView materialCardView = driverCards[index];
                // The fallback 0 is used if the theme lacks colorSurfaceContainerHigh, and a
                // stroke color and width of 0 remove any outline from the card.
                materialCardView.setCardBackgroundColor(MaterialColors.getColor(activity, com.google.android.material.R.attr.colorSurfaceContainerHigh, 0));
                materialCardView.setStrokeColor(0);
                materialCardView.setStrokeWidth(0);
            }
        }
        else {
            this.pagerContainer.setVisibility(View.VISIBLE);
            activity.btn_driver_select_game.setVisibility(View.VISIBLE);
            try {
                // Flag 0 asks for no extra info. If the first package is not installed, the
                // exception is swallowed and selectedDriverApp keeps its previous value, which may
                // come from an earlier list.
                activity.selectedDriverApp = this.packageManager.getApplicationInfo((String)gamePackages.get(0), 0);
            }
            catch (Exception ex) {}
            // These run only after selectedDriverApp has been updated for the first package.
            this.driverSelectionUpdater.run();
            this.pageIndicatorUpdater.run();
            // The previous arrow is always dimmed to 0.3 here, treating the first page as the
            // current one.
            this.prevArrow.setAlpha(0.3f);
            float nextAlpha;
            // With one package the next arrow is also dimmed; with two or more it is fully opaque,
            // so a size of 3 gives alpha 1.0.
            if (gamePackages.size() > 1) {
                nextAlpha = 1.0f;
            }
            else {
                nextAlpha = 0.3f;
            }
            this.nextArrow.setAlpha(nextAlpha);
        }
    }
}
