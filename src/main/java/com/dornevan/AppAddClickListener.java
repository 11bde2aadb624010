/*
 * Handles a click in one of two ways, chosen by kind. Kind 0 adds an app's package to a list paged
 * by a ViewPager2, or reselects it if it is already there. Any other kind passes seven strings to
 * a fragment's preset-edit handler. The untyped fields are cast differently in each branch, so the
 * constructor arguments must match the kind, or the click throws ClassCastException.
 */
package com.dornevan;

import android.content.pm.ApplicationInfo;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;

public final class AppAddClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * For kind 0 these hold an AppListRefresher, an ApplicationInfo, a ViewPager2, a
     * DriverSelectionUpdater, a BottomSheetDialog, a DriverGameListSaver and a Runnable[]. For
     * other kinds every slot except target holds a String.
     */
    public final Object target;
    public final Object appInfo;
    public final Object dialog;
    public final Object pager;
    public final Object callback;
    public final Object refresh;
    /**
     * For kind 0 this is the mutable ArrayList of package names whose indexes match the pager's
     * pages.
     */
    public final Serializable packageList;
    public final Serializable runnables;

    public AppAddClickListener(Object target, Serializable packageList, Object appInfo, Object pager, Object callback, Object dialog, Object refresh, Serializable runnables, int kind) {
        this.kind = kind;

        this.target = target;
        this.packageList = packageList;
        this.appInfo = appInfo;
        this.pager = pager;
        this.callback = callback;
        this.dialog = dialog;
        this.refresh = refresh;
        this.runnables = runnables;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AppListRefresher appListRefresher = (AppListRefresher) target;

                ArrayList<String> arrayList = (ArrayList) packageList;
                ApplicationInfo applicationInfo = (ApplicationInfo) appInfo;
                ViewPager2 viewPager2 = (ViewPager2) pager;
                DriverSelectionUpdater driverSelectionUpdater = (DriverSelectionUpdater) callback;
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                DriverGameListSaver listRefresher = (DriverGameListSaver) refresh;
                Runnable[] runnableArr = (Runnable[]) runnables;
                GamelistActivity gamelistActivity = appListRefresher.state.activity;
                // An already added package only gets its page selected again.
                if (arrayList.contains(applicationInfo.packageName)) {
                    // The package's position in the list is its page index, so the pager scrolls
                    // there with animation.
                    viewPager2.setCurrentItem(arrayList.indexOf(applicationInfo.packageName), true);
                    try {
                        // Only a null activity can throw here. The empty catch lets the selection
                        // callback and the dismissal still run.
                        gamelistActivity.selectedDriverApp = applicationInfo;
                    } catch (Exception unused) {
                    }
                    driverSelectionUpdater.run();
                    bottomSheetDialog.dismiss();
                    return;
                }
                // A new package is appended at the end, so its page is size minus one. For
                // example, a list of 3 grows to 4 and page 3 is shown.
                arrayList.add(applicationInfo.packageName);
                // The list is saved and runnableArr[0] runs before the scroll. The scroll is
                // posted, so the pager moves only after it has handled these changes on a later
                // pass of the UI queue.
                listRefresher.run();
                runnableArr[0].run();
                final int size = arrayList.size() - 1;
                viewPager2.post(new GamelistScrollTask(viewPager2, size, 1));
                try {
                    gamelistActivity.selectedDriverApp = applicationInfo;
                } catch (Exception unused2) {
                }
                driverSelectionUpdater.run();
                bottomSheetDialog.dismiss();
                return;
            default:
                ((NexEditorFragment) target).handleEditPresetClick((String) packageList, (String) appInfo, (String) pager, (String) callback, (String) dialog, (String) refresh, (String) runnables, view);
                return;
        }
    }
}
