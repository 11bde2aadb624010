/*
 * Highlights which of four driver cards matches the driver saved for the current app. The app
 * comes from the activity's selected application or, failing that, from the package list at the
 * pager's current page. Its saved choice is read from preferences under the package name plus
 * "_driver" and defaults to "native". The selected card gets the secondary container background, a
 * primary stroke and a tinted icon, and the others are reset, so running again after a page change
 * clears the old highlight.
 */
package com.dornevan;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;

public final class DriverSelectionUpdater implements Runnable {
    public final GamelistActivity activity;
    public final ArrayList packageNames;
    public final ViewPager2 pager;
    public final SharedPreferences preferences;
    public final MaterialCardView[] cards;
    public final String[] driverKeys;

    public DriverSelectionUpdater(GamelistActivity activity, ArrayList packageNames, ViewPager2 pager, SharedPreferences preferences, MaterialCardView[] cards, String[] driverKeys) {
        this.activity = activity;
        this.packageNames = packageNames;
        this.pager = pager;
        this.preferences = preferences;
        this.cards = cards;
        this.driverKeys = driverKeys;
    }

    @Override
    public final void run() {
        GamelistActivity host = activity;
        String packageName = host.selectedDriverApp != null ? host.selectedDriverApp.packageName : null;
        if (packageName == null && !packageNames.isEmpty()) {
            // Requires the pager's current item to be a valid index into packageNames.
            packageName = (String) packageNames.get(pager.getCurrentItem());
        }
        if (packageName != null) {
            String selectedDriver = preferences.getString(packageName + "_driver", "native");
            int primaryColor = MaterialColors.getColor(host, R.attr.colorPrimary, 0);
            int surfaceColor = MaterialColors.getColor(host, com.google.android.material.R.attr.colorSurfaceContainerHigh, 0);
            // Exactly four cards and four keys are read, so both arrays need at least four
            // entries. A saved value that matches no key leaves all four cards unhighlighted.
            for (int index = 0; index < 4; index++) {
                boolean selected = driverKeys[index].equals(selectedDriver);
                MaterialCardView card = cards[index];
                card.setCardBackgroundColor(selected
                        ? MaterialColors.getColor(host, com.google.android.material.R.attr.colorSecondaryContainer, 0)
                        : surfaceColor);
                card.setStrokeColor(selected ? primaryColor : 0);
                card.setStrokeWidth(selected ? 5 : 0);
                // The card's first child must be a LinearLayout or null. The icon is tinted only
                // when that layout's first child is a LinearLayout whose first child is an
                // ImageView.
                ViewGroup row = (LinearLayout) card.getChildAt(0);
                if (row != null) {
                    ViewGroup childRow = row.getChildAt(0) instanceof LinearLayout
                            ? (LinearLayout) row.getChildAt(0)
                            : null;
                    if (childRow != null && childRow.getChildCount() > 0
                            && (childRow.getChildAt(0)) instanceof ImageView) {
                        ((ImageView) childRow.getChildAt(0))
                                .setColorFilter(selected
                                        ? MaterialColors.getColor(host, com.google.android.material.R.attr.colorOnSecondaryContainer, 0)
                                        : MaterialColors.getColor(host, com.google.android.material.R.attr.colorOnSurfaceVariant, 0));
                    }
                }
            }
        }
    }
}
