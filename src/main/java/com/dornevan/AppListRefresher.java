/*
 * Rebuilds the rows of a bottom-sheet app list, filtered by the current search text. On each run
 * it clears the container and checks each ApplicationInfo against the lowercase query by label and
 * package name. For each match it inflates a row, fills in its icon, name and package, and adds a
 * driver badge read from preferences. It outlines rows whose package is already in the launcher
 * state's selection list and attaches a click listener that carries the launcher's pager, adapter,
 * callback and task array. It finishes by toggling the empty view and updating the count chip.
 */
package com.dornevan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Locale;

public final class AppListRefresher implements Runnable {
    public final DriverPickerLauncher state;
    public final TextInputEditText searchInput;
    public final LinearLayout listContainer;
    /**
     * Candidate apps to show as rows; run() casts each element to ApplicationInfo.
     */
    public final ArrayList apps;
    public final PackageManager packageManager;
    public final LayoutInflater inflater;
    public final BottomSheetDialog sheet;
    public final LinearLayout emptyView;
    public final Chip countChip;

    public AppListRefresher(DriverPickerLauncher state, TextInputEditText searchInput, LinearLayout listContainer, ArrayList apps,
            PackageManager packageManager, LayoutInflater inflater, BottomSheetDialog sheet, LinearLayout emptyView, Chip countChip) {
        this.state = state;
        this.searchInput = searchInput;
        this.listContainer = listContainer;
        this.apps = apps;
        this.packageManager = packageManager;
        this.inflater = inflater;
        this.sheet = sheet;
        this.emptyView = emptyView;
        this.countChip = countChip;
    }

    @Override
    public final void run() {
        DriverPickerLauncher state = this.state;
        // Selection list held by the launcher state and checked against package names; it is
        // separate from this.apps, which holds the candidates.
        ArrayList apps = state.apps;
        TextInputEditText searchInput = this.searchInput;
        // The query is lowercased with Locale.ROOT and trimmed, and a null Editable gives an empty
        // query that lets every app through; for example, typing " Maps " matches a label of
        // "maps".
        String query = searchInput.getText() != null ? searchInput.getText().toString().toLowerCase(Locale.ROOT).trim() : "";
        LinearLayout listContainer = this.listContainer;
        // Clearing first keeps rows from an earlier run from piling up when the list is rebuilt.
        listContainer.removeAllViews();
        int visibleCount = 0;
        for (Object item : this.apps) {
            ApplicationInfo app = (ApplicationInfo)item;
            PackageManager pm = this.packageManager;
            String appName = pm.getApplicationLabel(app).toString();
            // Apply search filter before inflating view
            if (!query.isEmpty()) {
                // A plain substring match on either the label or the package name keeps the row,
                // so "goo" matches any package starting with com.goo.
                boolean matchesName = appName.toLowerCase(Locale.ROOT).contains(query);
                boolean matchesPkg  = app.packageName.toLowerCase(Locale.ROOT).contains(query);
                if (!matchesName && !matchesPkg) continue;
            }
            View itemView = this.inflater.inflate(R.layout.item_driver_app, listContainer, false);
            ImageView iconView = itemView.findViewById(R.id.img_app_icon);
            TextView nameView = itemView.findViewById(R.id.tv_app_name);
            TextView pkgView = itemView.findViewById(R.id.tv_app_pkg);
            Chip badgeView = itemView.findViewById(R.id.chip_active_driver);
            nameView.setText(appName);
            pkgView.setText(app.packageName);
            // An icon load failure is swallowed so that one bad package does not abort the whole
            // list; the row is still added, just without an icon set here.
            try {
                iconView.setImageDrawable(pm.getApplicationIcon(app));
            } catch (Exception ignored) {}
            // The per-package driver choice is stored under "<package>_driver"; a missing key
            // defaults to "native", and native shows no badge.
            String pkgDrv = state.prefs.getString(app.packageName + "_driver", "native");
            if (!pkgDrv.equals("native")) {
                String[] drvKeys = {"game", "prerelease", "angle"};
                String[] drvLabels = {"Game", "Pre-rel", "ANGLE"};
                // Maps a stored key to a short label; a value outside the three known keys still
                // makes the badge visible but leaves its text unset here.
                for (int drvIdx = 0; drvIdx < 3; drvIdx++) {
                    if (drvKeys[drvIdx].equals(pkgDrv)) {
                        badgeView.setText(drvLabels[drvIdx]);
                        break;
                    }
                }
                badgeView.setVisibility(View.VISIBLE);
            }
            // Rows whose package is already selected get a 4 px outline in the theme's
            // colorPrimary, which falls back to 0 if the attribute cannot be resolved.
            boolean isPendingSelection = apps.contains(app.packageName);
            MaterialCardView itemCard = itemView.findViewById(R.id.card_driver_app_item);
            if (isPendingSelection) {
                itemCard.setStrokeColor(MaterialColors.getColor(state.activity, R.attr.colorPrimary, 0));
                itemCard.setStrokeWidth(4);
            }
            ViewPager2 pager = state.pager;
            DriverSelectionUpdater adapter = state.adapter;
            DriverGameListSaver callback = state.callback;
            Runnable[] tasks = state.tasks;
            // Each row gets its own listener (branch 0) that captures this app together with the
            // launcher's selection list, pager, adapter, sheet, callback and tasks.
            itemView.setOnClickListener(new AppAddClickListener(this, apps, app, pager, adapter, sheet, callback, tasks, 0));
            listContainer.addView(itemView);
            visibleCount++;
        }
        // The count covers only the rows that passed the filter; for example, 3 matches out of 40
        // apps shows "3 apps" and hides the empty view.
        this.emptyView.setVisibility(visibleCount == 0 ? View.VISIBLE : View.GONE);
        this.countChip.setText(visibleCount + " apps");
    }
}
