/*
 * Builds and shows a bottom sheet that lists the device's launchable non-system apps sorted by
 * label, with a search box that filters the list. run queries the package manager, filters and
 * sorts the results, inflates the sheet and hands the views and app list to an AppListRefresher.
 * The refresher is both the target of the search field's text watcher and the first rendering task
 * posted to the list container. run passes itself to the refresher, so the prefs, pager, adapter,
 * callback and tasks fields can be reached from there; run itself reads only the activity.
 */
package com.dornevan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

public final class DriverPickerLauncher
implements Runnable {
    public final GamelistActivity activity;
    public final SharedPreferences prefs;
    public final ArrayList apps;
    public final ViewPager2 pager;
    public final DriverSelectionUpdater adapter;
    public final DriverGameListSaver callback;
    public final Runnable[] tasks;

    public DriverPickerLauncher(GamelistActivity gamelistActivity, SharedPreferences sharedPreferences, ArrayList arrayList, ViewPager2 viewPager2, DriverSelectionUpdater driverSelectionUpdater, DriverGameListSaver callback, Runnable[] runnableArray) {
        this.activity = gamelistActivity;
        this.prefs = sharedPreferences;
        this.apps = arrayList;
        this.pager = viewPager2;
        this.adapter = driverSelectionUpdater;
        this.callback = callback;
        this.tasks = runnableArray;
    }

    @Override
    public final void run() {
        GamelistActivity gamelistActivity = this.activity;
        PackageManager packageManager = gamelistActivity.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        // API 33 added the ResolveInfoFlags overload and deprecated the int version, so the call
        // is chosen by SDK level; both calls pass no flags.
        List<ResolveInfo> list = Build.VERSION.SDK_INT >= 33 ? packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0L)) : packageManager.queryIntentActivities(intent, 0);
        ArrayList<ApplicationInfo> items = new ArrayList<ApplicationInfo>();
        for (ResolveInfo resolveInfo : list) {
            // An app with several launcher activities yields one ResolveInfo for each, so the same
            // ApplicationInfo can appear more than once in items.
            ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
            // Skip system apps
            if ((applicationInfo.flags & 1) != 0) continue;
            items.add(applicationInfo);
        }
        // Sorting happens before the chip and refresher are set up, so the refresher receives an
        // ordered list.
        items.sort(new AppLabelComparator(packageManager, 0));
        BottomSheetDialog dialog = new BottomSheetDialog(gamelistActivity);
        View view = gamelistActivity.getLayoutInflater().inflate(R.layout.bottom_sheet_driver_picker, null);
        dialog.setContentView(view);
        Chip chip2 = (Chip)view.findViewById(R.id.chip_driver_app_count);
        TextInputEditText textInputEditText = (TextInputEditText)view.findViewById(R.id.et_driver_search);
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.ll_driver_app_list);
        LinearLayout linearLayout2 = (LinearLayout)view.findViewById(R.id.ll_driver_empty);
        // The count is taken before any search filter, so it is the full number of entries in
        // items, repeats included.
        chip2.setText(items.size() + " apps");
        AppListRefresher appListRefresher = new AppListRefresher(this, textInputEditText, linearLayout, items, packageManager, gamelistActivity.getLayoutInflater(), dialog, linearLayout2, chip2);
        // The dialog is shown before the watcher is added and before the first refresh is posted,
        // so the list fills in after the sheet appears.
        dialog.show();
        textInputEditText.addTextChangedListener(new TextWatcherDispatcher(appListRefresher, 2));
        // Posting to the list container runs the first pass through the view's message queue,
        // which waits until the view is attached, instead of rendering inside run.
        linearLayout.post(appListRefresher);
    }
}
